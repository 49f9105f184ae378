/*
 * Declares what the presenter can tell the share-message dialog: the chat list, selection changes,
 * the send button, the checked count, the title and the progress flags. Each @StateStrategyType
 * chooses how ShareMessageView$$State stores the call for views that attach later.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface ShareMessageView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateShareChats(items: List<ChatUI>)

    /**
     * Click positions and share results are one-shot events, so they are never replayed once a
     * view has received them.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyCheckItem(pos: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onShare(chats: List<ChatUI>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showButtonSend(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCheckedCount(count: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDialogTitle(title: String)

    /**
     * These flags are kept as state, so only their latest value is replayed.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSharing(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onLoadChats(show: Boolean)
}
