/*
 * Activity-side presenter: once its first view attaches, it listens for logout events on the event
 * bus and for connection status changes from DataManager, and forwards both to the view state on
 * the main thread. Dependencies are filled in by the application component during construction, so
 * that component must exist before any presenter is created. Each subscription is held in its own
 * Disposable field, which is replaced when the subscription is registered again and disposed in
 * onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.LogoutEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@InjectViewState
class BaseOperationPresenter : MvpPresenter<BaseOperationView>() {
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var rxEventBus: RxEventBus
    @Inject lateinit var globalSetting: GlobalSetting

    private var logoutDisposable: Disposable? = null
    private var connectionStatusDisposable: Disposable? = null


    init {
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        regLogOutEvent()
        regInternetStatusListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(logoutDisposable)
        RxUtil.unsubscribe(connectionStatusDisposable)
    }


    private fun regLogOutEvent() {
        RxUtil.unsubscribe(logoutDisposable)

        // On each LogoutEvent, the local session is cleared through DataManager first, and then
        // the view is told to log out on the main thread.
        logoutDisposable = rxEventBus.filteredObservable(LogoutEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    dataManager.logout()

                    viewState.logout()
                })
    }


    fun regInternetStatusListener() {
        // Disposing the previous subscription first means that registering again cannot leave two
        // listeners both pushing status updates.
        RxUtil.unsubscribe(connectionStatusDisposable)

        connectionStatusDisposable = dataManager.subscribeOnConnectionStatus()
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.connectionStatus(it)
                })
    }

}
