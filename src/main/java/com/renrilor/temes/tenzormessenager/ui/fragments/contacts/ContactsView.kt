/*
 * Declares the calls a presenter makes on the contacts screen, each annotated with the Moxy
 * strategy that decides how the call is kept for views attaching later. AddToEndSingleStrategy
 * keeps state such as contacts, progress, the empty view and search mode.
 * OneExecutionStateStrategy delivers navigation and error events once, and SkipStrategy drops
 * online-status updates when no view is attached.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

import java.util.ArrayList

interface ContactsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateContacts(users: List<UserUI>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToSingleChat(chatUI: ChatUI)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(error: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean)

    /**
     * pos is passed through unchanged, and a value sent while detached is dropped, not stored.
     */
    @StateStrategyType(SkipStrategy::class)
    fun updateOnlineStatus(pos: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNoActivityView(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSearchMode(enable: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showGoToChatWithDriverError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>)

    /**
     * An overload that adds a text to the progress indicator, recorded under the same showProgress
     * tag as the one-argument form.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)
}
