/*
 * Queues every MainView call as a command object and replays it to each attached view, so a view
 * that attaches late (for example after a configuration change) still receives the calls its
 * strategy keeps. Each public method builds a matching inner command and hands it to the command
 * queue through beforeApply. It returns early when no view is attached, and otherwise invokes the
 * same method on all views in mViews and then calls afterApply. The inner command classes carry
 * the call arguments and re-invoke the method when the queue restores state. Each command is built
 * with the same strategy that MainView declares for that method.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ApkUpdate
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

/**
 * Moxy view state for MainView; the presenter talks to this object rather than to the view, and
 * mViews and mViewCommands are inherited from MvpViewState.
 */
class `MainView$$State` : MvpViewState<MainView>(), MainView {
    override fun alreadyLogin(login:Boolean) {
        var command = AlreadyLoginCommand(login)
        // The command is queued before the view check, so it is kept even when no view is
        // attached. With OneExecutionStateStrategy it then waits in the queue and runs once when a
        // view attaches.
        mViewCommands.beforeApply(command)

        // With no view attached, skipping afterApply leaves the queued command in place for replay
        // on the next attach.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.alreadyLogin(login)
        }

        // Runs only after the views have been called. For a one-execution command this is where it
        // leaves the queue, so it is not shown again on re-attach.
        mViewCommands.afterApply(command)
    }

    override fun onPermissionDialog(show:Boolean, notGrantedPerms:List<String>) {
        var command = OnPermissionDialogCommand(show, notGrantedPerms)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onPermissionDialog(show, notGrantedPerms)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy, a new progress command replaces the earlier one. For example,
     * showProgress(true, res) followed by showProgress(false, null) leaves only the false state to
     * replay.
     */
    override fun showProgress(show: Boolean, msgRes: Int?) {
        var command = ShowProgressCommand(show, msgRes)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgress(show, msgRes)
        }

        mViewCommands.afterApply(command)
    }

    override fun onError(msg: String) {
        var command = OnErrorCommand(msg)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onError(msg)
        }

        mViewCommands.afterApply(command)
    }

    override fun showUpdateAppDialog(update: ApkUpdate) {
        var command = ShowUpdateAppDialogCommand(update)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showUpdateAppDialog(update)
        }

        mViewCommands.afterApply(command)
    }

    override fun showUpdateIntent(path: String) {
        var command = ShowUpdateIntentCommand(path)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showUpdateIntent(path)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Kept under AddToEndSingleStrategy, so a re-attached view gets only the most recent
     * share-media state, including a call with show set to false.
     */
    override fun sendShareMedia(show: Boolean, media: ArrayList<Pair<MessageType, String>>) {
        var command = SendShareMediaCommand(show, media)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.sendShareMedia(show, media)
        }

        mViewCommands.afterApply(command)
    }

    override fun sendShareText(show: Boolean, shareText: String) {
        var command = SendShareTextCommand(show, shareText)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.sendShareText(show, shareText)
        }

        mViewCommands.afterApply(command)
    }

    override fun openChat(chatUI: ChatUI) {
        var command = OpenChatCommand(chatUI)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.openChat(chatUI)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The string names the command and matches the view method, and the strategy class must agree
     * with the annotation on MainView.openChat.
     */
    inner class OpenChatCommand(val chatUI: ChatUI) : ViewCommand<MainView>("openChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.openChat(chatUI)
        }
    }

    /**
     * Replayed on every attach until another sendShareText call replaces it.
     */
    inner class SendShareTextCommand(val show: Boolean, val shareText: String) : ViewCommand<MainView>("sendShareText",AddToEndSingleStrategy::class.java)
    {
        override fun apply(mvpView: MainView) {
            mvpView.sendShareText(show,shareText)
        }
    }

    inner class SendShareMediaCommand(val show: Boolean, val media : ArrayList<Pair<MessageType, String>>)
    :ViewCommand<MainView>("sendShareMedia",AddToEndSingleStrategy::class.java)
    {
        override fun apply(mvpView: MainView) {
            mvpView.sendShareMedia(show,media)
        }
    }

    inner class ShowUpdateIntentCommand(val path: String) : ViewCommand<MainView>("showUpdateIntent", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showUpdateIntent(path)
        }
    }

    inner class ShowUpdateAppDialogCommand(val update: ApkUpdate) : ViewCommand<MainView>("showUpdateAppDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
           mvpView.showUpdateAppDialog(update)
        }
    }

    inner class OnErrorCommand(val msg: String) : ViewCommand<MainView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onError(msg)
        }
    }

    /**
     * The nullable msgRes is stored unchanged and passed back to the view as it is on replay.
     */
    inner class ShowProgressCommand(val show: Boolean, val msgRes:Int?) : ViewCommand<MainView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.showProgress(show, msgRes)
        }
    }

    inner class OnPermissionDialogCommand(val show :Boolean, val notGrantedPerms :List<String>) : ViewCommand<MainView>("onPermissionDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onPermissionDialog(show,notGrantedPerms)
        }
    }

    /**
     * One-execution: once a view has received it, the command is dropped, so a rotated activity
     * does not repeat the login handling.
     */
    inner class AlreadyLoginCommand(val login :Boolean):ViewCommand<MainView>("alreadyLogin",OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: MainView) {
           mvpView.alreadyLogin(login)
        }
    }
}
