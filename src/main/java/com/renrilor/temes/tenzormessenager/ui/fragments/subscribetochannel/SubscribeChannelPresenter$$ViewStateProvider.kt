/*
 * Supplies this presenter's view state: each call returns a new SubscribeChannelView$$State, which
 * records view commands and replays them to attached views.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SubscribeChannelPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SubscribeChannelView$$State`()
    }
}
