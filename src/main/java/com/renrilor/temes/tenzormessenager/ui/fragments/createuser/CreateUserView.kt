/*
 * Declares the create-user screen's view calls and, per method, how the view state replays them:
 * one-shot events for toasts and closing, latest-only state for progress, the themes block and the
 * spinner refresh.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface CreateUserView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCloseFragment()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showConsultantThemes(show: Boolean, err: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateConsultantSpinner()
}
