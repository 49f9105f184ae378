/*
 * Moxy view state for `EditChatView`: each call becomes a `ViewCommand` that is recorded in the
 * command queue and then sent to every attached view. The queue's strategy decides which commands
 * stay there to be replayed on views that attach later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `EditChatView$$State` : MvpViewState<EditChatView>(), EditChatView {

    override fun onToast(text: String) {
        val command = OnToastCommand(text)
        // `beforeApply` stores the command under its strategy even when no view is attached, so it
        // can be replayed once one attaches.
        mViewCommands.beforeApply(command)

        // With no view attached, `afterApply` is skipped and the command stays queued.
        if (hasNotView()) return

        for (c in mViews) {
            c.onToast(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (c in mViews) {
            c.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateBtnSaveState() {
        val command = UpdateBtnSaveStateCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (c in mViews) {
            c.updateBtnSaveState()
        }

        mViewCommands.afterApply(command)
    }

    override fun onCloseFragment() {
        val command = OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (c in mViews) {
            c.onCloseFragment()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Under `AddToEndSingleStrategy`, a new command of the same kind replaces the earlier one, so
     * only the latest is replayed.
     */
    inner class OnCloseFragmentCommand: ViewCommand<EditChatView>("onCloseFragment", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: EditChatView) {
            mvpView.onCloseFragment()
        }
    }

    inner class UpdateBtnSaveStateCommand: ViewCommand<EditChatView>("updateBtnSaveState", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: EditChatView) {
            mvpView.updateBtnSaveState()
        }
    }

    inner class ShowProgressCommand(val show: Boolean, val text: String): ViewCommand<EditChatView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: EditChatView) {
            mvpView.showProgress(show, text)
        }
    }

    /**
     * Under `OneExecutionStateStrategy`, the toast is removed from the queue once it has been
     * shown, so it is not repeated when a view reattaches.
     */
    inner class OnToastCommand(val text: String): ViewCommand<EditChatView>("onToast", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: EditChatView) {
            mvpView.onToast(text)
        }
    }
}
