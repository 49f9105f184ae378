/*
 * Declares the calls that can be made on the location screen. The annotation on each one chooses
 * how the generated view state keeps that call for views that attach later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface LocationView : MvpView {
    /**
     * One-shot: delivered once and not replayed when a view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCloseFragment()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onShowEnabledGPSDialog(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onShowRetrySnackBar(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onShowProgressBar(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun loadRoute()
}
