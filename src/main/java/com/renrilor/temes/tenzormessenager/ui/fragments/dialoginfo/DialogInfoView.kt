/*
 * Declares the commands sent to the chat-info screen, each with a strategy: AddToEndSingle for
 * progress, refresh and close, which are replayed to a recreated view, and OneExecution for toasts
 * and opening a single chat, which are delivered once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface DialogInfoView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onCloseFragment()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateChatInfo()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToSingleChat(chatUI: ChatUI)
}
