/*
 * Implements MediaAttachmentView as a Moxy view state placed between the presenter and any
 * attached views. Every interface method wraps its arguments in a matching inner command object,
 * passes it to mViewCommands.beforeApply so the strategy can record it, and forwards the call to
 * each view in mViews. It then calls afterApply. When a view attaches later, the queued commands'
 * apply methods replay their calls on it, so what survives a detach depends on each command's
 * strategy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI

open class `MediaAttachmentView$$State` : MvpViewState<MediaAttachmentView>(), MediaAttachmentView {

    /**
     * beforeApply runs before the view check so that, under AddToEndSingleStrategy, any earlier
     * updateMedia command is removed and this one queued even when no view is attached; a newly
     * attached view then receives only this latest list.
     */
    override fun updateMedia(mediaList: List<MediaUI>?) {
        val updateMediaCommand = UpdateMediaCommand(mediaList)
        mViewCommands.beforeApply(updateMediaCommand)

        // With no view attached the method stops here and afterApply is skipped; the command stays
        // as the strategy left it, waiting to be replayed on attach.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the same call with the same arguments, and the command holds
        // the same list reference.
        for (view in mViews) {
            view!!.updateMedia(mediaList)
        }

        // afterApply lets the strategy act once delivery is done; for OneExecutionStateStrategy
        // commands this is where they leave the queue.
        mViewCommands.afterApply(updateMediaCommand)
    }

    /**
     * SkipStrategy keeps nothing, so beforeApply and afterApply leave the queue unchanged and a
     * call made while no view is attached is simply dropped.
     */
    override fun updCheckedPos(pos: Int) {
        val updCheckedPosCommand = UpdCheckedPosCommand(pos)
        mViewCommands.beforeApply(updCheckedPosCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.updCheckedPos(pos)
        }

        mViewCommands.afterApply(updCheckedPosCommand)
    }

    /**
     * Like updCheckedPos, this argument-free refresh reaches only the views attached at the moment
     * of the call.
     */
    override fun updItems() {
        val updItemsCommand = UpdItemsCommand()
        mViewCommands.beforeApply(updItemsCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.updItems()
        }

        mViewCommands.afterApply(updItemsCommand)
    }

    override fun showLoading(show: Boolean) {
        val showLoadingCommand = ShowLoadingCommand(show)
        mViewCommands.beforeApply(showLoadingCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.showLoading(show)
        }

        mViewCommands.afterApply(showLoadingCommand)
    }

    override fun showNoItems(show: Boolean) {
        val showNoItemsCommand = ShowNoItemsCommand(show)
        mViewCommands.beforeApply(showNoItemsCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.showNoItems(show)
        }

        mViewCommands.afterApply(showNoItemsCommand)
    }

    override fun showToolbar(show: Boolean, title: String?) {
        val showToolbarCommand = ShowToolbarCommand(show, title)
        mViewCommands.beforeApply(showToolbarCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.showToolbar(show, title)
        }

        mViewCommands.afterApply(showToolbarCommand)
    }

    /**
     * Count and limit travel in one command, so a replay restores a matching pair, for example 3
     * of 10, never a count from one call and a limit from another.
     */
    override fun setCheckedCountMedia(count: Int, limit: Int) {
        val setCheckedCountMediaCommand = SetCheckedCountMediaCommand(count, limit)
        mViewCommands.beforeApply(setCheckedCountMediaCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.setCheckedCountMedia(count, limit)
        }

        mViewCommands.afterApply(setCheckedCountMediaCommand)
    }

    /**
     * All four arguments are stored together and a later call replaces the earlier one, so a
     * replay after a call with show false restores the closed state instead of reopening the
     * viewer.
     */
    override fun showLocalMediaViewer(show: Boolean, mediaList: List<MediaUI>?, transitionName: String?, startPos: Int) {
        val showLocalMediaViewerCommand = ShowLocalMediaViewerCommand(show, mediaList, transitionName, startPos)
        mViewCommands.beforeApply(showLocalMediaViewerCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.showLocalMediaViewer(show, mediaList, transitionName, startPos)
        }

        mViewCommands.afterApply(showLocalMediaViewerCommand)
    }

    /**
     * The error text is queued once; if no view is attached it waits for the next attach and is
     * shown only that one time.
     */
    override fun onError(err: String) {
        val onErrorCommand = OnErrorCommand(err)
        mViewCommands.beforeApply(onErrorCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.onError(err)
        }

        mViewCommands.afterApply(onErrorCommand)
    }

    override fun resetListState() {
        val resetListStateCommand = ResetListStateCommand()
        mViewCommands.beforeApply(resetListStateCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.resetListState()
        }

        mViewCommands.afterApply(resetListStateCommand)
    }

    /**
     * Under OneExecutionStateStrategy a close requested while detached still happens once, on the
     * next attach.
     */
    override fun closeFragment() {
        val closeFragmentCommand = CloseFragmentCommand()
        mViewCommands.beforeApply(closeFragmentCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.closeFragment()
        }

        mViewCommands.afterApply(closeFragmentCommand)
    }

    override fun updateItemListState(newState: Int) {
        val updateItemListStateCommand = UpdateItemListStateCommand(newState)
        mViewCommands.beforeApply(updateItemListStateCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.updateItemListState(newState)
        }

        mViewCommands.afterApply(updateItemListStateCommand)
    }

    /**
     * The camera request, with its photo flag and target uri, is delivered once, so recreating the
     * view does not launch the camera again.
     */
    override fun requestCamera(isPhoto: Boolean, uri: Uri?) {
        val requestCameraCommand = RequestCameraCommand(isPhoto, uri)
        mViewCommands.beforeApply(requestCameraCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.requestCamera(isPhoto, uri)
        }

        mViewCommands.afterApply(requestCameraCommand)
    }

    /**
     * Each inner command class is the queued form of one call: the string is its tag, the strategy
     * class decides how the queue treats it, and apply replays the call with the stored values.
     */
    inner class RequestCameraCommand(val isPhoto: Boolean, val uri: Uri?) : ViewCommand<MediaAttachmentView>("requestCamera", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.requestCamera(isPhoto, uri)
        }
    }

    inner class UpdateItemListStateCommand(val newState: Int) : ViewCommand<MediaAttachmentView>("updateItemListState", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.updateItemListState(newState)
        }
    }

    /**
     * Carries no data; replaying it just repeats the close on the receiving view.
     */
    inner class CloseFragmentCommand : ViewCommand<MediaAttachmentView>("closeFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.closeFragment()
        }
    }

    inner class ResetListStateCommand : ViewCommand<MediaAttachmentView>("resetListState", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.resetListState()
        }
    }

    inner class OnErrorCommand(val err: String) : ViewCommand<MediaAttachmentView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.onError(err)
        }
    }

    /**
     * Holds the list, transition name and start position; AddToEndSingleStrategy removes any
     * earlier queued command of this kind, so at most one viewer state waits for replay.
     */
    inner class ShowLocalMediaViewerCommand(val show: Boolean, val mediaList: List<MediaUI>?, val transitionName: String?, val startPos: Int) : ViewCommand<MediaAttachmentView>("showLocalMediaViewer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.showLocalMediaViewer(show, mediaList, transitionName, startPos)
        }
    }

    inner class SetCheckedCountMediaCommand(val count: Int, val limit: Int) : ViewCommand<MediaAttachmentView>("setCheckedCountMedia", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.setCheckedCountMedia(count, limit)
        }
    }

    inner class ShowToolbarCommand(val show: Boolean, val title: String?) : ViewCommand<MediaAttachmentView>("showToolbar", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.showToolbar(show, title)
        }
    }

    inner class ShowNoItemsCommand(val show: Boolean) : ViewCommand<MediaAttachmentView>("showNoItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.showNoItems(show)
        }
    }

    inner class ShowLoadingCommand(val show: Boolean) : ViewCommand<MediaAttachmentView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.showLoading(show)
        }
    }

    /**
     * Skip commands are never stored by their strategy, so this apply is not reached through
     * replay on attach.
     */
    inner class UpdItemsCommand : ViewCommand<MediaAttachmentView>("updItems", SkipStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.updItems()
        }
    }

    inner class UpdCheckedPosCommand(val pos: Int) : ViewCommand<MediaAttachmentView>("updCheckedPos", SkipStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.updCheckedPos(pos)
        }
    }

    /**
     * Keeps the very list reference given to updateMedia; if the caller later changes that same
     * list object, a replay shows the changed contents.
     */
    inner class UpdateMediaCommand(val mediaList: List<MediaUI>?) : ViewCommand<MediaAttachmentView>("updateMedia", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAttachmentView) {
            mvpView.updateMedia(mediaList)
        }
    }
}
