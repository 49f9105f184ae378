/*
 * Defines the chat list screen's Moxy view contract. Each method is a UI action the presenter
 * triggers, and its StateStrategyType annotation sets how ChatListView$$State keeps the call for
 * later views. AddToEndSingle methods hold current screen state and replay their last call.
 * OneExecutionStateStrategy methods are one-time events delivered once. SkipStrategy methods reach
 * only the views attached when they are called.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import android.view.View
import android.widget.EditText

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import kotlin.Pair

interface ChatListView : MvpView {

    /**
     * Changing an annotation here must be matched in ChatListView$$State, because that class
     * passes its own strategy class to each command instead of reading this annotation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateChatList(chatList: List<ChatUI>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateChatEventItem(position: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(error: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNoActivityView(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgressBar(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateUnreadMessageCount(count: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChat(chatUI: ChatUI)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateSwipeState(pos: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun sendShareMedia(show: Boolean, media: ArrayList<Pair<MessageType, String>>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun sendShareText(show: Boolean, shareText: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSettingsFragment()

    /**
     * Skip keeps the View argument out of the replay queue, so a later view never receives a View
     * that belonged to an earlier one.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showCreateChatsItems(targetView: View?, list: List<ChatType>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTestMenu(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNoMuteChat()

    /**
     * Returns Unit. The last chatType passed is replayed to a reattached view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun getChatListType(chatType: Int)

    @StateStrategyType(SkipStrategy::class)
    fun getSearchChats(searchView: EditText)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun enableSearchMode(enable: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateStatusAdapter(statusList: Array<CarStatus>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showConsultantThemes(show: Boolean, list: List<ConsultantTheme>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateUI()
}
