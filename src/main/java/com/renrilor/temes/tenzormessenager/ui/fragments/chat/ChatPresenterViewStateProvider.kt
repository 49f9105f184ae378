/*
 * Gives the MVP library the chat presenter's view state by building a ChatView$$State when asked.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChatPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call returns a new instance, so no state is shared between calls.
        return `ChatView$$State`()
    }
}
