/*
 * Declares the route view's single command, where AddToEndSingleStrategy keeps only the latest
 * onShowEnabledGPSDialog call for views that reattach.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface TomtomRouteView : MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onShowEnabledGPSDialog(show: Boolean)
}
