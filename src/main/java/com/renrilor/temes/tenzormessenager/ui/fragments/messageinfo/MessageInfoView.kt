/*
 * Moxy view contract for the message info screen, driven by its presenter through the generated
 * state class; the item list, search mode and progress flag each keep only their latest call for
 * replay to a view attached later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews

interface MessageInfoView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateItems(items: List<MessageViews>)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun enableSearchMode(enable: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showUpdateProgress(show: Boolean)

    /**
     * Toasts run once and are not replayed to views attached afterwards.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)
}
