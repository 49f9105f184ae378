/*
 * Records each call on AddParticipantView as a command and forwards it to the attached views, so
 * that a view attaching later gets the screen state replayed. Each method builds its command and
 * passes it to mViewCommands.beforeApply so the strategy can queue it. It stops there if no view
 * is attached; otherwise it calls the same method directly on each view and then calls afterApply.
 * Commands using AddToEndSingleStrategy keep only their latest instance for replay. The onToast
 * and openChatInfo commands use OneExecutionStateStrategy, so they run once and are not replayed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

class `AddParticipantView$$State`: MvpViewState<AddParticipantView>(), AddParticipantView {
    override fun updateItems(items: List<UserUI>) {
        val viewCommand = UpdateItemsCommand(items)
        // beforeApply runs before the view check, so the command is stored even when nothing is
        // attached and is applied to the next view that attaches.
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.updateItems(items)
        }
        // afterApply lets the strategy drop one-shot commands once they have reached the views;
        // the early return skips it, so an undelivered toast or navigation stays queued until a
        // view attaches.
        mViewCommands.afterApply(viewCommand)
    }

    override fun enableSearchMode(enable: Boolean) {
        val viewCommand = EnableSearchModeCommand(enable)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.enableSearchMode(enable)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun showUpdateProgress(show: Boolean) {
        val viewCommand = ShowUpdateProgressCommand(show)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.showUpdateProgress(show)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun onToast(text: String) {
        val viewCommand = OnToastCommand(text)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.onToast(text)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun showProgress(show: Boolean, text: String) {
        val viewCommand = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.showProgress(show, text)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun openChatInfo() {
        val viewCommand = OpenChatInfoCommand()
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.openChatInfo()
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun updateFABState() {
        val viewCommand = UpdateFABStateCommand()
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        mViews.forEach {
            it.updateFABState()
        }
        mViewCommands.afterApply(viewCommand)
    }

    /**
     * AddToEndSingleStrategy matches stored commands by class, so a new item list replaces the
     * previously stored one instead of piling up, and only the latest list is replayed.
     */
    inner class UpdateItemsCommand(val items: List<UserUI>) : ViewCommand<AddParticipantView>("updateItems",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.updateItems(items)
        }
    }

    inner class EnableSearchModeCommand(val enable: Boolean) : ViewCommand<AddParticipantView>("enableSearchMode",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.enableSearchMode(enable)
        }
    }

    inner class ShowUpdateProgressCommand(val show: Boolean) : ViewCommand<AddParticipantView>("showUpdateProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.showUpdateProgress(show)
        }
    }

    /**
     * Toast text is one-shot: if queued while detached it is shown on the next attach and then
     * removed, so re-attaching does not show it again.
     */
    inner class OnToastCommand(val text: String) : ViewCommand<AddParticipantView>("onToast",
        OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.onToast(text)
        }
    }

    inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<AddParticipantView>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.showProgress(show, text)
        }
    }

    /**
     * Navigation to chat info is one-shot for the same reason, so a recreated view does not open
     * the screen a second time.
     */
    inner class OpenChatInfoCommand : ViewCommand<AddParticipantView>("openChatInfo",
        OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.openChatInfo()
        }
    }

    inner class UpdateFABStateCommand : ViewCommand<AddParticipantView>("updateFABState",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AddParticipantView) {
            mvpView.updateFABState()
        }
    }
}
