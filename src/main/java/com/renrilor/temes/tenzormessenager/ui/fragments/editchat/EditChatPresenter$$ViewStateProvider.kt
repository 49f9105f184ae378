/*
 * Supplies a fresh `EditChatView$$State` as the command-recording view state whenever the
 * presenter asks for one.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EditChatPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `EditChatView$$State`()
}
