/*
 * Runs the login screen. It loads the country list with the country detected for this device
 * preselected, then checks a phone number and has the user confirm it. Next it may prompt for
 * phone permissions, and finally it asks dataManager for a code by call or SMS. Results reach
 * LoginView only through viewState. The Rx work runs on the io scheduler and reports on the main
 * thread, and both subscriptions are disposed in onDestroy. A request stopped by a permission
 * prompt is kept in pendingRequest and replayed by the two disable methods.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.content.res.Resources
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.google.gson.Gson
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.phoneformat.PhoneFormat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.AppResourceUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.DeviceUtil
import com.renrilor.temes.tenzormessenager.utils.EncryptionUtil
import com.renrilor.temes.tenzormessenager.utils.VerificationUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Phone number and country for login. The code comes by a call when the app may read the calling
 * number (SmsFragment takes the code from it), otherwise by SMS.
 */
@InjectViewState
class LoginPresenter : MvpPresenter<LoginView>() {
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var app: Application

    /**
     * Built in init from the injected app. It formats the number shown in the confirm dialog.
     */
    private val phoneFormat: PhoneFormat
    /**
     * Null until loadCountries succeeds or the view calls getSelectedCountry. requestCall refuses
     * to run while it is null.
     */
    private var country: CountryUI? = null
    /**
     * Set to false by disableShowPhoneStateDialog, after which requestCall no longer stops to ask
     * for phone state.
     */
    private var showPhoneStateDialog = true
    /**
     * Set to false by disableShowPhoneLogPermission, after which requestCall no longer stops to
     * ask for the call log.
     */
    private var showPhoneLogDialog = true
    /** A confirmed request waiting for the answer to a permission prompt. */
    private var pendingRequest: (() -> Unit)? = null
    /**
     * Kept so onDestroy can dispose it; requestDisposable is also disposed before each new
     * request.
     */
    private var countriesDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null

    companion object {
        /** Digits of the number without the country code. */
        private const val PHONE_MIN_LENGTH = 7
        /**
         * Upper bound for the same digit count; both bounds go to VerificationUtil.verifyPhone.
         */
        private const val PHONE_MAX_LENGTH = 12
    }

    init {
        // Injection must run first, because phoneFormat needs app and reading a lateinit property
        // earlier would throw. The !! throws if the component is still null.
        App.applicationComponent!!.inject(this)
        phoneFormat = PhoneFormat(app)
    }

    override fun onFirstViewAttach() {
        loadCountries()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(countriesDisposable)
        RxUtil.unsubscribe(requestDisposable)
    }

    /** All countries, with the one the server detects for this device selected. */
    private fun loadCountries() {
        // First locale of the system configuration rather than the app's, for example "en"; both
        // requests are sent with it.
        val language = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!.language
        // Flags keyed by country code.
        val flags = AppResourceUtil().countryMap
        viewState.showProgress(true, R.string.msg_get_country)
        // zip waits for both requests. If either one fails, only the error branch runs and no
        // country is selected.
        countriesDisposable = Single.zip(
            dataManager.getCountries(0, 300, language).map { UIModelMapper.mapCountriesIU(it) },
            dataManager.initRequest(language),
            BiFunction { list: List<CountryUI>, detected: CountryUI -> Pair(list, detected) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (list, detected) ->
                viewState.showProgress(false, null)
                // Countries with no entry in the map keep the flag they already had.
                list.forEach { item -> flags[item.countryCode]?.let { item.countryFlag = it } }
                // -1 when the detected country is not in the list.
                val pos = list.indexOfFirst { it.countryCode == detected.countryCode }
                viewState.getAllCounties(list, detected.countryCode)
                // maxOf turns -1 into 0, so the view then points at the first entry.
                viewState.updateCountries(list, maxOf(pos, 0))
                // getOrNull(-1) is null, so a detected country that is not in the list is still
                // selected, with its flag taken from the map.
                getSelectedCountry(list.getOrNull(pos) ?: detected.copy(countryFlag = flags[detected.countryCode]))
            }, {
                viewState.showProgress(false, null)
                viewState.onError(resources.getString(R.string.err_request_country))
            })
    }

