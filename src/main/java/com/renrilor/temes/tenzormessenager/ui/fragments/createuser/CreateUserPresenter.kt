/*
 * Drives the create-user screen by loading consultant themes once and keeping them, then sending a
 * new profile built from the entered name, phone, type and chosen theme. Both network calls run on
 * the io scheduler and report back on the main thread. There they toggle the progress indicator
 * and push results or error toasts through viewState. Each request's Disposable is held in a field
 * so a repeat call or onDestroy can cancel it. Dependencies are injected in init, so the presenter
 * must be built after App.applicationComponent is set.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import android.annotation.SuppressLint
import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateContactsEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@SuppressLint("CheckResult")
@InjectViewState
class CreateUserPresenter(val profileTypeList: ArrayList<ProfileType>) :
    MvpPresenter<CreateUserView>() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Current profile-creation request; replaced on each createProfile call and disposed in
     * onDestroy.
     */
    private var createUserDisposable: Disposable? = null
    private var getConsultantThemesDisposable: Disposable? = null

    /**
     * Stays null until the first successful load, so it doubles as the cache flag that makes
     * getConsultantThemes skip the network.
     */
    var consultantThemes: List<ConsultantTheme>? = null
        private set

    /**
     * Index into consultantThemes, set from outside; an index past the end yields no theme id
     * rather than an exception.
     */
    var themeSelectedPosition: Int = 0

    /**
     * Pairs each given ProfileType with its display name, keeping the order of profileTypeList.
     */
    val profileTypes = ArrayList<Pair<ProfileType, String>>()

    init {
        // Fills the lateinit fields and throws if applicationComponent is still null; dataManager,
        // app and rxEventBus are unusable until this runs.
        App.applicationComponent!!.inject(this)

        profileTypeList.forEach {
            profileTypes.add(Pair(it, UIModelMapper.profileName(it)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(createUserDisposable)
        RxUtil.unsubscribe(getConsultantThemesDisposable)
    }

    var selectedPosition: Int = 0

    fun getConsultantThemes() {
        // With a cached list, the themes block is shown again with no error and no request is
        // made.
        if (consultantThemes != null) {
            viewState.showConsultantThemes(true, false)
            return
        }

        // a request is already running
        if (getConsultantThemesDisposable != null && !getConsultantThemesDisposable!!.isDisposed) {
            return
        }

        // Here the old subscription is either null or already disposed, so this only clears
        // leftovers before the field is replaced.
        RxUtil.unsubscribe(getConsultantThemesDisposable)

        viewState.showProgress(true, LocaleController().getStringInternal("text_processing", R.string.text_processing))
        getConsultantThemesDisposable =
                dataManager.getConsultantThemes(100, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ success ->
                            viewState.showProgress(false, "")

                            // Saved only on success; after an error the field stays null so the
                            // next call retries the request.
                            consultantThemes = success.list
                            viewState.showConsultantThemes(true, false)
                            viewState.updateConsultantSpinner()
                        }, { err ->
                            viewState.showConsultantThemes(true, true)
                            viewState.showProgress(false, "")
                            viewState.onToast(ChatUtils.buildErr(app, err, LocaleController().getStringInternal("err_error", R.string.err_error)))
                        })
    }

    fun disableConsultantThemes() {
        viewState.showConsultantThemes(false, false)
    }

    fun createProfile(name: String, phone: String, profileType: ProfileType) {
        if (name.isNullOrEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }

        if (phone.isNullOrEmpty()) {
            viewState.onToast(LocaleController().getStringInternal("err_empty_fields", R.string.err_empty_fields))
            return
        }

        var profileTypeId: String? = null
        // A theme id is sent only for CONSULTANT profiles once themes are loaded; otherwise
        // profileTypeId stays null.
        if (consultantThemes != null && profileType == ProfileType.CONSULTANT) {
            profileTypeId = consultantThemes?.getOrNull(themeSelectedPosition)?.id
        }
        viewState.showProgress(true, "")
        val createUser = CreateUser(phone, name, null, profileTypeId, profileType)

        // Drops an earlier create request so only the latest result closes the screen or shows an
        // error.
        RxUtil.unsubscribe(createUserDisposable)
        createUserDisposable =
                dataManager.createProfile(createUser)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ user ->
                            rxEventBus.post(
                                UpdateContactsEvent()
                            )
                            viewState.showProgress(false, "")
                            viewState.onCloseFragment()
                        }, { err ->
                            viewState.showProgress(false, "")
                            viewState.onToast(ChatUtils.buildErr(app, err, LocaleController().getStringInternal("err_error", R.string.err_error)))
                        })
    }
}
