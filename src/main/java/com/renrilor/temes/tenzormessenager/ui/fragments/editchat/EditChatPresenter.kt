/*
 * Presenter for editing one chat: it renames it, switches its private flag, deletes it, and keeps
 * its copy in step with updates pushed by the data layer. Each request runs through `DataManager`
 * off the main thread, and the result comes back on the main thread as view-state commands. Every
 * request shows progress first and hides it when it succeeds or fails. The `chat` field is shared
 * state: the rename, private-flag and push subscriptions all replace it with the server's version,
 * and later comparisons read that version. Each stream keeps its own `Disposable`, so starting a
 * stream again cancels the earlier one, and `onDestroy` cancels all three.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class EditChatPresenter(chat: ChatUI): MvpPresenter<EditChatView>() {

    /**
     * The injected fields are filled by the `inject(this)` call in `init`, so they must not be
     * read before construction finishes.
     */
    @Inject lateinit var rxEventBus: RxEventBus
    @Inject lateinit var globalSetting: GlobalSetting
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var app: Application

    var chat: ChatUI

    /**
     * Wanted private state, compared against `chat.private` in `updateChat`; a difference there
     * sends a request to flip the flag.
     */
    var currentIsPrivate = false

    private var updateChatDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var deleteChatDisposable: Disposable? = null

    init {
        this.chat = chat
        // `!!` throws if the application component has not been built yet.
        App.getApplicationComponent()!!.inject(this)
        currentIsPrivate = chat.private
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The push subscription starts only when the first view attaches, not in the constructor.
        subscribeOnNewFullChat()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(deleteChatDisposable)
        RxUtil.unsubscribe(updateChatDisposable)
        RxUtil.unsubscribe(onNewFullChatDisposable)

    }



    fun getCurrentChatName(): String? {
        return chat.name
    }


    fun deleteChat() {
        viewState.showProgress(true, "")

        RxUtil.unsubscribe(deleteChatDisposable)

        // On success the view is told to close; on failure it gets a localized error toast built
        // from the throwable.
        deleteChatDisposable = dataManager.deleteChat(chat.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    viewState.showProgress(false, "")
                    viewState.onCloseFragment()
                }, Consumer {
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, it,LocaleController().getStringInternal("err_error",
                            R.string.err_error)))

                })
    }

    fun updateChat(name: String) {
        // A name that is empty or all whitespace is rejected before any request or progress
        // display.
        if (name.trim().isEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields",
                    R.string.err_empty_fields))
            return
        }

        viewState.showProgress(true, "")

        RxUtil.unsubscribe(updateChatDisposable)

        // A rename is sent only when the name differs from the current one, and the trimmed text
        // is what gets sent; otherwise a placeholder `Single` succeeds at once.
        val singleName: Single<Any> = if (name != chat.name) {
            dataManager.editGroupChatInfo(chat.id, null, name.trim(), null, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map<Any> { chatEx ->
                        chat = chatEx
                        chat
                    }
        } else
            Single.just(Any())

        // Both the condition and `!chat.private` are evaluated now, before the rename runs. For
        // example, with `chat.private` false and `currentIsPrivate` true, `true` is sent.
        val singlePicture: Single<Any> = if (currentIsPrivate != chat.private)
            dataManager.editGroupChatInfo(chat.id, null, null, null, !chat.private)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map<Any> { chatEx ->
                        chat = chatEx
                        chat
                    }
        else
            Single.just(Any())

        // The `flatMap` runs the private-flag request only after the rename succeeds. If the
        // rename fails, the second request is skipped and the error branch runs.
        updateChatDisposable = singleName
                .subscribeOn(Schedulers.io())
                .flatMap { any -> singlePicture }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    viewState.showProgress(false, "")
                    // `updateBtnSaveState` runs on both success and failure, so the save button
                    // reflects whatever `chat` holds now.
                    viewState.updateBtnSaveState()
                }, Consumer {
                    viewState.showProgress(false, "")
                    viewState.updateBtnSaveState()

                    viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error",
                            R.string.err_error)))
                })
    }


    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)

        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
                .filter({ t -> t.id == chat.id })
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // Replacing `chat` here also changes what later `updateChat` calls compare
                    // against.
                    chat = it
                    viewState.updateBtnSaveState()
                    // The screen closes once the chat is inactive or the user is no longer an
                    // active participant.
                    if (!chat.active || !chat.activeParticipant)
                        viewState.onCloseFragment()
                }, Consumer {
                    // errors are ignored
                })
    }
}
