/*
 * Records each MessageAttachmentView call as a command object so Moxy can forward it to attached
 * views now and replay it to views that attach later. Every method follows the same order: it
 * builds the command, hands it to mViewCommands.beforeApply so its strategy can queue it, and
 * stops if no view is attached. Otherwise it calls the method on every attached view, then calls
 * afterApply so the strategy can drop the command once it has run. The inner command classes carry
 * the arguments and the name of the method they replay.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.AttachmentUI

class `MessageAttachmentView$$State` : MvpViewState<MessageAttachmentView>(), MessageAttachmentView {
    override fun updateAttachments(attachments: List<AttachmentUI>) {
        val command = UpdateAttachmentsCommand(attachments)
        // beforeApply has to come before the view check: with no view attached, the command stays
        // queued and is delivered on the next attach.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-execution command is not discarded before any
        // view has seen it.
        if (hasNotView()) {
            return
        }

        // mViews can hold several views, and each one gets the same call with the same arguments.
        for (view in mViews) {
            view.updateAttachments(attachments)
        }

        // For AddToEndSingleStrategy the command stays kept for replay; for
        // OneExecutionStateStrategy it is removed after this delivery.
        mViewCommands.afterApply(command)
    }

    override fun notifyItem(pos: Int) {
        val command = NotifyItemCommand(pos)
        // notifyItem runs once: a position queued while no view is attached is applied once on the
        // next attach and then dropped.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.notifyItem(pos)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Same sequence as updateAttachments; only the command type and the arguments differ.
     */
    override fun onSoundSelected(soundIndex: Int, active: Boolean) {
        val command = OnSoundSelectedCommand(soundIndex, active)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onSoundSelected(soundIndex, active)
        }

        mViewCommands.afterApply(command)
    }

    override fun onFrameSelected(frameIndex: Int, active: Boolean) {
        val command = OnFrameSelectedCommand(frameIndex, active)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onFrameSelected(frameIndex, active)
        }

        mViewCommands.afterApply(command)
    }

    override fun setRefreshEnable(enable: Boolean) {
        val command = SetRefreshEnableCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setRefreshEnable(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTextInfo(show: Boolean, text: String) {
        val command = SetTextInfoCommand(show, text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setTextInfo(show, text)
        }

        mViewCommands.afterApply(command)
    }

    override fun setDeleteMode(enable: Boolean) {
        // If setDeleteMode is called twice while no view is attached, both commands queue, because
        // this strategy does not collapse repeats, and they run in order on attach.
        val command = SetDeleteModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setDeleteMode(enable)
        }

        mViewCommands.afterApply(command)
    }

    override fun onRefresh(refresh: Boolean) {
        val command = OnRefreshCommand(refresh)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onRefresh(refresh)
        }

        mViewCommands.afterApply(command)
    }

    override fun onFavoriteSelected(word: String, pictureId: Int) {
        val command = OnFavoriteSelectedCommand(word, pictureId)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onFavoriteSelected(word, pictureId)
        }

        mViewCommands.afterApply(command)
    }

    override fun showNoItemsView(show: Boolean) {
        val command = ShowNoItemsViewCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showNoItemsView(show)
        }

        mViewCommands.afterApply(command)
    }


    /**
     * AddToEndSingleStrategy drops any earlier queued command of this kind when this one arrives,
     * so a reattached view gets only the latest showNoItemsView value.
     */
    inner class ShowNoItemsViewCommand(val show: Boolean) : ViewCommand<MessageAttachmentView>("showNoItemsView", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.showNoItemsView(show)
        }
    }

    /**
     * A favorite picked while no view is attached reaches the next view once and is not repeated
     * after later reattaches.
     */
    inner class OnFavoriteSelectedCommand(val word: String, val pictureId: Int) : ViewCommand<MessageAttachmentView>("onFavoriteSelected", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.onFavoriteSelected(word, pictureId)
        }
    }

    inner class OnRefreshCommand(val refresh: Boolean) : ViewCommand<MessageAttachmentView>("onRefresh", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.onRefresh(refresh)
        }
    }

    inner class SetDeleteModeCommand(val enable: Boolean) : ViewCommand<MessageAttachmentView>("setDeleteMode", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.setDeleteMode(enable)
        }
    }

    /**
     * Replays both values together, so the show flag and the text restored on reattach always come
     * from the same call.
     */
    inner class SetTextInfoCommand(val show: Boolean, val text: String) : ViewCommand<MessageAttachmentView>("setTextInfo", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.setTextInfo(show, text)
        }
    }

    inner class SetRefreshEnableCommand(val enable: Boolean) : ViewCommand<MessageAttachmentView>("setRefreshEnable", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.setRefreshEnable(enable)
        }
    }

    inner class OnFrameSelectedCommand(val frameIndex: Int, val active: Boolean) : ViewCommand<MessageAttachmentView>("onFrameSelected", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.onFrameSelected(frameIndex, active)
        }
    }

    inner class OnSoundSelectedCommand(val soundIndex: Int, val active: Boolean) : ViewCommand<MessageAttachmentView>("onSoundSelected", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.onSoundSelected(soundIndex, active)
        }
    }

    inner class NotifyItemCommand(val pos: Int) : ViewCommand<MessageAttachmentView>("notifyItem", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.notifyItem(pos)
        }
    }

    /**
     * Keeps the list reference it was given, not a copy, so a replay shows the list's contents at
     * replay time; the presenter passes its own attachments list and changes it in place.
     */
    inner class UpdateAttachmentsCommand(val attachments: List<AttachmentUI>) : ViewCommand<MessageAttachmentView>("updateAttachments", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: MessageAttachmentView) {
            mvpView.updateAttachments(attachments)
        }
    }
}
