/*
 * Relays each FileManagerView call from the presenter to every attached view and records it as a
 * command, so a view that attaches later can be brought up to date. Each method wraps its
 * arguments in a matching inner command and hands it to the queue before delivery. It then calls
 * the same method on each attached view and signals the queue after delivery. The strategy fixed
 * in each command's constructor decides what beforeApply and afterApply do: keep the latest call
 * for state such as the file list, or hold until run once for events.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI

/**
 * Implements FileManagerView itself, so the presenter calls it as if it were the view; mViews and
 * mViewCommands come from MvpViewState.
 */
class `FileManagerView$$State` : MvpViewState<FileManagerView>(), FileManagerView {
    override fun updateFiles(items: List<BaseAdapterItem<FileModelUI>>) {
        val command = UpdateFilesCommand(items)
        // Queuing comes first, so the command is recorded even when no view is attached; an
        // earlier updateFiles command is dropped and only this list is kept.
        mViewCommands.beforeApply(command)

        // With no attached view, delivery and afterApply are both skipped, and the queued command
        // is what a view receives when it attaches.
        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateFiles(items)
        }
        // For AddToEndSingleStrategy this leaves the command queued, so a later view still
        // receives the last list.
        mViewCommands.afterApply(command)
    }

    override fun updateCheckedFile(pos: Int) {
        val command = UpdateCheckedFileCommand(pos)
        // The position waits in the queue only until one view has received it.
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateCheckedFile(pos)
        }
        // Drops the one-shot command after delivery, so a view attaching later does not get the
        // same position again.
        mViewCommands.afterApply(command)
    }

    override fun setCheckedItemCount(count: Int, limit: Int) {
        // Only the last pair is kept: calls with (2, 10) then (3, 10) leave just (3, 10) to
        // replay.
        val command = SetCheckedItemCountCommand(count, limit)
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setCheckedItemCount(count, limit)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateItemListState(newState: Int) {
        val command = UpdateItemListStateCommand(newState)
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateItemListState(newState)
        }
        mViewCommands.afterApply(command)
    }

    override fun handleTouchEventRecycler(disable: Boolean) {
        val command = HandleTouchEventRecyclerCommand(disable)
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.handleTouchEventRecycler(disable)
        }
        mViewCommands.afterApply(command)
    }

    override fun showUpdateProgress(show: Boolean) {
        val command = ShowUpdateProgressCommand(show)
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showUpdateProgress(show)
        }
        mViewCommands.afterApply(command)
    }

    override fun closeFragment() {
        val command = CloseFragmentCommand()
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.closeFragment()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * An error text reaches the views once; if none is attached, it is held for the next view that
     * attaches.
     */
    override fun onError(err: String) {
        val command = OnErrorCommand(err)
        mViewCommands.beforeApply(command)

        if(mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onError(err)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command stores its call's arguments and replays that call on a given view; the tag
     * names the method, and the strategy class matches the annotation on that interface method.
     */
    inner class OnErrorCommand(val err: String) : ViewCommand<FileManagerView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.onError(err)
        }
    }

    inner class CloseFragmentCommand : ViewCommand<FileManagerView>("closeFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.closeFragment()
        }
    }

    inner class ShowUpdateProgressCommand(val show: Boolean) : ViewCommand<FileManagerView>("showUpdateProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.showUpdateProgress(show)
        }
    }

    inner class HandleTouchEventRecyclerCommand(val disable: Boolean) : ViewCommand<FileManagerView>("handleTouchEventRecycler", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.handleTouchEventRecycler(disable)
        }
    }

    inner class UpdateItemListStateCommand(val newState: Int) : ViewCommand<FileManagerView>("updateItemListState", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.updateItemListState(newState)
        }
    }

    inner class SetCheckedItemCountCommand(val count: Int, val limit: Int) : ViewCommand<FileManagerView>("setCheckedItemCount", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.setCheckedItemCount(count, limit)
        }
    }

    inner class UpdateCheckedFileCommand(val pos: Int) : ViewCommand<FileManagerView>("updateCheckedFile", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.updateCheckedFile(pos)
        }
    }

    /**
     * Holds the list reference as passed, so a view that attaches later gets this same list
     * object.
     */
    inner class UpdateFilesCommand(val items: List<BaseAdapterItem<FileModelUI>>) : ViewCommand<FileManagerView>("updateFiles", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FileManagerView) {
            mvpView.updateFiles(items)
        }
    }
}
