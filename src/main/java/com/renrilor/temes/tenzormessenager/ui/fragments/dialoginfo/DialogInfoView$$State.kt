/*
 * Implements DialogInfoView by turning each call into a ViewCommand, stored in mViewCommands
 * before any view is touched and then forwarded to every view in mViews. Each command carries its
 * method name and the strategy matching the DialogInfoView annotations, and that strategy decides
 * which commands stay queued for a view that attaches later. beforeApply comes before the
 * hasNotView check, so calls made while no view is attached are kept rather than lost.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `DialogInfoView$$State` : MvpViewState<DialogInfoView>(), DialogInfoView {
    override fun goToSingleChat(chatUI: ChatUI) {
        val goToSingleChatCommand = GoToSingleChatCommand(chatUI)
        mViewCommands.beforeApply(goToSingleChatCommand)
        // With no view attached, the method returns before afterApply, so the command stays queued
        // as the strategy stored it.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.goToSingleChat(chatUI)
        }

        mViewCommands.afterApply(goToSingleChatCommand)
    }

    override fun updateChatInfo() {
        val updateChatInfoCommand = UpdateChatInfoCommand()
        mViewCommands.beforeApply(updateChatInfoCommand)
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateChatInfo()
        }

        mViewCommands.afterApply(updateChatInfoCommand)
    }

    override fun onToast(text: String) {
        val onToastCommand = OnToastCommand(text)
        mViewCommands.beforeApply(onToastCommand)
        // For a one-execution command, afterApply is where the strategy removes it, so a toast
        // waits in the queue until a view actually receives it.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onToast(text)
        }

        mViewCommands.afterApply(onToastCommand)
    }

    override fun showProgress(show: Boolean, text: String) {
        val showProgressCommand = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(showProgressCommand)
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgress(show, text)
        }

        mViewCommands.afterApply(showProgressCommand)
    }

    override fun onCloseFragment() {
        val onCloseFragmentCommand = OnCloseFragmentCommand()
        mViewCommands.beforeApply(onCloseFragmentCommand)
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onCloseFragment()
        }

        mViewCommands.afterApply(onCloseFragmentCommand)
    }

    /**
     * AddToEndSingle keeps only the newest command of this kind, so a reattached view closes once
     * even if close was requested repeatedly.
     */
    inner class OnCloseFragmentCommand : ViewCommand<DialogInfoView>("onCloseFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DialogInfoView) {
            mvpView.onCloseFragment()
        }
    }

    /**
     * The arguments are captured so the latest progress state can be replayed to a view that
     * attaches later.
     */
    inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<DialogInfoView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DialogInfoView) {
            mvpView.showProgress(show, text)
        }
    }

    /**
     * Removed after its first delivery, so a reattached view does not show the same toast again.
     */
    inner class OnToastCommand(val text: String) : ViewCommand<DialogInfoView>("onToast", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: DialogInfoView) {
            mvpView.onToast(text)
        }
    }

    inner class UpdateChatInfoCommand : ViewCommand<DialogInfoView>("updateChatInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DialogInfoView) {
            mvpView.updateChatInfo()
        }
    }

    /**
     * Delivered once only, so recreating the view does not repeat navigation to the chat.
     */
    inner class GoToSingleChatCommand(val chatUI: ChatUI) : ViewCommand<DialogInfoView>("goToSingleChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: DialogInfoView) {
            mvpView.goToSingleChat(chatUI)
        }
    }
}
