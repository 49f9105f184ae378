/*
 * Supplies Moxy with the NewMessageView$$State instance that NewMessagePresenter uses as its
 * viewState.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `NewMessagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NewMessageView$$State`()
    }
}
