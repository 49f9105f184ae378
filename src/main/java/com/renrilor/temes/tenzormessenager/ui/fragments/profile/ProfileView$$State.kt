/*
 * Queues and forwards ProfileView calls: each method records a command, forwards the call to every
 * attached view, then lets the command's strategy prune the queue. Progress and closing are
 * replayed to a view that attaches later, while toasts and chat navigation run once. A command
 * issued with no view attached skips afterApply and waits in the queue.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `ProfileView$$State` : MvpViewState<ProfileView>(), ProfileView {

    override fun goToSingleChat(chatUI: ChatUI) {
        val command = GoToSingleChatCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.goToSingleChat(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    override fun onToast(text: String) {
        val command = OnToastCommand(text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onToast(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * onCloseFragment uses AddToEndSingleStrategy, so a close requested while no view is attached
     * is delivered when the view attaches, and it is replayed again to any later view.
     */
    override fun onCloseFragment() {
        val command = OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onCloseFragment()
        }

        mViewCommands.afterApply(command)
    }

    inner class OnCloseFragmentCommand
        : ViewCommand<ProfileView>("onCloseFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) {
            mvpView.onCloseFragment()
        }
    }

    inner class ShowProgressCommand(
            val show: Boolean,
            val text: String)
        : ViewCommand<ProfileView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfileView) {
            mvpView.showProgress(show, text)
        }
    }

    inner class OnToastCommand(val text: String)
        : ViewCommand<ProfileView>("onToast", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ProfileView) {
            mvpView.onToast(text)
        }
    }

    /**
     * Navigation is one-shot, so returning to the profile does not reopen the chat it has already
     * opened.
     */
    inner class GoToSingleChatCommand(val chatUI: ChatUI)
        : ViewCommand<ProfileView>("goToSingleChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ProfileView) {
            mvpView.goToSingleChat(chatUI)
        }
    }

}
