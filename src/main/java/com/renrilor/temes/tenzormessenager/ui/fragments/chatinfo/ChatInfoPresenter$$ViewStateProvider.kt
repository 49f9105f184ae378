/*
 * Gives the MVP framework a new ChatInfoView$$State each time ChatInfoPresenter needs one to hold
 * and replay view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `ChatInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ChatInfoView$$State`()
}
