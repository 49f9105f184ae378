/*
 * Records every ShareMessageView call as a command object and forwards it to each attached view,
 * so that a view attaching later can be brought up to date by replaying the stored commands. Each
 * method follows the same order: build the command, let beforeApply update the queue under the
 * command's strategy, return early if no view is attached, call every view, then call afterApply.
 * The strategy passed to each command class decides what stays in the queue. With
 * AddToEndSingleStrategy only the newest command of that kind is kept. With
 * OneExecutionStateStrategy a command is dropped once it has been delivered.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `ShareMessageView$$State` : MvpViewState<ShareMessageView>(), ShareMessageView {

    override fun updateShareChats(items: List<ChatUI>) {
        val command = UpdateShareChatsCommand(items)
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept and reaches a view when one attaches.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so the command stays queued exactly as beforeApply left
        // it until a view is present.
        if (hasNotView()) return
        for (view in mViews) {
            view.updateShareChats(items)
        }
        mViewCommands.afterApply(command)
    }

    override fun notifyCheckItem(pos: Int) {
        val command = NotifyCheckItemCommand(pos)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.notifyCheckItem(pos)
        }
        // For this one-shot command, afterApply removes the entry queued by beforeApply, so a view
        // attached later does not receive the same position again.
        mViewCommands.afterApply(command)
    }

    override fun onShare(chats: List<ChatUI>) {
        val command = OnShareCommand(chats)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onShare(chats)
        }
        // Removing the delivered share result here keeps a recreated dialog from handling the same
        // share a second time.
        mViewCommands.afterApply(command)
    }

    override fun showButtonSend(show: Boolean) {
        val command = ShowButtonSendCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.showButtonSend(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun setCheckedCount(count: Int) {
        val command = SetCheckedCountCommand(count)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.setCheckedCount(count)
        }
        mViewCommands.afterApply(command)
    }

    override fun setDialogTitle(title: String) {
        val command = SetDialogTitleCommand(title)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.setDialogTitle(title)
        }
        mViewCommands.afterApply(command)
    }

    override fun onSharing(show: Boolean) {
        val command = OnSharingCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onSharing(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun onLoadChats(show: Boolean) {
        val command = OnLoadChatsCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onLoadChats(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest chat list, so a newly attached view gets one
     * updateShareChats call with the newest items.
     */
    inner class UpdateShareChatsCommand(@JvmField val items: List<ChatUI>) : ViewCommand<ShareMessageView>("updateShareChats", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.updateShareChats(items)
        }
    }

    /**
     * A queued click position is replayed at most once, and only if no view was attached when it
     * was sent.
     */
    inner class NotifyCheckItemCommand(@JvmField val pos: Int) : ViewCommand<ShareMessageView>("notifyCheckItem", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.notifyCheckItem(pos)
        }
    }

    inner class OnShareCommand(@JvmField val chats: List<ChatUI>) : ViewCommand<ShareMessageView>("onShare", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.onShare(chats)
        }
    }

    inner class ShowButtonSendCommand(@JvmField val show: Boolean) : ViewCommand<ShareMessageView>("showButtonSend", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.showButtonSend(show)
        }
    }

    /**
     * Only the most recent count is kept: setCheckedCount(1) and then setCheckedCount(3) while
     * detached gives a new view just setCheckedCount(3).
     */
    inner class SetCheckedCountCommand(@JvmField val count: Int) : ViewCommand<ShareMessageView>("setCheckedCount", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.setCheckedCount(count)
        }
    }

    inner class SetDialogTitleCommand(@JvmField val title: String) : ViewCommand<ShareMessageView>("setDialogTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.setDialogTitle(title)
        }
    }

    /**
     * The sharing and loading flags each keep only their last value, so a reattached view shows
     * the current progress state instead of every past toggle.
     */
    inner class OnSharingCommand(@JvmField val show: Boolean) : ViewCommand<ShareMessageView>("onSharing", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.onSharing(show)
        }
    }

    inner class OnLoadChatsCommand(@JvmField val show: Boolean) : ViewCommand<ShareMessageView>("onLoadChats", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ShareMessageView) {
            mvpView.onLoadChats(show)
        }
    }
}
