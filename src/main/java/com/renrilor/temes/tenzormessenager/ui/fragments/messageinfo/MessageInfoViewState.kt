/*
 * Routes each MessageInfoView call from the presenter to every attached view, and records it as a
 * command so Moxy can replay state to views attached later. Each method builds a command and
 * passes it to mViewCommands.beforeApply before touching any view. It then calls each attached
 * view and finally calls afterApply. The command's strategy decides what is kept: the
 * AddToEndSingle commands replace any earlier command of the same kind, while the toast command is
 * dropped once it has run.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews

// Moxy finds this class by name, so it keeps the generated "$$State" form
class `MessageInfoView$$State` : MvpViewState<MessageInfoView>(), MessageInfoView {
    override fun updateItems(items: List<MessageViews>) {
        val command = UpdateItemsCommand(items)
        // The command is recorded before the view check, so a call made while no view is attached
        // is still stored and applied when a view attaches.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in mViews)
        {
            view.updateItems(items)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the list so the same items can be handed again to a view that attaches later.
     */
    inner class UpdateItemsCommand(val items : List<MessageViews>):
        ViewCommand<MessageInfoView>(
            "updateItems",
            AddToEndSingleStrategy::class.java
        ){
        override fun apply(mvpView: MessageInfoView) {
            mvpView.updateItems(items)
        }
    }

    override fun enableSearchMode(enable: Boolean) {
        val command = EnableSearchModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in mViews)
        {
            view.enableSearchMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    inner class EnableSearchModeCommand(val enable: Boolean):
        ViewCommand<MessageInfoView>(
            "enableSearchMode",
            AddToEndSingleStrategy::class.java
        ){
        override fun apply(mvpView: MessageInfoView) {
            mvpView.enableSearchMode(enable)
        }
    }

    override fun showUpdateProgress(show: Boolean) {
        val command = ShowUpdateProgressCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in mViews)
        {
            view.showUpdateProgress(show)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowUpdateProgressCommand(val show: Boolean):
        ViewCommand<MessageInfoView>(
            "showUpdateProgress",
            AddToEndSingleStrategy::class.java
        ){
        override fun apply(mvpView: MessageInfoView) {
            mvpView.showUpdateProgress(show)
        }
    }

    override fun onToast(text: String) {
        val command = OnToastCommand(text)
        mViewCommands.beforeApply(command)

        // Returning before afterApply keeps the one-shot toast queued, so it is shown once a view
        // attaches instead of being lost.
        if (hasNotView()) {
            return
        }

        for(view in mViews)
        {
            view.onToast(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Uses the one-execution strategy, unlike the other three commands.
     */
    inner class OnToastCommand(val text: String):
        ViewCommand<MessageInfoView>(
            "onToast",
            OneExecutionStateStrategy::class.java
        ){
        override fun apply(mvpView: MessageInfoView) {
            mvpView.onToast(text)
        }
    }
}
