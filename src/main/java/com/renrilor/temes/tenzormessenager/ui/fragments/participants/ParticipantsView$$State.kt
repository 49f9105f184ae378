/*
 * Records every ParticipantsView call as a command in the Moxy view-state queue and forwards it to
 * each attached view, so a view that attaches later can be brought up to date by replaying the
 * queue. Each public method wraps its arguments in the matching inner command and passes it to
 * mViewCommands.beforeApply. It then calls the same method on every view in mViews and passes the
 * command to afterApply. The strategy class given to each command decides what stays queued:
 * AddToEndSingleStrategy keeps only the latest command of its kind, and OneExecutionStateStrategy
 * drops the command once it has run.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI

import java.util.ArrayList

class `ParticipantsView$$State` : MvpViewState<ParticipantsView>(), ParticipantsView {
    override fun updateItems(items: List<ParticipantUI>) {
        val command = UpdateItemsCommand(items)
        // Queueing happens before the view check, so the command is kept even while no view is
        // attached and is replayed when one attaches.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so a OneExecutionStateStrategy command such as a toast
        // stays queued until a view attaches to receive it.
        if (hasNotView()) return
        for (view in mViews) {
            view.updateItems(items)
        }

        mViewCommands.afterApply(command)
    }

    override fun enableSearchMode(enable: Boolean) {
        val command = EnableSearchModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.enableSearchMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun showUpdateProgress(show: Boolean) {
        val command = ShowUpdateProgressCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.showUpdateProgress(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun onToast(text: String) {
        // Toasts use OneExecutionStateStrategy, so after reaching the attached views this command
        // is removed and a re-attached view does not show the text again.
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

    override fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>) {
        // Navigation is also one-shot, so the command, which holds the list reference the caller
        // passed, is dropped after it has run once.
        val command = OpenCreateUserFragmentCommand(profileTypeList)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.openCreateUserFragment(profileTypeList)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateChatInfo() {
        val command = UpdateChatInfoCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.updateChatInfo()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The string given to ViewCommand is the command's tag, matching the method name; the strategy
     * class decides how long the command stays queued.
     */
    inner class UpdateChatInfoCommand : ViewCommand<ParticipantsView>("updateChatInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.updateChatInfo()
        }
    }

    inner class OpenCreateUserFragmentCommand(val profileTypeList: ArrayList<ProfileType>)
        : ViewCommand<ParticipantsView>("openCreateUserFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.openCreateUserFragment(profileTypeList)
        }
    }

    inner class ShowProgressCommand(val show: Boolean, val text: String)
        : ViewCommand<ParticipantsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.showProgress(show, text)
        }
    }

    inner class OnToastCommand(val text: String) : ViewCommand<ParticipantsView>("onToast", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.onToast(text)
        }
    }

    inner class ShowUpdateProgressCommand(val show: Boolean) : ViewCommand<ParticipantsView>("showUpdateProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.showUpdateProgress(show)
        }
    }

    inner class EnableSearchModeCommand(val enable: Boolean) : ViewCommand<ParticipantsView>("enableSearchMode", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.enableSearchMode(enable)
        }
    }

    /**
     * Being AddToEndSingle, a newer updateItems replaces this one in the queue, so a re-attached
     * view receives only the last list passed in.
     */
    inner class UpdateItemsCommand(val items: List<ParticipantUI>) : ViewCommand<ParticipantsView>("updateItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParticipantsView) {
            mvpView.updateItems(items)
        }
    }
}
