/*
 * Supplies the MVP library with this presenter's view state by returning a new
 * TomtomRouteView$$State on each getViewState call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TomtomRoutePresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TomtomRouteView$$State`()
    }
}
