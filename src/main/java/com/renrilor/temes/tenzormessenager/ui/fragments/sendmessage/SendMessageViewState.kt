/*
 * Implements SendMessageView as a Moxy view state that stands between the presenter and any number
 * of attached views. Each interface method wraps its arguments in a matching inner ViewCommand and
 * hands it to mViewCommands.beforeApply so the command's strategy can update the queue. If views
 * are attached, it then calls the same method on each and lets afterApply finish the strategy's
 * work. A newly attached view is replayed the queued commands, so each command's strategy class
 * decides what survives a detach: AddToEndSingle keeps the latest call per command class, and
 * OneExecution keeps a call only until it is delivered.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import android.net.Uri

import androidx.fragment.app.Fragment

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ProductUI
import com.renrilor.temes.tenzormessenager.data.ui.models.WordUI

import java.io.File
import java.util.HashMap

/**
 * Serves as both the presenter-facing SendMessageView and the Moxy view state. Calls arrive
 * through the overrides below, which all read the inherited mViews and mViewCommands.
 */
class `SendMessageView$$State` : MvpViewState<SendMessageView>(), SendMessageView {
    /**
     * This is a OneExecution command. A word found while no view is attached stays queued, reaches
     * the first view that attaches, and is then removed.
     */
    override fun onFoundWord(word: WordUI?) {
        val command = OnFoundWordCommand(word)
        // This runs before the view check so the strategy records the command even when nobody is
        // listening. Moving it below the return would lose calls made during a detach.
        mViewCommands.beforeApply(command)
        // With no view attached the method stops here and afterApply is skipped, which for a
        // OneExecution command leaves it queued for replay on attach.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the same arguments directly; queued commands are not replayed
        // here.
        for (view in mViews) {
            view.onFoundWord(word)
        }
        // afterApply lets the strategy clean up after delivery. For OneExecution it removes the
        // command so a later attach does not repeat it; for AddToEndSingle the latest call stays
        // queued.
        mViewCommands.afterApply(command)
    }

