/*
 * Implements NewMessageView as a Moxy view state: every call becomes a command object that is
 * recorded, forwarded to all attached views and replayed to views that attach later. Each method
 * follows the same order. First, beforeApply lets the command's strategy store or replace it. If
 * no view is attached, the method returns early, so a stored command waits for replay. Otherwise
 * every view is called, and afterApply lets the strategy drop commands that should run only once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `NewMessageView$$State` : MvpViewState<NewMessageView>(), NewMessageView {
    override fun updateContacts(items: List<BaseAdapterItem<Any>>) {
        val command = UpdateContactsCommand(items)
        // Recording happens before the view check, so a list sent while detached is still kept by
        // AddToEndSingleStrategy for the next view.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        // Every attached view receives the call, not just one.
        for (view in mViews) {
            view.updateContacts(items)
        }
        mViewCommands.afterApply(command)
    }

    override fun getSingleChat(chatUI: ChatUI) {
        val command = GetSingleChatCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.getSingleChat(chatUI)
        }
        mViewCommands.afterApply(command)
    }

    override fun onError(error: String) {
        val command = OnErrorCommand(error)
        mViewCommands.beforeApply(command)

        // The early return skips afterApply, so an error reported while detached stays queued
        // under OneExecutionStateStrategy until a view attaches and shows it.
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onError(error)
        }
        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showProgress(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateOnlineStatus(pos: Int) {
        val command = UpdateOnlineStatusCommand(pos)
        // SkipStrategy does not keep this command, so only views attached at this moment see the
        // position change.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.updateOnlineStatus(pos)
        }
        mViewCommands.afterApply(command)
    }

    override fun onSearchMode(enable: Boolean) {
        val command = OnSearchModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onSearchMode(enable)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command carries its argument and a tag naming the method and its strategy class; apply
     * repeats the call on a view that attaches later.
     */
    inner class OnSearchModeCommand(val enable: Boolean) :
        ViewCommand<NewMessageView>("onSearchMode", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.onSearchMode(enable)
        }

    }

    inner class UpdateOnlineStatusCommand(val pos: Int) :
        ViewCommand<NewMessageView>("updateOnlineStatus", SkipStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.updateOnlineStatus(pos)
        }
    }

    inner class ShowProgressCommand(val show: Boolean) :
        ViewCommand<NewMessageView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.showProgress(show)
        }
    }

    inner class OnErrorCommand(val error: String) :
        ViewCommand<NewMessageView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.onError(error)
        }
    }

    inner class GetSingleChatCommand(val chatUI: ChatUI) :
        ViewCommand<NewMessageView>("getSingleChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.getSingleChat(chatUI)
        }

    }

    inner class UpdateContactsCommand(val items: List<BaseAdapterItem<Any>>) :
        ViewCommand<NewMessageView>("updateContacts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NewMessageView) {
            mvpView.updateContacts(items)
        }
    }
}
