/*
 * Drives the profile screen for one user: it deletes that profile or opens a one-to-one dialog
 * with it through DataManager, and keeps its copy of the user in step with contact updates on the
 * event bus. Each network call shows progress, runs on the io scheduler and comes back to the main
 * thread. It ends by hiding progress and then either navigating or showing an error toast. Every
 * subscription is held in its own Disposable field, which is disposed before being replaced and
 * again in onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateContactsEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@InjectViewState
class ProfilePresenter(user: UserUI) : MvpPresenter<ProfileView>() {

    @Inject
    lateinit var app: Application
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var rxEventBus: RxEventBus
    @Inject
    lateinit var globalSetting: GlobalSetting

    private var updateContactsDisposable: Disposable? = null
    private var getOrCreateDialogDisposable: Disposable? = null
    private var deleteUserDisposable: Disposable? = null

    var user: UserUI = user

    init {
        // Injection must finish before subscribeUpdateContacts, which reads rxEventBus; the !!
        // throws if the application component has not been set.
        App.applicationComponent!!.inject(this)

        subscribeUpdateContacts()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(deleteUserDisposable)
        RxUtil.unsubscribe(updateContactsDisposable)
        RxUtil.unsubscribe(getOrCreateDialogDisposable)
    }

    fun deleteProfile() {
        viewState.showProgress(true, "")
        // Disposing the previous request first means a repeated call leaves only the newest delete
        // running.
        RxUtil.unsubscribe(deleteUserDisposable)
        deleteUserDisposable = dataManager.deleteProfile(user.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showProgress(false, "")
                    // Listeners for UpdateContactsEvent are told to refresh contacts before this
                    // screen closes.
                    rxEventBus.post(UpdateContactsEvent())
                    viewState.onCloseFragment()
                }, { e ->
                    viewState.showProgress(false, "")
                    // The error text comes from ChatUtils.buildErr, which is given the localized
                    // err_error string.
                    viewState.onToast(ChatUtils.buildErr(app, e, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    fun getOrCreateDialog() {
        viewState.showProgress(true, "")
        RxUtil.unsubscribe(getOrCreateDialogDisposable)
        getOrCreateDialogDisposable = dataManager.getOrCreateDialog(CreateDialog(user.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    viewState.showProgress(false, "")
                    viewState.goToSingleChat(response)
                }, { e ->
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, e, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    private fun subscribeUpdateContacts() {
        RxUtil.unsubscribe(updateContactsDisposable)
        updateContactsDisposable = rxEventBus
                .filteredObservable(UpdateContactsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    event.user?.let { user ->
                        if (user.id == this.user.id) {
                            this.user = user

                            val delete = event.delete
                            // delete is compared with true, so both false and null leave the
                            // screen open.
                            if (delete == true) viewState.onCloseFragment()
                        }
                    }
                }, {
                    // errors are ignored
                })
    }

}
