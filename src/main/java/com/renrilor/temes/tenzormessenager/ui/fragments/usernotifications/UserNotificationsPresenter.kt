/*
 * Loads one user's chats into a cached list and toggles a chat's mute setting, reporting progress,
 * results and errors through the Moxy view state. Dependencies are injected at construction, and
 * the load starts when the first view attaches. Each request type keeps one disposable: a new call
 * disposes the previous one, and onDestroy disposes both. A successful mute change rewrites the
 * cached entry, then posts UpdateParticipantEvent on the event bus.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantSettings
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateParticipantEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@InjectViewState
class UserNotificationsPresenter(val userId: String) : MvpPresenter<UserNotificationsView>() {

    @Inject
    lateinit var app: Application
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Holds at most one pending chat-list request; getUserChats disposes it before starting
     * another.
     */
    private var userChatsDisposable: Disposable? = null
    private var userChatMuteDisposable: Disposable? = null

    /**
     * Cache of the last loaded chats. It is handed to the view by reference, so the view and any
     * stored command see later clear and addAll changes.
     */
    private val chatModels = ArrayList<ChatModel>()

    init {
        // Fills the lateinit fields before any other member runs; throws if the application
        // component has not been set yet.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        getUserChats()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(userChatsDisposable)
        RxUtil.unsubscribe(userChatMuteDisposable)
    }

    fun getUserChats() {
        viewState.showListUpdateProgress(true)
        RxUtil.unsubscribe(userChatsDisposable)
        // The request runs on the io scheduler while both callbacks run on the main thread, so
        // chatModels is changed there.
        userChatsDisposable = dataManager.getUserChats(userId, 100, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Replaces the contents instead of appending, so a reload never duplicates
                    // entries.
                    chatModels.clear()
                    chatModels.addAll(it)
                    viewState.updateChatModels(chatModels)
                    viewState.showListUpdateProgress(false)
                }, {
                    viewState.showListUpdateProgress(false)
                    viewState.onError(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    fun handleChatMute(chatModel: ChatModel) {
        viewState.showProgress(true, "")
        // Flips the current flag, and a missing participant counts as unmuted: part null or mute
        // false sends true, while mute true sends false.
        val mute = !(chatModel.part?.mute ?: false)

        // Disposing first drops the callbacks of an earlier pending mute request, so only the
        // latest result touches the list.
        RxUtil.unsubscribe(userChatMuteDisposable)
        userChatMuteDisposable = dataManager.changeParticipantSettings(chatModel.chat.id, userId, ParticipantSettings(null, mute, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // indexOf looks for an entry equal to the model the view passed in; if a
                    // reload changed or removed that chat, pos is -1 and only the progress is
                    // hidden.
                    val pos = chatModels.indexOf(chatModel)
                    if (pos != -1) {
                        // replace the cached model with a copy carrying the new mute flag
                        chatModels[pos] = chatModel.copy(part = chatModel.part?.copy(mute = mute))
                        viewState.updateChatModels(chatModels)
                        // Posted only when a cached entry was actually replaced.
                        rxEventBus.post(UpdateParticipantEvent())
                    }
                    viewState.showProgress(false, "")
                }, {
                    viewState.showProgress(false, "")
                    viewState.onError(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }
}
