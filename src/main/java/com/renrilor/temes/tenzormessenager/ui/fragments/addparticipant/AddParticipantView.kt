/*
 * Declares what the add-participant screen can be told to do. The interface-wide
 * AddToEndSingleStrategy makes each state call replace its earlier instance on replay. The toast
 * and chat-info navigation are marked one-shot, so they fire only once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

@StateStrategyType(AddToEndSingleStrategy::class)
interface AddParticipantView : MvpView {
    fun updateItems(items: List<UserUI>)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun enableSearchMode(enable: Boolean)
    fun showUpdateProgress(show: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)
    fun showProgress(show: Boolean, text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChatInfo()
    fun updateFABState()
}
