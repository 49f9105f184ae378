/*
 * Declares the calls NewMessagePresenter makes on the new-message screen, each tagged with a Moxy
 * strategy that decides what a reattached view gets replayed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface NewMessageView : MvpView {

    /**
     * AddToEndSingle keeps only the latest call of this command, so a recreated view receives the
     * current list.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateContacts(items: List<BaseAdapterItem<Any>>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun getSingleChat(chatUI: ChatUI)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onError(error: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean)

    /**
     * Skip stores nothing, so a position update made while no view is attached is lost.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun updateOnlineStatus(pos: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onSearchMode(enable: Boolean)

}
