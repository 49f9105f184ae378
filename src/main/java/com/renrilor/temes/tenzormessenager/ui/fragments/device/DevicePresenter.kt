/*
 * Runs the device screen's work off the main thread: it either creates a driver profile and adds
 * it to the chat, or deletes an existing profile. Each action cancels its own earlier
 * subscription, shows progress, and reports success or failure to the view on the main thread. At
 * most one of userUI and chatUI is given, matching add or edit mode.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class DevicePresenter(val userUI: UserUI?, val chatUI: ChatUI?) : MvpPresenter<DeviceView>() {

    @Inject
    lateinit var app: Application
    @Inject
    lateinit var dataManager: DataManager
    //DISPOSABLES
    private var createUserDisposable: Disposable? = null
    /**
     * Each action keeps its own subscription, so a repeat tap cancels only that action's earlier
     * call, and onDestroy cancels both.
     */
    private var deleteUserDisposable: Disposable? = null
    //DATA
    private var tempUser: User? = null

    /**
     * Field injection fills app and dataManager here, so App.applicationComponent must exist
     * before any presenter is constructed.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(createUserDisposable)
        RxUtil.unsubscribe(deleteUserDisposable)
    }

    /**
     * Both inputs must be non-empty and a chat must be given; each failed check shows a message
     * and returns before any request is made.
     */
    fun createProfileAndAddToChat(name: String, phone: String) {
        if (name.isEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }
        if (phone.isEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }
        if (chatUI == null) {
            viewState.onToast(LocaleController().getStringInternal("err_error", R.string.err_error))
            return
        }
        // Phone comes before name in CreateUser, and the two nulls and DRIVER are the same for
        // every device.
        val createUser = CreateUser(phone, name, null, null, ProfileType.DRIVER)
        RxUtil.unsubscribe(createUserDisposable)
        // A profile created by an earlier attempt is only added to the chat again
        val single = if (tempUser != null) dataManager.addParticipant(chatUI!!.id, tempUser!!.id)
        else
            dataManager.createProfile(createUser)
                    .map {
                        // The user is stored before addParticipant runs, so it is kept even when
                        // adding to the chat fails.
                        tempUser = it
                        it
                    }
                    .flatMap { user ->
                        dataManager.addParticipant(chatUI!!.id, user.id)
                                .toSingleDefault(user)
                    }
                    .ignoreElement()
        viewState.showProgress(true, "")
        // subscribeOn puts the requests on the io scheduler whatever its position in the chain,
        // while results come back on the main thread for the view.
        createUserDisposable = single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showProgress(false, "")
                    viewState.openChatInfo()
                }, { err: Throwable ->
                    viewState.showProgress(false, "")
                    // ChatUtils.buildErr gets the application, the throwable and the generic error
                    // text to form the message shown.
                    viewState.onToast(ChatUtils.buildErr(app, err, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    /**
     * Meant for edit mode: userUI must be non-null, or the !! throws before any request starts.
     */
    fun deleteProfile() {
        RxUtil.unsubscribe(deleteUserDisposable)
        viewState.showProgress(true, "")
        deleteUserDisposable = dataManager.deleteProfile(userUI!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showProgress(false, "")
                    // On success the screen closes rather than opening chat info, since the
                    // profile no longer exists.
                    viewState.onCloseFragment()
                }, { err: Throwable ->
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, err, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }
}
