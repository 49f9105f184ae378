/*
 * Declares the commands ChatInfoPresenter sends to the chat-info screen; each annotation picks how
 * the generated state keeps a command for views attached later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface ChatInfoView : MvpView {
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateChatInfo()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    /**
     * Shown once and not replayed, unlike the other three, which keep their latest call.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onToast(text: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onCloseFragment()
}
