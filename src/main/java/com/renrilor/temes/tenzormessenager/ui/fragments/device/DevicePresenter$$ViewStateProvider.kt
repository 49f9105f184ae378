/*
 * Gives Moxy a new DeviceView$$State, the view state that DevicePresenter's viewState calls go
 * through.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DevicePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `DeviceView$$State`()
    }
}
