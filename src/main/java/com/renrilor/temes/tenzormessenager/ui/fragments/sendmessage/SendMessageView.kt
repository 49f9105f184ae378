/*
 * Declares the commands a presenter sends to the message-input screen, covering voice recording,
 * the keyboard, reply and edit panels, link and media previews, drafts, errors and attachment
 * panels. Each method carries a Moxy state strategy that decides whether the call is remembered
 * for a view that attaches later. SendMessageView$$State implements this interface, queues the
 * calls and forwards them to attached views.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import android.net.Uri

import androidx.fragment.app.Fragment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ProductUI
import com.renrilor.temes.tenzormessenager.data.ui.models.WordUI

import java.io.File
import java.util.HashMap

interface SendMessageView : MvpView {

    /**
     * AddToEndSingleStrategy keeps only the latest call of this command in the state queue, so a
     * view that attaches later gets the current voice-record mode rather than every change.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun changeVoiceRecordMode(voiceRecord: Boolean)

    /**
     * OneExecutionStateStrategy delivers the call once. If no view is attached, the call waits in
     * the queue and is dropped after the first view receives it, so a draft is not reapplied on
     * each reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onDraft(draft: DraftUI?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFoundWord(word: WordUI?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setReplyIndent(replyIndent: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun changeMenuButtonsState(buttonStates: HashMap<Int, SendMessagePresenter.MenuButtonStateUI>?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearEditTextField()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showKeyboard(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(msg: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgressDialog(show: Boolean, msg: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestCamera(isPhoto: Boolean, uri: Uri?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearCheckedMedia()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLinkPreview(
        show: Boolean,
        preloadUrl: String?,
        meta: WebLinkPasreHelper.WebLinkMeta?
    )

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEditMessage(show: Boolean, messageUI: MessageUI?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showReplyMessage(show: Boolean, replyIndent: Boolean, messageUI: MessageUI?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun initKeyboardHeight(height: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMediaPreviewDialog(show: Boolean, file: File?, isVideo: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showKeyboardLayout(show: Boolean)

    /**
     * Only the latest call is kept, so a view attaching mid-recording gets just the most recent
     * time value, not the whole sequence of updates.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onRecordTime(time: Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun endVoiceRecord()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startVoiceRecord(withoutAnimation: Boolean, start: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun checkTextIsEmpty()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun handleFakeLayout(show: Boolean)

    /**
     * Like the other AddToEndSingle methods, only the latest call is kept, so the queue holds the
     * last attachment fragment passed until another call of this method replaces it.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onAddAttachmentFragment(attachmentFragment: Fragment?, type: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToTheStickerShop(productUI: ProductUI?)

}
