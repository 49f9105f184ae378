/*
 * Holds the state of one chat's info screen. Construction injects dependencies and then subscribes
 * to full-chat updates from DataManager, keeping only those with this chat's id, replacing `chat`
 * and telling the view to refresh or close. muteChat and deleteDialog pass their requests to
 * DataManager on the io scheduler, and only a failed delete reaches the view, as a toast. The
 * three disposables are shared between these methods and all are released in onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class DialogInfoPresenter(var chat: ChatUI) : MvpPresenter<DialogInfoView>() {
    @Inject lateinit var app: Application
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var globalSetting: GlobalSetting
    @Inject lateinit var rxEventBus: RxEventBus

    private var onMuteChatDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var onDeleteChatDisposable: Disposable? = null

    init {
        // Must run before subscribeOnNewFullChat, which reads the lateinit dataManager; the !!
        // throws if the component is null.
        App.getApplicationComponent()!!.inject(this)
        subscribeOnNewFullChat()
    }

    /**
     * Reads the first participant of the latest chat, and throws NoSuchElementException if there
     * are no participants.
     */
    val user: UserUI
        get() = chat.participants.first().userUI

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(onMuteChatDisposable)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(onDeleteChatDisposable)
    }

    fun muteChat(mute: Boolean) {
        // A request made while an earlier mute call is still running is dropped, not queued; both
        // the result and any error are ignored.
        if (onMuteChatDisposable != null && !onMuteChatDisposable!!.isDisposed) return

        onMuteChatDisposable = dataManager.muteAndNotifyChat(chat.id, mute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
    }

    fun deleteDialog() {
        // Disposes any earlier leave request first, so only the latest call's error can reach the
        // view.
        RxUtil.unsubscribe(onDeleteChatDisposable)
        onDeleteChatDisposable = dataManager.leaveChat(chat.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { error -> viewState.onToast(ChatUtils.buildErr(app, error, LocaleController().getStringInternal("err_error", R.string.err_error))) })
    }

    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)

        // The lambda parameter shadows the field, hence this.chat; onBackpressureBuffer keeps
        // bursts of updates instead of dropping them.
        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
                .filter { chat -> chat.id == this.chat.id }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ newChat ->
                    val oldChat = chat
                    // The old value is kept so the close check can compare participation before
                    // and after the update.
                    chat = newChat

                    viewState.updateChatInfo()

                    // Close the screen once the chat is inactive or the user is no longer an active participant
                    if (!chat.active || oldChat.activeParticipant && !chat.activeParticipant) {
                        viewState.onCloseFragment()
                    }
                }, { })
    }
}
