/*
 * Implements ConsultationsView by turning each call into a command object that the MVP view-state
 * machinery queues and replays. Every method follows the same order: build the command, let the
 * queue apply the command's strategy in beforeApply, return if no view is attached, otherwise call
 * the same method on each attached view, then run afterApply. When a view attaches, the commands
 * left in the queue are reapplied to it, which restores the screen after recreation. Each inner
 * command class carries the call's arguments and names its strategy, matching the annotations on
 * ConsultationsView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class `ConsultationsView$$State` : MvpViewState<ConsultationsView>(), ConsultationsView {
    override fun updateConsultations(consultations: List<Consultation>) {
        val command = UpdateConsultationsCommand(consultations)
        mViewCommands.beforeApply(command)

        // With no view attached, the command remains wherever its strategy placed it in the queue
        // and reaches the view when one attaches.
        if (hasNotView()) return

        for (view in mViews) view.updateConsultations(consultations)

        // afterApply runs only after delivery, and that is when a one-execution command is removed
        // from the queue.
        mViewCommands.afterApply(command)
    }

    override fun onProgress(show: Boolean, msg: String?) {
        val command = OnProgressCommand(show, msg)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.onProgress(show, msg)

        mViewCommands.afterApply(command)
    }

    override fun onError(err: String) {
        val command = OnErrorCommand(err)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.onError(err)

        mViewCommands.afterApply(command)
    }

    override fun onUpdatingConsultations(show: Boolean) {
        val command = OnUpdatingConsultationsCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.onUpdatingConsultations(show)

        mViewCommands.afterApply(command)
    }

    override fun openChat(chat: ChatUI) {
        val command = OpenChatCommand(chat)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.openChat(chat)

        mViewCommands.afterApply(command)
    }

    override fun showProgressDialog(show: Boolean, msg: String?) {
        val command = ShowProgressDialogCommand(show, msg)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.showProgressDialog(show, msg)

        mViewCommands.afterApply(command)
    }

    override fun showBlankText(show: Boolean) {
        val command = ShowBlankTextCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) view.showBlankText(show)

        mViewCommands.afterApply(command)
    }

    /**
     * An AddToEndSingle command replaces any earlier queued command of the same kind, so only the
     * latest blank-text flag is replayed.
     */
    inner class ShowBlankTextCommand(val show: Boolean) : ViewCommand<ConsultationsView>(
            "showBlankText", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.showBlankText(show)
        }
    }

    inner class ShowProgressDialogCommand(val show: Boolean, val msg: String?) : ViewCommand<ConsultationsView>(
            "showProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.showProgressDialog(show, msg)
        }
    }

    /**
     * One-execution strategy: the command is kept until a view receives it once and then removed,
     * so the chat is not reopened on later reattachments.
     */
    inner class OpenChatCommand(val chat: ChatUI) : ViewCommand<ConsultationsView>(
            "openChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.openChat(chat)
        }
    }

    inner class OnUpdatingConsultationsCommand(val show: Boolean) : ViewCommand<ConsultationsView>(
            "onUpdatingConsultations", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.onUpdatingConsultations(show)
        }
    }

    /**
     * Skip strategy: the command is never stored, so an error raised while no view is attached is
     * lost.
     */
    inner class OnErrorCommand(val err: String) : ViewCommand<ConsultationsView>(
            "onError", SkipStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.onError(err)
        }
    }

    inner class OnProgressCommand(val show: Boolean, val msg: String?) : ViewCommand<ConsultationsView>(
            "onProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.onProgress(show, msg)
        }
    }

    /**
     * Holds the list reference it was given, and replay delivers that same reference.
     */
    inner class UpdateConsultationsCommand(val consultations: List<Consultation>) : ViewCommand<ConsultationsView>(
            "updateConsultations", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ConsultationsView) {
            mvpView.updateConsultations(consultations)
        }
    }

}
