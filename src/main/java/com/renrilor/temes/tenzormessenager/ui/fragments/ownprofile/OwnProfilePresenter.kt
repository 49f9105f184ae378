/*
 * Runs the own-profile screen's logic. Setting toggles are written straight to globalSetting.
 * Logout clears data through dataManager and then tells the view. Each UpdateOwnProfileEvent from
 * the event bus makes the view refresh its profile fields. Dependencies are injected in init, so
 * they exist before the first view attaches and the bus subscription is made.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateOwnProfileEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class OwnProfilePresenter: MvpPresenter<OwnProfileView>() {

    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var globalSetting: GlobalSetting
    @Inject lateinit var rxEventBus: RxEventBus

    private var updateOwnProfileDisposable: Disposable? = null

    init {
        // Injection must happen here, before onFirstViewAttach reads rxEventBus, because reading a
        // lateinit field before it is set throws.
        App.getApplicationComponent()!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Subscribing on first attach, not on every attach, keeps one listener across view
        // re-attachments until onDestroy.
        regOwnProfileUpdateEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the bus subscription so events arriving after the presenter is destroyed no longer
        // reach the view state.
        RxUtil.unsubscribe(updateOwnProfileDisposable)
    }

    fun enableNotification(enable: Boolean) {
        globalSetting.setEnableNotifications(enable)
    }

    fun enable3gAutoDownload(enable: Boolean) {
        globalSetting.saveEnable3gAutoDownload(enable)
    }

    fun logout() {
        // Data is cleared before the view is told, so the view reacts to a state that is already
        // logged out.
        dataManager.logout()
        viewState.logout()
    }

    private fun regOwnProfileUpdateEvent() {
        // Runs before the new assignment so an earlier subscription is not left running alongside
        // the new one.
        RxUtil.unsubscribe(updateOwnProfileDisposable)

        updateOwnProfileDisposable =
                rxEventBus.filteredObservable(UpdateOwnProfileEvent::class.java)
                        .observeOn (AndroidSchedulers.mainThread())
                        .subscribeOn (Schedulers.io())
                        .subscribe(
                                { e ->
                                    viewState.updateProfileFields()
                                })
    }
}
