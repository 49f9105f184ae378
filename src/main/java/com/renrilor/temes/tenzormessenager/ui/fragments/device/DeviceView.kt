/*
 * Declares the commands a device presenter can send to its screen. The annotations set how each
 * one is queued: a toast, closing and opening chat info run once, while only the latest
 * showProgress call is kept and replayed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface DeviceView: MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCloseFragment()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChatInfo()
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)
}
