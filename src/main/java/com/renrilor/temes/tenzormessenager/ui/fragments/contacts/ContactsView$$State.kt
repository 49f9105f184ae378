/*
 * Records every call made on ContactsView as a ViewCommand so that views which attach later can be
 * brought up to date. Each override wraps its arguments in a command and passes it to
 * mViewCommands.beforeApply, where the command's strategy decides whether it is kept in the shared
 * queue. It then forwards the call to every view in mViews and calls afterApply. When no view is
 * attached, the method returns right after beforeApply, so a kept command waits in the queue and
 * MvpViewState replays it on attach. The inner command classes hold the arguments and the strategy
 * type, and their apply repeats the call on one view.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

import java.util.ArrayList

class `ContactsView$$State` : MvpViewState<ContactsView>(), ContactsView {
    override fun updateContacts(users: List<UserUI>) {
        val command = UpdateContactsCommand(users)
        // beforeApply has to come before the early return, because it is the step that keeps the
        // command for replay when no view is attached.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so a kept command stays in the queue until a view
        // attaches.
        if (hasNotView()) return
        for (view in mViews) {
            view.updateContacts(users)
        }

        // Under AddToEndSingleStrategy the list stays queued after delivery, so a view that
        // attaches later gets the latest contacts replayed.
        mViewCommands.afterApply(command)
    }

    override fun goToSingleChat(chatUI: ChatUI) {
        val command = GoToSingleChatCommand(chatUI)
        mViewCommands.beforeApply(command)
        // A chat opened while no view is attached is queued and runs once on the next attach, not
        // on every reattach.
        if (hasNotView()) return

        for (view in mViews) {
            view.goToSingleChat(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    override fun onError(error: String) {
        val command = OnErrorCommand(error)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.onError(error)
        }

        // afterApply removes the one-shot error command once it is delivered, so it is not shown
        // again on reattach.
        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.showProgress(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateOnlineStatus(pos: Int) {
        // Under SkipStrategy the command is never queued, so a position update sent while no view
        // is attached is lost, not replayed.
        val command = UpdateOnlineStatusCommand(pos)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.updateOnlineStatus(pos)
        }

        mViewCommands.afterApply(command)
    }

    override fun showNoActivityView(show: Boolean) {
        val command = ShowNoActivityViewCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.showNoActivityView(show)
        }

        mViewCommands.afterApply(command)
    }

    override fun onSearchMode(enable: Boolean) {
        val command = OnSearchModeCommand(enable)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.onSearchMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun showGoToChatWithDriverError() {
        val command = ShowGoToChatWithDriverErrorCommand()
        mViewCommands.beforeApply(command)
        // An error raised while detached stays queued and is shown once when a view returns.
        if (hasNotView()) return

        for (view in mViews) {
            view.showGoToChatWithDriverError()
        }

        mViewCommands.afterApply(command)
    }

    override fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>) {
        val command = OpenCreateUserFragmentCommand(profileTypeList)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.openCreateUserFragment(profileTypeList)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, text: String) {
        // Differs from the one-argument showProgress only by also carrying text, and its command
        // uses the same showProgress tag.
        val command = ShowProgress1Command(show, text)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Command for the two-argument showProgress, with the tag string naming the view method it
     * replays.
     */
    inner class ShowProgress1Command(
        val show: Boolean,
        val text: String
    ) :
        ViewCommand<ContactsView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.showProgress(show, text)
        }
    }

    /**
     * One-shot navigation command, delivered once and then removed from the queue by afterApply.
     */
    inner class OpenCreateUserFragmentCommand(
        val profileTypeList: ArrayList<ProfileType>
    ) : ViewCommand<ContactsView>("openCreateUserFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactsView) {
            mvpView.openCreateUserFragment(profileTypeList)
        }
    }

    inner class ShowGoToChatWithDriverErrorCommand :
        ViewCommand<ContactsView>("showGoToChatWithDriverError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ContactsView) {
            mvpView.showGoToChatWithDriverError()
        }
    }

    inner class OnSearchModeCommand(
        val enable: Boolean
    ) :
        ViewCommand<ContactsView>("onSearchMode", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContactsView) {
            mvpView.onSearchMode(enable)
        }
    }

    inner class ShowNoActivityViewCommand(
        val show: Boolean
    ) : ViewCommand<ContactsView>("showNoActivityView", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.showNoActivityView(show)
        }
    }

    /**
     * apply only runs when a view is already attached, because SkipStrategy keeps nothing to
     * replay.
     */
    inner class UpdateOnlineStatusCommand(
        val pos: Int
    ) : ViewCommand<ContactsView>("updateOnlineStatus", SkipStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.updateOnlineStatus(pos)
        }
    }

    inner class ShowProgressCommand(
        val show: Boolean
    ) :
        ViewCommand<ContactsView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.showProgress(show)
        }
    }

    /**
     * One-shot command, so an error message is not shown again on each reattach.
     */
    inner class OnErrorCommand(
        val error: String
    ) : ViewCommand<ContactsView>("onError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.onError(error)
        }
    }

    inner class GoToSingleChatCommand(
        val chatUI: ChatUI
    ) :
        ViewCommand<ContactsView>("goToSingleChat", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.goToSingleChat(chatUI)
        }
    }

    /**
     * Holds the same list reference passed to updateContacts, and apply replays that reference.
     */
    inner class UpdateContactsCommand(
        val users: List<UserUI>
    ) :
        ViewCommand<ContactsView>("updateContacts", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ContactsView) {
            mvpView.updateContacts(users)
        }
    }
}
