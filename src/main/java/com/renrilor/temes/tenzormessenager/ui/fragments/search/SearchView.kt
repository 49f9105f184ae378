/*
 * Declares the calls the search presenter can make on its view, each with a Moxy strategy that
 * decides how the call is kept for replay.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI

interface SearchView : MvpView {

    /**
     * The lists, the refresh and blank-text states and the progress dialog keep only their latest
     * call, which is replayed to a reattached view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateSearchChats(items: List<ComplexSearchUI>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRefreshing(refresh: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBlankText(show: Boolean, text: String?, error: String?)

    /**
     * Opening a chat and the join dialog are delivered once, then dropped.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChat(chatUI: ChatUI)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showJoinDialog(complexSearchUI: ComplexSearchUI)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgressDialog(show: Boolean, msg: String?)

    /**
     * This call is never stored, so it reaches only the views attached at the time.
     */
    @StateStrategyType(SkipStrategy::class)
    fun changeLanguage()
}
