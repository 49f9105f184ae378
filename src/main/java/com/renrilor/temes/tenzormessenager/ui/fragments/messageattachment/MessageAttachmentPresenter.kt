/*
 * Keeps the selectable list of one kind of message attachment, along with its selection and
 * delete-mode state, and pushes every change to the screen through viewState. The list is filled
 * in onFirstViewAttach. Clicks arrive by key through onAttachmentClick, which finds the item in
 * attachmentMap and then its position in attachments, so both collections must hold the same
 * objects. Each change ends by resending the whole attachments list through updateAttachments.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import android.app.Application
import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.AttachmentUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * type: one of the MessageAttachmentFragment.ATTACHMENT_ constants (sounds, favorites or frames).
 */
@InjectViewState
class MessageAttachmentPresenter(val type: Int) : MvpPresenter<MessageAttachmentView>() {

    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var soundHelper: SoundHelper
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var dataManager: DataManager

    private var favoriteDisposable: Disposable? = null
    private var deleteFavoriteDisposable: Disposable? = null
    private var deleteModeEnable = false
    /**
     * Lookup from iconId to item for clicks; an item whose iconId repeats replaces the earlier one
     * here, while both stay in attachments.
     */
    private val attachmentMap = HashMap<Int, AttachmentUI>()
    private val attachments = ArrayList<AttachmentUI>()

    init {
        // Fills the @Inject fields; applicationComponent must already be built before the
        // presenter is created, or the !! throws.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        prepareAttachments()
        // Only favorites allow refresh; only sounds show the info text, and every other type
        // gets an empty string.
        viewState.setRefreshEnable(type == MessageAttachmentFragment.ATTACHMENT_FAVORITE)
        viewState.setTextInfo(type == MessageAttachmentFragment.ATTACHMENT_SOUND, when (type) {
            MessageAttachmentFragment.ATTACHMENT_SOUND -> resources.getString(R.string.text_sound_attachment)
            else -> ""
        })
    }

    override fun detachView(view: MessageAttachmentView?) {
        super.detachView(view)
        // Leaving delete mode while no view is attached queues setDeleteMode(false) in the view
        // state, so the next view to attach starts out of delete mode.
        if (deleteModeEnable) {
            changeDeleteMode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(favoriteDisposable)
        RxUtil.unsubscribe(deleteFavoriteDisposable)
    }

    fun disableDeleteMode() {
        if (deleteModeEnable) {
            changeDeleteMode()
        }
    }

    fun changeDeleteMode() {
        // Flips the mode and then resends the list so the items can redraw for the new mode.
        deleteModeEnable = !deleteModeEnable
        viewState.setDeleteMode(deleteModeEnable)
        viewState.updateAttachments(attachments)
    }

    fun onAttachmentClick(key: Int) {
        // A key that is not in the map, or an item not found by identity in attachments, is
        // ignored and nothing is sent to the view.
        val attachmentUI = attachmentMap[key]
        if (attachmentUI != null) {
            val pos = attachments.indexOfFirst { it === attachmentUI }
            if (pos != -1) {
                // Sounds and frames are single-select: clicking the checked item unchecks it, and
                // any other click unchecks all items and checks the clicked one. For example, with
                // A checked, clicking B gives A false and B true, and clicking B again leaves
                // nothing checked. Favorites keep their checked flag unchanged.
                if (type != MessageAttachmentFragment.ATTACHMENT_FAVORITE) {
                    if (attachmentUI.checked) {
                        attachmentUI.checked = false
                    } else {
                        attachments.forEach { it.checked = false }
                        attachmentUI.checked = true
                    }
                }
                when (type) {
                    MessageAttachmentFragment.ATTACHMENT_SOUND -> {
                        // The sound plays only when its item has just become checked; the
                        // selection event is sent either way.
                        if (attachmentUI.checked) {
                            listenToSound(attachmentUI.index)
                        }
                        viewState.onSoundSelected(attachmentUI.index, attachmentUI.checked)
                    }
                    MessageAttachmentFragment.ATTACHMENT_FRAME -> viewState.onFrameSelected(attachmentUI.index, attachmentUI.checked)
                    MessageAttachmentFragment.ATTACHMENT_FAVORITE -> viewState.onFavoriteSelected(attachmentUI.name, attachmentUI.iconId)
                }
                viewState.updateAttachments(attachments)
            }
        }
    }

    /**
     * Unlike changeDeleteMode, this sets delete mode off directly and sends setDeleteMode only if
     * it was on, while the list is resent every time.
     */
    fun clearStates() {
        attachments.forEach {
            it.checked = false
        }
        if (deleteModeEnable) {
            deleteModeEnable = false
            viewState.setDeleteMode(deleteModeEnable)
        }
        viewState.updateAttachments(attachments)
    }

    /**
     * Items are appended to attachments and do not replace earlier ones. For favorites no branch
     * runs, so nothing is sent here.
     */
    fun prepareAttachments() {
        when (type) {
            MessageAttachmentFragment.ATTACHMENT_SOUND -> {
                val newList = prepareSounds()
                newList.forEach {
                    attachmentMap[it.iconId] = it
                }
                attachments.addAll(newList)
                viewState.updateAttachments(attachments)
                viewState.showNoItemsView(attachments.isEmpty())
            }
            MessageAttachmentFragment.ATTACHMENT_FRAME -> {
                viewState.updateAttachments(attachments)
                viewState.showNoItemsView(attachments.isEmpty())
            }
        }

    }

    private fun prepareSounds(): List<AttachmentUI> {
        return ArrayList()
    }

    private fun listenToSound(index: Int) {
        soundHelper.listenToNotification(index)
    }
}
