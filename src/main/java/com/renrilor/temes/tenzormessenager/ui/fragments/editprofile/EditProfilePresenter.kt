/*
 * Runs the edit-profile screen's three server actions for one user: sending an SMS invite,
 * deleting the profile, and renaming it. Each action shows progress on the view state, subscribes
 * a DataManager call on the IO scheduler, and handles the result on the main thread. On success it
 * posts RxEventBus events so other screens refresh. On failure it shows a localized error toast.
 * Each action keeps its own Disposable, which is cancelled before a new call starts and again in
 * onDestroy, so at most one request of each kind is live.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserId
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateContactsEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateOwnProfileEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The user is passed in through the constructor, not injected, so whoever creates this presenter
 * must supply the UserUI being edited.
 */
@InjectViewState
class EditProfilePresenter(
    val user: UserUI
) : MvpPresenter<EditProfileView>() {

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * These handles are separate per action, so starting one action never cancels a request of a
     * different kind.
     */
    private var deleteUserDisposable: Disposable? = null
    private var sendInviteSMSDisposable: Disposable? = null
    private var updateUserDisposable: Disposable? = null

    /**
     * Holds the last name known to be saved on the server. It starts as user.name and changes only
     * after updateProfile succeeds, not while the user is typing.
     */
    var currentUserName: String? = null

    init {
        // Fills the lateinit fields above. The double-bang throws if the application component has
        // not been built before this presenter is created.
        App.applicationComponent!!.inject(this)
        currentUserName = user.name
    }

    /**
     * Cancels any request still in flight, so no callback reaches viewState after the presenter is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(deleteUserDisposable)
        RxUtil.unsubscribe(sendInviteSMSDisposable)
        RxUtil.unsubscribe(updateUserDisposable)
    }

    fun sendInviteSMS() {
        viewState.showProgress(true, "")

        // Drops any earlier invite request, so a repeated tap leaves only the newest subscription
        // live and only one callback turns progress off.
        RxUtil.unsubscribe(sendInviteSMSDisposable)
        sendInviteSMSDisposable =
            dataManager
                .inviteUserBySMS(
                    UserId(user.id)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        viewState.showProgress(false, "")
                        viewState.onToast(LocaleController().getStringInternal("txt_send_sms_response", R.string.txt_send_sms_response))
                    },
                    {
                        viewState.showProgress(false, "")
                        viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                    }
                )
    }

    fun deleteProfile() {
        viewState.showProgress(true, "")

        // Cancels any earlier delete request before starting a new one.
        RxUtil.unsubscribe(deleteUserDisposable)
        deleteUserDisposable =
            dataManager
                .deleteProfile(user.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        viewState.showProgress(false, "")
                        // Tells listeners the contact is gone, passing the user with the flag
                        // true, before the fragment is closed.
                        rxEventBus.post(UpdateContactsEvent(user, true))
                        viewState.onCloseFragment()
                    },
                    {
                        viewState.showProgress(false, "")
                        viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                    }
                )
    }

    fun updateProfile(name: String) {
        // An empty name is rejected before any progress or network call. A blank name such as " "
        // is not empty, so it passes this check.
        if (name.isEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }

        viewState.showProgress(true, "")

        // Only the name field of UpdateUser is set, and the other two arguments are null.
        val updateUser = UpdateUser(
            null, name, null
        )
        RxUtil.unsubscribe(updateUserDisposable)

        // Picks the endpoint by whether the edited user is the logged-in profile. For example, if
        // profileId equals user.id, updateOwnProfile is used; otherwise updateProfile is called
        // with user.id.
        val dataManagerMethod = if (globalSetting.profileId == user.id) {
            dataManager.updateOwnProfile(updateUser, null)
        } else {
            dataManager.updateProfile(user.id, updateUser, null)
        }
        updateUserDisposable =
            dataManagerMethod
                .map {
                    // Converts the server's response to a UserUI, so the contacts event below
                    // carries the updated user.
                    UIModelMapper.mapUser(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        //change current value
                        currentUserName = name
                        // Posts the mapped user from the response, not the original user, so
                        // listeners get the saved values.
                        rxEventBus.post(UpdateContactsEvent(it))
                        // Only an edit of one's own profile raises UpdateOwnProfileEvent, matching
                        // the endpoint choice above.
                        if (globalSetting.profileId == user.id) {
                            rxEventBus.post(UpdateOwnProfileEvent())
                        }

                        viewState.showProgress(false, "")
                        viewState.onToast(LocaleController().getStringInternal("text_profile_updated", R.string.text_profile_updated))
                        // Runs after currentUserName has been updated, so the save button is
                        // re-evaluated against the newly saved name.
                        viewState.updateBtnSaveState()
                    },
                    {
                        viewState.showProgress(false, "")
                        viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                    }
                )
    }

}
