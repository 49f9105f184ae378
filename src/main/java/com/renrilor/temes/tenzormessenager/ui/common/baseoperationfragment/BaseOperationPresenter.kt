/*
 * Fragment-side presenter: after its first view attaches, it subscribes to connection status from
 * DataManager and forwards each value to the view state on the main thread until it is destroyed.
 * Injection runs in the constructor and needs the application component to be built already.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@InjectViewState
class BaseOperationPresenter : MvpPresenter<BaseOperationView>() {
    @Inject lateinit var dataManager: DataManager

    private var connectionStatusDisposable: Disposable? = null


    init {
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        regInternetStatusListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(connectionStatusDisposable)
    }


    fun regInternetStatusListener() {
        // Releasing the old subscription first means that calling this again restarts the stream
        // instead of adding a second listener.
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
