/*
 * Lists what RepeatSmsPresenter can ask of its screen. Each @StateStrategyType tells the Moxy
 * library how long a call is kept for views that attach later: the latest progress and phone stay,
 * errors are dropped, and send and success run once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface RepeatSmsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, msgRes: Int?)
    @StateStrategyType(SkipStrategy::class)
    fun onError(err: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSuccessUserAdded()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSmsSend(id: String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun getUserPhoneNumber(phone: String)
}
