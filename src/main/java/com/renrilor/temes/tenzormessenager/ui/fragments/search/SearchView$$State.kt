/*
 * Records and forwards the search screen's view calls using the Moxy view-state pattern. Each
 * SearchView method wraps its arguments in a command and hands it to the shared queue
 * mViewCommands. It then calls the same method on every attached view and reports the command as
 * applied. The command's strategy decides what the queue keeps, so a view that attaches later can
 * have the call replayed through the command's apply. The strategy for each command matches the
 * one that SearchView declares for that method.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI

class `SearchView$$State`: MvpViewState<SearchView>(), SearchView {
    /**
     * The command is built before any view is touched, so beforeApply can store it even when no
     * view is attached.
     */
    override fun updateSearchChats(items: List<ComplexSearchUI>) {
        val updateSearchChatsCommand = UpdateSearchChatsCommand(items)
        // Under AddToEndSingleStrategy this drops any earlier updateSearchChats command from the
        // queue and appends this one, so only the latest list is kept for replay.
        mViewCommands.beforeApply(updateSearchChatsCommand)
        // With no view attached the method stops here: the command stays queued, but afterApply is
        // not called.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.updateSearchChats(items)
        }

        // afterApply runs only after every attached view got the call; under this strategy it
        // leaves the queue as it is.
        mViewCommands.afterApply(updateSearchChatsCommand)
    }

    override fun showRefreshing(refresh: Boolean) {
        val showRefreshingCommand = ShowRefreshingCommand(refresh)
        mViewCommands.beforeApply(showRefreshingCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.showRefreshing(refresh)
        }

        mViewCommands.afterApply(showRefreshingCommand)
    }

    override fun showBlankText(show: Boolean, text: String?, error: String?) {
        val showBlankTextCommand = ShowBlankTextCommand(show, text, error)
        mViewCommands.beforeApply(showBlankTextCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.showBlankText(show, text, error)
        }

        mViewCommands.afterApply(showBlankTextCommand)
    }

    override fun openChat(chatUI: ChatUI) {
        val openChatCommand = OpenChatCommand(chatUI)
        // OneExecutionStateStrategy queues the command here and removes it in afterApply. With no
        // view attached, the chat stays pending and is opened once by the next view to attach.
        mViewCommands.beforeApply(openChatCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.openChat(chatUI)
        }

        mViewCommands.afterApply(openChatCommand)
    }

    override fun showJoinDialog(complexSearchUI: ComplexSearchUI) {
        val showJoinDialogCommand = ShowJoinDialogCommand(complexSearchUI)
        mViewCommands.beforeApply(showJoinDialogCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.showJoinDialog(complexSearchUI)
        }

        mViewCommands.afterApply(showJoinDialogCommand)
    }

    override fun showProgressDialog(show: Boolean, msg: String?) {
        val showProgressDialogCommand = ShowProgressDialogCommand(show, msg)
        mViewCommands.beforeApply(showProgressDialogCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.showProgressDialog(show, msg)
        }

        mViewCommands.afterApply(showProgressDialogCommand)
    }

    override fun changeLanguage() {
        val changeLanguageCommand = ChangeLanguageCommand()
        // SkipStrategy stores nothing, so a changeLanguage call made while no view is attached is
        // lost.
        mViewCommands.beforeApply(changeLanguageCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view?.changeLanguage()
        }

        mViewCommands.afterApply(changeLanguageCommand)
    }


    /**
     * Each inner command keeps the call's arguments and replays them through apply; the string is
     * the tag by which a strategy finds earlier commands of the same kind.
     */
    inner class UpdateSearchChatsCommand(val items: List<ComplexSearchUI>)
        : ViewCommand<SearchView>("updateSearchChats",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.updateSearchChats(items)
        }
    }

    inner class ShowRefreshingCommand(val refresh: Boolean): ViewCommand<SearchView>(
        "showRefreshing",
        AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.showRefreshing(refresh)
        }
    }

    inner class ShowBlankTextCommand(val show: Boolean, val text: String?, val error: String?): ViewCommand<SearchView>(
        "showBlankText",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.showBlankText(show, text, error)
        }
    }

    /**
     * Under OneExecutionStateStrategy a replay runs this once, and then the command is dropped
     * from the queue.
     */
    inner class OpenChatCommand(val chatUI: ChatUI): ViewCommand<SearchView>(
        "openChat",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.openChat(chatUI)
        }
    }

    inner class ShowJoinDialogCommand(val complexSearchUI: ComplexSearchUI): ViewCommand<SearchView>(
        "showJoinDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.showJoinDialog(complexSearchUI)
        }
    }

    inner class ShowProgressDialogCommand(val show: Boolean, val msg: String?): ViewCommand<SearchView>(
        "showProgressDialog",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.showProgressDialog(show, msg)
        }
    }

    /**
     * Under SkipStrategy this command is never stored, so replay never reaches its apply.
     */
    inner class ChangeLanguageCommand: ViewCommand<SearchView>(
        "changeLanguage",
        SkipStrategy::class.java
    ) {
        override fun apply(mvpView: SearchView?) {
            mvpView?.changeLanguage()
        }
    }
}