    /**
     * This is an AddToEndSingle command. Calling it twice while detached, first with map A and
     * then with map B, leaves only the command holding B, so an attaching view sees only B.
     */
    override fun changeMenuButtonsState(buttonStates: HashMap<Int, SendMessagePresenter.MenuButtonStateUI>?) {
        val command = ChangeMenuButtonsStateCommand(buttonStates)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.changeMenuButtonsState(buttonStates)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest call is kept. For example, changeVoiceRecordMode(true) followed by
     * changeVoiceRecordMode(false) while detached leaves just the false command, so the reattached
     * view ends in non-recording mode.
     */
    override fun changeVoiceRecordMode(voiceRecord: Boolean) {
        val command = ChangeVoiceRecordModeCommand(voiceRecord)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.changeVoiceRecordMode(voiceRecord)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is a OneExecution command. Both flags travel in one command so they are delivered
     * together, and several calls made while detached are all queued and replayed once, in call
     * order.
     */
    override fun startVoiceRecord(withoutAnimation: Boolean, start: Boolean) {
        val command = StartVoiceRecordCommand(withoutAnimation, start)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.startVoiceRecord(withoutAnimation, start)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * If no view is attached, the Uri is held in the queued command until delivery and is dropped
     * after the first view handles it.
     */
    override fun requestCamera(isPhoto: Boolean, uri: Uri?) {
        val command = RequestCameraCommand(isPhoto, uri)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.requestCamera(isPhoto, uri)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This takes no arguments, but each call still creates a fresh command, so every queued call
     * is delivered separately.
     */
    override fun endVoiceRecord() {
        val command = EndVoiceRecordCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.endVoiceRecord()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces the previous OnRecordTimeCommand in the queue, so frequent updates leave
     * at most one time value to replay.
     */
    override fun onRecordTime(time: Long) {
        val command = OnRecordTimeCommand(time)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onRecordTime(time)
        }
        mViewCommands.afterApply(command)
    }

    override fun showKeyboardLayout(show: Boolean) {
        val command = ShowKeyboardLayoutCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showKeyboardLayout(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest call is kept. The queued command holds the last file and isVideo flag, so an
     * attaching view shows or hides the preview according to the final call.
     */
    override fun showMediaPreviewDialog(show: Boolean, file: File?, isVideo: Boolean) {
        val command = ShowMediaPreviewDialogCommand(show, file, isVideo)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showMediaPreviewDialog(show, file, isVideo)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * For example, showKeyboard(true) followed by showKeyboard(false) with no view attached leaves
     * only ShowKeyboardCommand(false), so the attaching view is told once to hide the keyboard.
     */
    override fun showKeyboard(show: Boolean) {
        val command = ShowKeyboardCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showKeyboard(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is OneExecution even though it passes a measurement, so a view attaching after delivery
     * does not receive the height again.
     */
    override fun initKeyboardHeight(height: Int) {
        val command = InitKeyboardHeightCommand(height)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.initKeyboardHeight(height)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * ShowReplyMessageCommand and ShowEditMessageCommand are different classes, so the
     * AddToEndSingle strategy keeps one of each. Showing a reply does not remove a queued
     * edit-panel call.
     */
    override fun showReplyMessage(show: Boolean, replyIndent: Boolean, messageUI: MessageUI?) {
        val command = ShowReplyMessageCommand(show, replyIndent, messageUI)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showReplyMessage(show, replyIndent, messageUI)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A call with show set to false still replaces an earlier queued call with show set to true,
     * because replacement depends on the command class, not its arguments.
     */
    override fun showLinkPreview(show: Boolean, preloadUrl: String?, meta: WebLinkPasreHelper.WebLinkMeta?) {
        val command = ShowLinkPreviewCommand(show, preloadUrl, meta)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showLinkPreview(show, preloadUrl, meta)
        }
        mViewCommands.afterApply(command)
    }

    override fun showEditMessage(show: Boolean, messageUI: MessageUI?) {
        val command = ShowEditMessageCommand(show, messageUI)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showEditMessage(show, messageUI)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is a OneExecution command, so each show or hide toggle made while detached is replayed
     * once, in call order.
     */
    override fun handleFakeLayout(show: Boolean) {
        val command = HandleFakeLayoutCommand(show)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.handleFakeLayout(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This asks the view to inspect its own text; a call made while detached runs once on the next
     * attach.
     */
    override fun checkTextIsEmpty() {
        val command = CheckTextIsEmptyCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.checkTextIsEmpty()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Because this command is AddToEndSingle, the fragment reference stays in the queue after
     * delivery until the next call of this method replaces it.
     */
    override fun onAddAttachmentFragment(attachmentFragment: Fragment?, type: Int) {
        val command = OnAddAttachmentFragmentCommand(attachmentFragment, type)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onAddAttachmentFragment(attachmentFragment, type)
        }
        mViewCommands.afterApply(command)
    }

    override fun goToTheStickerShop(productUI: ProductUI?) {
        val command = GoToTheStickerShopCommand(productUI)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.goToTheStickerShop(productUI)
        }
        mViewCommands.afterApply(command)
    }

    override fun onDraft(draft: DraftUI?) {
        val command = OnDraftCommand(draft)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onDraft(draft)
        }
        mViewCommands.afterApply(command)
    }

    override fun clearEditTextField() {
        val command = ClearEditTextFieldCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.clearEditTextField()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * onError and showProgressDialog are OneExecution, so messages and dialog toggles raised while
     * detached are all shown once on attach, in call order, rather than lost or repeated.
     */
    override fun onError(msg: String) {
        val command = OnErrorCommand(msg)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onError(msg)
        }
        mViewCommands.afterApply(command)
    }

    override fun showProgressDialog(show: Boolean, msg: String?) {
        val command = ShowProgressDialogCommand(show, msg)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showProgressDialog(show, msg)
        }
        mViewCommands.afterApply(command)
    }

    override fun setReplyIndent(replyIndent: Boolean) {
        val command = SetReplyIndentCommand(replyIndent)
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.setReplyIndent(replyIndent)
        }
        mViewCommands.afterApply(command)
    }

    override fun clearCheckedMedia() {
        val command = ClearCheckedMediaCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.clearCheckedMedia()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Command objects capture the arguments and pass them back through apply. The tag string names
     * the method, and the strategy class given here is the one the queue consults, matching the
     * annotation on SendMessageView.
     */
    inner class ClearCheckedMediaCommand : ViewCommand<SendMessageView>("clearCheckedMedia", OneExecutionStateStrategy::class.java) {
        /**
         * The Moxy queue calls apply when replaying to a view that attaches; the live path above
         * calls the view directly instead.
         */
        public override fun apply(mvpView: SendMessageView) {
            mvpView.clearCheckedMedia()
        }
    }

    /**
     * Only the latest call is kept, so the replayed indent value is the last one set.
     */
    inner class SetReplyIndentCommand(val replyIndent: Boolean) : ViewCommand<SendMessageView>("setReplyIndent", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.setReplyIndent(replyIndent)
        }
    }

    /**
     * Keeping both values in one command means show and msg are replayed as a pair.
     */
    inner class ShowProgressDialogCommand(
        val show: Boolean,
        val msg: String?
    ) : ViewCommand<SendMessageView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showProgressDialog(show, msg)
        }
    }

    inner class OnErrorCommand(val msg: String) : ViewCommand<SendMessageView>("onError", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.onError(msg)
        }
    }

    inner class ClearEditTextFieldCommand : ViewCommand<SendMessageView>("clearEditTextField", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.clearEditTextField()
        }
    }

    inner class OnDraftCommand(val draft: DraftUI?) : ViewCommand<SendMessageView>("onDraft", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.onDraft(draft)
        }
    }

    inner class GoToTheStickerShopCommand(val productUI: ProductUI?) : ViewCommand<SendMessageView>("goToTheStickerShop", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.goToTheStickerShop(productUI)
        }
    }

    /**
     * This is AddToEndSingle, matching the interface annotation, so the command stays in the queue
     * after delivery.
     */
    inner class OnAddAttachmentFragmentCommand(
        val attachmentFragment: Fragment?,
        val type: Int
    ) : ViewCommand<SendMessageView>("onAddAttachmentFragment", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.onAddAttachmentFragment(attachmentFragment, type)
        }
    }

    inner class CheckTextIsEmptyCommand : ViewCommand<SendMessageView>("checkTextIsEmpty", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.checkTextIsEmpty()
        }
    }

    inner class HandleFakeLayoutCommand(val show: Boolean) : ViewCommand<SendMessageView>("handleFakeLayout", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.handleFakeLayout(show)
        }
    }

