/*
 * Drives the main screen. Through the view state it reports sign-in status, opens chats found
 * locally or remotely, shows and closes share dialogs, and offers and installs app updates. Each
 * long-running action runs on the io scheduler and reports on the main thread. Each one keeps its
 * own Disposable, and onDestroy cancels all three so no callback reaches the view afterwards. Its
 * dependencies are injected in init from the application component, so it must be created after
 * that component exists. Errors from opening a chat or updating the app go through the one onError
 * helper.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.BuildConfig
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.apkupdater.ApkUpdater
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.LogoutEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class MainPresenter : MvpPresenter<MainView>() {

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * One subscription slot per action. openChat and updateApp cancel their earlier run before
     * starting anew, while checkAppUpdate keeps a running check instead of starting another.
     */
    private var openChatDisposable: Disposable? = null
    private var checkUpdateDisposable: Disposable? = null
    private var updateAppDisposable: Disposable? = null

    init {
        App.applicationComponent!!.inject(this)
    }

    /**
     * A stored profile id means the user is signed in, as WelcomeActivity decides. A signed-out user
     * is sent on by the app's logout path, posted once BaseOperationPresenter (attached after this
     * presenter) listens for it.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.alreadyLogin(globalSetting.profileId != null)
        if (globalSetting.profileId == null) AndroidSchedulers.mainThread().scheduleDirect { rxEventBus.post(LogoutEvent()) }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(openChatDisposable)
        RxUtil.unsubscribe(checkUpdateDisposable)
        RxUtil.unsubscribe(updateAppDisposable)
    }

    /**
     * Both Rabbit calls forward to DataManager; this presenter keeps no state about whether Rabbit
     * is running.
     */
    fun runRabbit() = dataManager.runRabbit()

    fun stopRabbit() = dataManager.stopRabbit()

    /** The chat from the local database, or else fetched from the server and stored. */
    fun openChat(chatId: String) {
        // Cancelling first means only the latest request reaches the view: if openChat("a") is
        // followed quickly by openChat("b"), the "a" result is dropped.
        RxUtil.unsubscribe(openChatDisposable)
        // getSearchChat(chatId) is called on every openChat while the chain is built. Its source
        // is subscribed only when the database lookup completes with no chat.
        openChatDisposable = dataManager.getFullChatFromDB(chatId)
            .switchIfEmpty(dataManager.getSearchChat(chatId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.openChat(it) }, { onError(it) })
    }

    fun openShareMessageDialog(text: String) = viewState.sendShareText(true, text)

    fun openShareMessageDialog(media: ArrayList<Pair<MessageType, String>>) = viewState.sendShareMedia(true, media)

    /**
     * Closes whichever share dialog is open by sending false to both, with an empty media list and
     * empty text.
     */
    fun closeShareMessageDialog() {
        viewState.sendShareMedia(false, ArrayList())
        viewState.sendShareText(false, "")
    }

    fun showPermissionErrorDialog(show: Boolean, notGranted: ArrayList<String>) =
        viewState.onPermissionDialog(show, notGranted)

    /** Offers the update when the server has a newer version; a failed check stays silent. */
    fun checkAppUpdate() {
        // On the first call the disposable is null, so null == false is false and a check starts.
        // A second check starts only once the earlier subscription reports itself disposed.
        if (checkUpdateDisposable?.isDisposed == false) return
        checkUpdateDisposable = ApkUpdater().checkUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.versionCode > BuildConfig.VERSION_CODE) viewState.showUpdateAppDialog(it) }, {})
    }

    fun updateApp() {
        // Unlike checkAppUpdate, a repeated tap cancels the running update and starts a new one.
        RxUtil.unsubscribe(updateAppDisposable)
        // The progress indicator is shown before subscribing, and both the success and error
        // branches hide it, so it never stays on screen after the update ends.
        viewState.showProgress(true, R.string.text_processing)
        updateAppDisposable = ApkUpdater().update()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                viewState.showProgress(false, null)
                // A null absolutePath hides the progress and does nothing else: no install intent
                // is shown and no error is raised.
                info.absolutePath?.let { viewState.showUpdateIntent(it) }
            }, {
                viewState.showProgress(false, null)
                onError(it)
            })
    }

    /**
     * The view gets the text ChatUtils.buildErr builds from the application, the throwable and a
     * fallback. That fallback is looked up by a new LocaleController under the key err_error, with
     * R.string.err_error as the resource id.
     */
    private fun onError(throwable: Throwable) = viewState.onError(
        ChatUtils.buildErr(application, throwable, LocaleController().getStringInternal("err_error", R.string.err_error))
    )
}