    fun getSelectedCountry(countryUI: CountryUI) {
        country = countryUI
        // A missing flag is passed as an empty string.
        viewState.onChangeCountryInfo(countryUI.name, countryUI.phoneCode, countryUI.countryFlag ?: "")
    }

    /**
     * Checks the number, asks the user to confirm it, then requests the code: by a call if
     * allowCall and the phone state and call log may be read (each asked for once), else by SMS.
     */
    fun requestCall(phone: String, language: String?, confirmed: Boolean, allowCall: Boolean) {
        // With no country chosen, nothing is sent and the country error is shown.
        val selected = country ?: return viewState.onError(resources.getString(R.string.err_request_country))
        // Keeps only digits, so "912 345-67-89" becomes "9123456789".
        val number = phone.filter { it.isDigit() }
        // A non-null result is an error message. It is shown and the request stops.
        VerificationUtil.verifyPhone(PHONE_MIN_LENGTH, PHONE_MAX_LENGTH, number, resources)?.let {
            return viewState.onError(it)
        }
        // The first pass only shows the number with a + and the country code. The view then calls
        // again with confirmed set to true.
        if (!confirmed) return viewState.showAlertPhoneDialog(phoneFormat.format("+" + selected.phoneCode + number))
        if (allowCall) {
            // Saved before the checks so that either prompt can resume the same request. The
            // replay passes true for both confirmed and allowCall.
            pendingRequest = { requestCall(phone, language, true, true) }
            when {
                // Phone state is asked for before the call log. Each branch returns and leaves
                // pendingRequest in place.
                showPhoneStateDialog && !granted(Manifest.permission.READ_PHONE_STATE) -> return viewState.showPhoneStateDialog()
                showPhoneLogDialog && !granted(Manifest.permission.READ_CALL_LOG) -> return viewState.showPhoneLogDialog()
            }
            // No prompt was needed, so there is nothing to resume.
            pendingRequest = null
        }
        // The code is sent by SMS unless a call was allowed and both permissions are now held. For
        // example, after a declined phone state prompt the code goes by SMS.
        val onlySms = !(allowCall && granted(Manifest.permission.READ_PHONE_STATE) && granted(Manifest.permission.READ_CALL_LOG))
        // Joined without a +, for example "7" + "9123456789" gives "79123456789".
        val fullNumber = selected.phoneCode + number
        // Also carries a device id, a SHA-256 of the full number with a fixed string appended, and
        // ANDROID_ID.
        val request = PhoneNumber(fullNumber, DeviceUtil.getDeviceUniqId(app),
            EncryptionUtil.sha256(fullNumber + "YOUR_SIGNATURE_SALT"),
            Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID))
        viewState.showProgress(true, R.string.msg_get_code)
        // Disposes any earlier request, so its callbacks cannot update the view once this one
        // starts.
        RxUtil.unsubscribe(requestDisposable)
        requestDisposable = (if (onlySms) dataManager.requestSMS(request, language) else dataManager.requestCall(request, language))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showProgress(false, null)
                // onlySms tells the view which way the code was sent.
                viewState.onSuccessRequestSms(selected.phoneCode, number, selected.countryCode, onlySms)
            }, {
                viewState.showProgress(false, null)
                // err_error is the fallback text passed to ChatUtils.buildErr.
                viewState.onError(ChatUtils.buildErr(app, it, app.getString(R.string.err_error)))
            })
    }

    fun disableShowPhoneStateDialog() {
        showPhoneStateDialog = false
        // Replays the stopped request, which now skips this prompt but may still stop at the call
        // log prompt.
        resumeRequest()
    }

    fun disableShowPhoneLogPermission() {
        showPhoneLogDialog = false
        // Replays the stopped request, which no longer stops for the call log.
        resumeRequest()
    }

    private fun resumeRequest() {
        pendingRequest?.let {
            // Cleared before running, because the replay sets it again and may keep it if another
            // prompt is shown.
            pendingRequest = null
            it()
        }
    }

    /**
     * True only when the app currently holds the given permission.
     */
    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED
}
