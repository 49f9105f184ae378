/*
 * Implements UserNotificationsView as a Moxy view state. Each call wraps its arguments in a
 * ViewCommand, records it in mViewCommands, forwards it to every attached view, then marks it
 * applied. With no view attached, the call stops after recording. AddToEndSingleStrategy commands
 * stay queued for replay when a view attaches, while SkipStrategy ones are dropped.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

class `UserNotificationsView$$State` : MvpViewState<UserNotificationsView>(), UserNotificationsView {

    override fun updateChatModels(chatModels: List<ChatModel>) {
        val updateListViewStateCommand = UpdateChatModelsCommand(chatModels)
        // Recording happens before the view check so the latest list is kept even with no view
        // attached; AddToEndSingleStrategy replaces any earlier updateChatModels command.
        mViewCommands.beforeApply(updateListViewStateCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.updateChatModels(chatModels)
        }
        // Reached only when at least one view received the call.
        mViewCommands.afterApply(updateListViewStateCommand)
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

    override fun showListUpdateProgress(show: Boolean) {
        val showProgressCommand = ShowListUpdateProgressCommand(show)
        mViewCommands.beforeApply(showProgressCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showListUpdateProgress(show)
        }
        mViewCommands.afterApply(showProgressCommand)
    }

    override fun onError(err: String) {
        val onErrorCommand = OnErrorCommand(err)
        // SkipStrategy keeps nothing, so an error raised while no view is attached is never shown.
        mViewCommands.beforeApply(onErrorCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onError(err)
        }
        mViewCommands.afterApply(onErrorCommand)
    }

    /**
     * Holds the list by reference, so a replay delivers the list's contents at replay time.
     */
    inner class UpdateChatModelsCommand(val chatModels: List<ChatModel>) : ViewCommand<UserNotificationsView>("updateChatModels", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UserNotificationsView) {
            mvpView.updateChatModels(chatModels)
        }
    }

    /**
     * Its command name differs from showListUpdateProgress, so each progress indicator keeps its
     * own latest state.
     */
    inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<UserNotificationsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UserNotificationsView) {
            mvpView.showProgress(show, text)
        }
    }

    inner class ShowListUpdateProgressCommand(val show: Boolean) : ViewCommand<UserNotificationsView>("showListUpdateProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UserNotificationsView) {
            mvpView.showListUpdateProgress(show)
        }
    }

    inner class OnErrorCommand(val err: String) : ViewCommand<UserNotificationsView>("onError", SkipStrategy::class.java) {
        override fun apply(mvpView: UserNotificationsView) {
            mvpView.onError(err)
        }
    }
}