    /**
     * This holds the MessageUI to edit; a later call with show set to false replaces it in the
     * queue.
     */
    inner class ShowEditMessageCommand(
        val show: Boolean,
        val messageUI: MessageUI?
    ) : ViewCommand<SendMessageView>("showEditMessage", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showEditMessage(show, messageUI)
        }
    }

    inner class ShowLinkPreviewCommand(
        val show: Boolean,
        val preloadUrl: String?,
        val meta: WebLinkPasreHelper.WebLinkMeta?
    ) : ViewCommand<SendMessageView>("showLinkPreview", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showLinkPreview(show, preloadUrl, meta)
        }
    }

    /**
     * The three values are replayed together, so the replyIndent here may differ from the one set
     * by SetReplyIndentCommand, which is queued separately.
     */
    inner class ShowReplyMessageCommand(
        val show: Boolean,
        val replyIndent: Boolean,
        val messageUI: MessageUI?
    ) : ViewCommand<SendMessageView>("showReplyMessage", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showReplyMessage(show, replyIndent, messageUI)
        }
    }

    inner class InitKeyboardHeightCommand(val height: Int) : ViewCommand<SendMessageView>("initKeyboardHeight", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.initKeyboardHeight(height)
        }
    }

    inner class ShowKeyboardCommand(val show: Boolean) : ViewCommand<SendMessageView>("showKeyboard", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showKeyboard(show)
        }
    }

    inner class ShowMediaPreviewDialogCommand(
        val show: Boolean,
        val file: File?,
        val isVideo: Boolean
    ) : ViewCommand<SendMessageView>("showMediaPreviewDialog", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showMediaPreviewDialog(show, file, isVideo)
        }
    }

    inner class ShowKeyboardLayoutCommand(val show: Boolean) : ViewCommand<SendMessageView>("showKeyboardLayout", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.showKeyboardLayout(show)
        }
    }

    /**
     * The command stores a Long, so the most recent time value is what a reattached view is given.
     */
    inner class OnRecordTimeCommand(val time: Long) : ViewCommand<SendMessageView>("onRecordTime", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.onRecordTime(time)
        }
    }

    inner class EndVoiceRecordCommand : ViewCommand<SendMessageView>("endVoiceRecord", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.endVoiceRecord()
        }
    }

    inner class RequestCameraCommand(
        val isPhoto: Boolean,
        val uri: Uri?
    ) : ViewCommand<SendMessageView>("requestCamera", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.requestCamera(isPhoto, uri)
        }
    }

    inner class StartVoiceRecordCommand(
        val withoutAnimation: Boolean,
        val start: Boolean
    ) : ViewCommand<SendMessageView>("startVoiceRecord", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.startVoiceRecord(withoutAnimation, start)
        }
    }

    inner class ChangeVoiceRecordModeCommand(
        val voiceRecord: Boolean
    ) : ViewCommand<SendMessageView>("changeVoiceRecordMode", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.changeVoiceRecordMode(voiceRecord)
        }
    }

    /**
     * This holds the map reference passed to changeMenuButtonsState; no copy is made here.
     */
    inner class ChangeMenuButtonsStateCommand(
        val buttonStates: HashMap<Int, SendMessagePresenter.MenuButtonStateUI>?
    ) : ViewCommand<SendMessageView>("changeMenuButtonsState", AddToEndSingleStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.changeMenuButtonsState(buttonStates)
        }
    }

    /**
     * A null WordUI is stored and passed on to the view unchanged.
     */
    inner class OnFoundWordCommand(val word: WordUI?) : ViewCommand<SendMessageView>("onFoundWord", OneExecutionStateStrategy::class.java) {
        public override fun apply(mvpView: SendMessageView) {
            mvpView.onFoundWord(word)
        }
    }
}
