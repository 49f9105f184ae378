/*
 * Drives the new chat or channel screen: photo-picker callbacks toggle view state, updPhoto stores
 * the uploaded avatar URL, and createChat checks the name, creates the chat, then loads profile
 * filters before handing both to the view. The created chat is cached in tempChat so it can be
 * reused after a failure, and the one in-flight request is released on destroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.BoxList
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class NewEntityPresenter(val chatType: ChatType) : MvpPresenter<NewEntityView>() {

    init {
        App.applicationComponent!!.inject(this)
    }

    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var app: Application

    /**
     * Set once the server has created the chat; while it is non-null, createChat skips creation
     * and only loads profile filters.
     */
    var tempChat: ChatUI? = null
    var carNameRegex = "[а-я]{1}[0-9]{3}[а-я]{2}"

    private var avatarUrl: String? = null

    fun showChoicePhotos(show: Boolean) {
        viewState.showChoicePhotos(show)
    }

    fun onPhotoSelected(path: String) {
        viewState.onPhotoSelected(true, path)
    }

    fun cancelPhotoSelected() {
        viewState.onPhotoSelected(false, "")
    }

    fun updPhoto(url: String) {
        // Used only by the creation request, so a URL set after tempChat is filled never reaches
        // the server.
        avatarUrl = url
        viewState.updPhoto(url)
        viewState.onPhotoSelected(false, "")
        viewState.setVisibleAvatarIcon(false)
    }

    fun createChat(name: String) {
        var nameFmt = name.trim()
        if (nameFmt.isEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }

        // Example: " my chan " trims to "my chan" and becomes "MYCHAN" for a channel.
        if (chatType == ChatType.CHANNEL)
            nameFmt = nameFmt.toUpperCase().replace(" ", "")

        viewState.showProgress(true, "")
        // Cancels any earlier request so two taps cannot create chats in parallel.
        RxUtil.unsubscribe(createChatDisposable)
        val savedChat = tempChat
        createChatDisposable = (if (savedChat == null) {
            val chat = CreateChat(chatType, avatarUrl, nameFmt, true, true)
            // Caching the chat before the filter step means that if the filter step fails and the
            // user taps again, the cached chat is reused instead of a duplicate being created;
            // firstOrError fails if nothing is emitted.
            dataManager.createChat(chat).map { tempChat = it; it }.firstOrError()
        } else
            Single.just(savedChat))
                .flatMap { chat -> if (chat.type == ChatType.CHANNEL) Single.just(Pair(chat, ArrayList<ProfileType>())) else dataManager.getProfileFilterForChat(chat.id).retry(3).map { box: BoxList<ProfileType> ->
                    val profileList = ArrayList<ProfileType>()
                    // Channels skip the filter request and get an empty list; the copy gives the
                    // view the ArrayList type it expects.
                    profileList.addAll(box.list)
                    Pair(chat, profileList)
                } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ pair ->
                    viewState.onCreateChat(pair.first, pair.second)
                    viewState.showProgress(false, "")
                }, { err ->
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, err, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    private var createChatDisposable: Disposable? = null

    override fun onDestroy() {
        RxUtil.unsubscribe(createChatDisposable)
        super.onDestroy()
    }

}
