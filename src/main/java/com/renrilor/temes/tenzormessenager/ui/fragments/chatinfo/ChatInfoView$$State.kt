/*
 * Turns each ChatInfoView call into a command and forwards it to every attached view. Each method
 * first hands its command to mViewCommands, which stores it by its strategy so a view attached
 * later gets it replayed; with no view attached the method returns right after storing. afterApply
 * runs only once live views have received the call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `ChatInfoView$$State` : MvpViewState<ChatInfoView>(), ChatInfoView {
    override fun updateChatInfo() {
        val command = UpdateChatInfoCommand()
        // With AddToEndSingleStrategy an earlier command of the same kind is dropped, so after
        // showProgress(true) then showProgress(false) only the false one is replayed.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (it in mViews) {
            it.updateChatInfo()
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (it in mViews) {
            it.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    override fun onToast(text: String) {
        // OneExecutionStateStrategy drops the toast once it has been shown, so a reattached view
        // does not repeat it; if no view is attached, it stays queued until one is.
        val command = OnToastCommand(text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (it in mViews) {
            it.onToast(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun onCloseFragment() {
        // Kept for replay, so a view attached after the close request also closes.
        val command = OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (it in mViews) {
            it.onCloseFragment()
        }

        mViewCommands.afterApply(command)
    }

    open inner class UpdateChatInfoCommand : ViewCommand<ChatInfoView>("updateChatInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatInfoView) {
            mvpView.updateChatInfo()
        }
    }

    open inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<ChatInfoView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatInfoView) {
            mvpView.showProgress(show, text)
        }
    }

    open inner class OnToastCommand(val text: String) : ViewCommand<ChatInfoView>("onToast", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChatInfoView) {
            mvpView.onToast(text)
        }
    }

    open inner class OnCloseFragmentCommand : ViewCommand<ChatInfoView>("onCloseFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatInfoView) {
            mvpView.onCloseFragment()
        }
    }
}
