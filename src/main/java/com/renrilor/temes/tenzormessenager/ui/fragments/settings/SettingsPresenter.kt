/*
 * Runs the settings screen. The stored avatar, phone and nickname come from GlobalSetting, and the
 * view gets them on first attach. Edit mode and the chosen avatar url live in fields, so they
 * survive the view being recreated and are replayed on each attach. The first edit press opens
 * edit mode; the second checks the input and sends changes through DataManager on the io
 * scheduler, with results handled on the main thread. Each request's disposable is released before
 * it is reused and again in onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.VerificationUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class SettingsPresenter : MvpPresenter<SettingsView>() {

    private var photosDisposable: Disposable? = null
    private var updatePushDisposable: Disposable? = null

    // Flags for handle screen rotates
    private var editModeEnable = false
    /**
     * Starts as the stored avatar url and is replaced by updPhoto. A non-null value that differs
     * from the stored url is sent with the profile update and counts as a change.
     */
    private var avatarUrl: String? = null
    /**
     * Set only by showImageViewer and hideImageViewer; it is public so code outside can read it.
     */
    var showPreview = false

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var resources: Resources

    private var updateProfileDisposable: Disposable? = null

    init {
        // Injection runs at construction, so the lateinit fields are ready before
        // onFirstViewAttach reads globalSetting.
        App.getApplicationComponent()!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.firstAttach()
        avatarUrl = globalSetting.avatarUrl
        avatarUrl?.run {
            viewState.updPhoto(this)
        }
        viewState.setProfileInfo(globalSetting.phoneNumber, globalSetting.nickName)
    }

    /**
     * Runs on every attach, not only the first, so a new view gets the current avatar and edit
     * state back.
     */
    override fun attachView(view: SettingsView?) {
        super.attachView(view)
        viewState.setProfileAvatar(avatarUrl)
        viewState.setEditMode(editModeEnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(photosDisposable)
        RxUtil.unsubscribe(updateProfileDisposable)
        RxUtil.unsubscribe(updatePushDisposable)
    }

    fun showChoicePhotos(show: Boolean) {
        viewState.showChoicePhotos(show)
    }

    fun setNotificationMelody(show: Boolean) {
        viewState.onShowSelectSoundDialog(show)
    }

    fun tryToUpdateSymbolAvatar(nickname: String) {
        if (globalSetting.avatarUrl == null) {
            viewState.tryToChangeSymbolAvatar(nickname)
        }
    }

    /**
     * The first call only switches edit mode on. Later calls save, so name and phone must be
     * non-null by then or the !! calls throw.
     */
    fun changeEditMode(name: String?, phone: String?) {
        if (!editModeEnable) {
            editModeEnable = !editModeEnable
            viewState.setEditMode(editModeEnable)
        } else {
            updateProfile(name!!, phone!!)
        }
    }

    private fun updateProfile(name: String, phone: String) {
        // check name
        var errorMessage = VerificationUtil.verifyName(name, resources)
        // A failed name check returns here and leaves edit mode on, so the user can correct the
        // name.
        if (errorMessage != null) {
            viewState.onError(errorMessage)
            return
        }

        // check that something is changed
        if ((avatarUrl == null || globalSetting.avatarUrl.equals(avatarUrl))
                && (globalSetting.phoneNumber.equals(phone)
                        && globalSetting.nickName.equals(name))) {
            viewState.onProgress(false, null)
            editModeEnable = !editModeEnable
            viewState.setEditMode(editModeEnable)
            return
        }

        val updateUser = UpdateUser(phone, name, null)
        viewState.onProgress(true, resources.getString(R.string.msg_update_profile))
        // Disposing the earlier request means only the latest one can close edit mode or show its
        // error.
        RxUtil.unsubscribe(updateProfileDisposable)
        // defer delays the updateOwnProfile call until subscription, so that work runs on the io
        // scheduler.
        updateProfileDisposable = Single.defer { dataManager.updateOwnProfile(updateUser, avatarUrl) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.onProgress(false, null)
                    editModeEnable = !editModeEnable
                    viewState.setEditMode(editModeEnable)
                }, {
                    // On failure edit mode stays on, so the entered values can be submitted again.
                    viewState.onProgress(false, null)
                    viewState.onError(it?.message ?: it.toString())
                })
    }

    val nickname get() = globalSetting.nickName

    fun updPhoto(url: String) {
        avatarUrl = url
        // Clears the pending-selection state in the view once a url has been accepted.
        viewState.onPhotoSelected(false, "")
        viewState.updPhoto(url)
    }

    fun logout() {
        dataManager.logout()
        viewState.logout()
        viewState.closeDialog()
    }

    fun cancelPhotoSelected() {
        viewState.onPhotoSelected(false, "")
    }

    fun onPhotoSelected(path: String) {
        viewState.onPhotoSelected(true, path)
    }

    fun showImageViewer() {
        val url = globalSetting.avatarUrl
        showPreview = true
        url?.run {
            val path = this
            val nickName = globalSetting.nickName
            // The thumbnail url is the stored avatar url with "tmb/" appended, so "x/" becomes
            // "x/tmb/". The preview shows the saved avatar, not one chosen but not yet saved.
            val ui = PreviewUI("${this}tmb/", this, path, nickName, R.drawable.ic_no_avatar)
            viewState.showImageViewer(true, ui)
        } ?: viewState.showImageViewer(false, null)
    }

    fun hideImageViewer() {
        showPreview = false
        viewState.showImageViewer(false, null)
    }

    fun enableNotification(enable: Boolean) {
        // The flag is saved locally before the push token update runs; that call's result and
        // errors are both ignored.
        globalSetting.setEnableNotifications(enable)
        RxUtil.unsubscribe(updatePushDisposable)
        updatePushDisposable = dataManager.updatePushTokenWithSaveTask()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    //nothing
                }, {
                    //nothing
                })
    }

    fun enableAutoUploadPhoto(enable: Boolean) {
        globalSetting.saveEnable3gAutoDownload(enable)
    }
}
