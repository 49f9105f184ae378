/*
 * Drives the chat-info screen for one chat: mute, history, remind-period and leave requests go
 * through DataManager on the io scheduler, and their progress, refreshes and errors reach
 * ChatInfoView on the main thread. Dependencies are injected in init, before any method can run.
 * On first view attach it listens for pushed full chats with the same id, swaps each into chat and
 * closes the screen once the chat is inactive or the user is no longer an active participant. The
 * mute, history and remind-period requests share one disposable slot, and onDestroy disposes every
 * outstanding subscription.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class ChatInfoPresenter(var chat: ChatUI) : MvpPresenter<ChatInfoView>() {
    /**
     * Shared by muteChat, historyChat and changeRemindPeriod, so a running request from any of
     * them makes muteChat and historyChat return early.
     */
    private var onMuteChatDisposable: Disposable? = null
    private var leaveChatDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    // Earlier requests whose slot changeRemindPeriod reused: they finish, and onDestroy still disposes them.
    private val replacedSettingsDisposables = CompositeDisposable()

    @Inject lateinit var app: Application
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var globalSetting: GlobalSetting

    init {
        // Throws NullPointerException if the application component is not built yet; the lateinit
        // fields below are usable only after this line.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Runs once per presenter, so the chat stream is opened for the first attached view only.
        subscribeOnNewFullChat()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(onMuteChatDisposable)
        replacedSettingsDisposables.dispose()
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(leaveChatDisposable)
    }

    fun muteChat(mute: Boolean) {
        // Skip while a previous request is still running
        if (onMuteChatDisposable != null && !onMuteChatDisposable!!.isDisposed)
            return

        // Success and failure are both ignored here; no progress or toast is shown for this
        // request.
        onMuteChatDisposable = dataManager.muteAndNotifyChat(chat.id, mute)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    fun historyChat(story: Boolean) {
        // Skip while a previous request is still running
        if (onMuteChatDisposable != null && !onMuteChatDisposable!!.isDisposed)
            return

        // Uses the same slot as muteChat, so a pending mute blocks this call and the reverse.
        onMuteChatDisposable = dataManager.storyAndNotifyChat(chat.id, story)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    fun changeRemindPeriod(remindPeriod: Int) {
        viewState.showProgress(true, "")

        // Only remindPeriod is set; every other settings field stays null.
        val settings = ChatSettings(chat.id, null, null,
            null, null, null, remindPeriod)

        // A running request is not skipped but handed over before the slot is overwritten, so two
        // updates can be in flight at once.
        onMuteChatDisposable?.let { if (!it.isDisposed) replacedSettingsDisposables.add(it) }
        onMuteChatDisposable = dataManager
            .changeChatSettings(chat.id, settings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any> { t ->
                viewState.showProgress(false, "")
                viewState.updateChatInfo()
            }, Consumer<Throwable> { e ->
                viewState.updateChatInfo()
                viewState.showProgress(false, "")
                // The error path refreshes the view too, then toasts the text ChatUtils.buildErr
                // makes from the error and the localized generic error string.
                viewState.onToast(ChatUtils.buildErr(app, e, LocaleController().getStringInternal("err_error",
                    R.string.err_error))) })
    }

    fun leave() {
        viewState.showProgress(true, "")
        // A repeated call cancels the earlier leave request and starts a new one instead of being
        // skipped.
        RxUtil.unsubscribe(leaveChatDisposable)

        leaveChatDisposable = dataManager
            .leaveChat(chat.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { viewState.showProgress(false, "") },
                Consumer<Throwable> { e ->
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, e, LocaleController().getStringInternal("err_error",
                        R.string.err_error)))
                })
    }

    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)

        // Only chats with this chat's id pass, and buffering keeps pushed chats from being dropped
        // while the main thread is busy.
        onNewFullChatDisposable = dataManager
            .subscribeOnNewFullChat()
            .filter { t -> t.id.equals(chat.id) }
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<ChatUI> { fullChat ->
                chat = fullChat
                viewState.updateChatInfo()

                // This is the presenter's only call to onCloseFragment, so a finished leave()
                // closes the screen only when such a chat arrives here.
                if (!chat.active || !chat.activeParticipant)
                    viewState.onCloseFragment()
            },{})
    }
}
