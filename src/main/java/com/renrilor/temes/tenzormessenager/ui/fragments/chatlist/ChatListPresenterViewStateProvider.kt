/*
 * Supplies the view-state object for ChatListPresenter by returning a new ChatListView$$State each
 * time it is requested.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChatListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChatListView$$State`()
    }
}
