/*
 * Commands the edit-chat presenter sends to its screen. The strategy annotations decide how each
 * call is replayed after the view is recreated.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface EditChatView: MvpView {
    /**
     * Shown once only; the other three calls keep their latest value for replay.
     */
    @StateStrategyType(OneExecutionStateStrategy::class) fun onToast(text: String)

    @StateStrategyType(AddToEndSingleStrategy::class) fun showProgress(show: Boolean, text: String)

    @StateStrategyType(AddToEndSingleStrategy::class) fun updateBtnSaveState()

    @StateStrategyType(AddToEndSingleStrategy::class) fun onCloseFragment()
}
