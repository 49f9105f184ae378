/*
 * Drives the SMS-code confirmation screen for one phone number. The screen is shown the formatted
 * number and then a 60-second countdown that keeps the back and resend buttons disabled.
 * createUser checks the entered pin and clears a preferences file. It then runs database
 * preparation, user creation and an optional push-token update on the io scheduler, and reports
 * the outcome to the view on the main thread. requestSmsCode asks the backend for a new code by
 * SMS or by call. Each of the three flows keeps its own Disposable, which is disposed before the
 * flow is restarted and again in onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.phoneformat.PhoneFormat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.DeviceUtil
import com.renrilor.temes.tenzormessenager.utils.EncryptionUtil
import com.renrilor.temes.tenzormessenager.utils.VerificationUtil
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Constructor values come from the calling screen and stay fixed for the presenter's lifetime;
 * lanCode may be null and is forwarded as is to the code requests.
 */
@InjectViewState
class SmsPresenter(val phoneNumber: String, val phoneCode: String,
                   val countryId: String, val onlySms: Boolean, val lanCode: String?) : MvpPresenter<SmsView>() {

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    /**
     * Built in init rather than at declaration because it needs the injected app.
     */
    private val phoneFormat :PhoneFormat



    /**
     * Holds the in-flight SMS or call request, replaced on each requestSmsCode call.
     */
    private var requestSMSCodeDisposable: Disposable? = null
    /**
     * Holds the running countdown, so a restart cancels the previous one instead of running two in
     * parallel.
     */
    private var resendSmsDisposable: Disposable? = null
    private var createUserDisposable: Disposable? = null

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var gson: Gson


    companion object {
        /**
         * Countdown length in milliseconds, compared against elapsed time that grows by 1000 per
         * tick.
         */
        private val TIMER: Long =           60000 // 60 сек
    }


    init {
        // Must run first: app is lateinit, so PhoneFormat(app) before injection would throw
        // UninitializedPropertyAccessException.
        App.applicationComponent!!.inject(this)
        phoneFormat=PhoneFormat(app)
    }

    override fun onFirstViewAttach() {
        // A leading "+" is added only for display; with phoneCode "7" and phoneNumber "9001234567"
        // the formatter receives "+79001234567".
        var phone  = phoneFormat.format( "+"+phoneCode + phoneNumber)
        viewState.onShowPhoneNumber(phone)
        viewState.fillUIElements(onlySms)
        runRecordTimer()
    }


    override fun onDestroy() {
        super.onDestroy()

          // Disposing all three streams stops callbacks that would otherwise call viewState after
          // the presenter is destroyed.
          RxUtil.unsubscribe(createUserDisposable)
          RxUtil.unsubscribe(resendSmsDisposable)
          RxUtil.unsubscribe(requestSMSCodeDisposable)
      }

    fun createUser(pinCode: String) {

        // A non-null result is the message to show; no network request is made in that case.
        val errStr: String? = VerificationUtil.verifyPinCode(5, pinCode, resources)
        if (errStr != null) {
            viewState.onError(errStr)
            return
        }
        val deviceId = DeviceUtil.getDeviceUniqId(app)
        // Sent without the "+" that the displayed number carries.
        val phone =  phoneCode + phoneNumber
        val os: String =Build.VERSION.SDK_INT.toString()
        val device = Build.MODEL
        val bVersion = resources.getString(R.string.backend_version)
        val app_version = "2.5.2"
        val secret_key: String = android.provider.Settings.Secure.getString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID)

        val sms = Sms(deviceId, phone, pinCode, os, device, bVersion, app_version, secret_key)
        viewState.showProgress(true, R.string.msg_verification_pin)

        //клиар удаление опыта и ачивок
        clearAchievementPrefer()
        // Chosen once, when createUser is called; with no token, Single.just(Any()) lets the chain
        // still end in the success callback.
        val fcmTokenObserver: Single <Any> =  if (FirebaseInstanceId.getInstance().token != null) dataManager.updatePushToken() else  Single.just(Any())

        RxUtil.unsubscribe(createUserDisposable)
        // Steps run strictly in order and any error skips the rest and goes to the error callback;
        // subscribeOn applies to the whole upstream regardless of its position after observeOn.
        createUserDisposable = dataManager.prepareDbForNewUser()
            .flatMap { dataManager.createUser(sms).map { it } }
            .flatMap { fcmTokenObserver }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {

                    viewState.showProgress(false, null)
                    viewState.onSuccessUserCreated()


                },
                { error ->

                    viewState.showProgress(false, null)
                    // ChatUtils.buildErr receives the generic err_error text as the fallback
                    // message.
                    viewState.onError(
                        ChatUtils.buildErr(
                            app,
                            error,
                            app.getString(R.string.err_error)
                        )
                    )


                }
            )

    }

    private fun clearAchievementPrefer(){

        // Clears every key in this named preferences file; apply writes asynchronously.
        val sharedPrefs=app.getSharedPreferences("com.renrilor.messenger.base_trophy",Context.MODE_PRIVATE)
        sharedPrefs.edit().clear().apply()

    }

    private fun runRecordTimer() {
        // Starts at -1000 so the first map yields 0; ticks 0..60000 show 60 down to 0 seconds, and
        // the tick at 61000 exceeds TIMER and ends the countdown.
        var millisecond: Long = -1000
        viewState.enableButtonBackAndSendSMS(false)
        RxUtil.unsubscribe(resendSmsDisposable)
        // The emitted 0 is ignored; repeatWhen resubscribes one second after each completion, so
        // only the count of emissions matters.
        resendSmsDisposable = Flowable.just(0)
            .observeOn(AndroidSchedulers.mainThread())
            .repeatWhen { t -> t.delay(1, TimeUnit.SECONDS) }
            .map { millisecond += 1000; millisecond }
            .subscribe(
                { aLong ->
                    if (aLong <= TIMER) {
                     viewState.onResendTimer(((TIMER - aLong) / 1000).toInt(), onlySms)
                    } else {
                        viewState.enableButtonBackAndSendSMS(true)
                        // Disposing from inside onNext stops further repetition.
                        RxUtil.unsubscribe(resendSmsDisposable)
                    }

                },
               {

                }
            )
    }

    /**
     * true requests an SMS, false requests a phone call.
     */
    fun requestSmsCode(sms: Boolean){
        val countryCode = phoneCode
        val phoneNumber = countryCode + phoneNumber
        // The number joined with a fixed string is hashed with EncryptionUtil.sha256 and sent
        // together with the device identifiers.
        val signature: String = phoneNumber + "YOUR_SIGNATURE_SALT"
        val hash: String = EncryptionUtil.sha256(signature)
        val phone = PhoneNumber(phoneNumber, DeviceUtil.getDeviceUniqId(app), hash, android.provider.Settings.Secure.getString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID))

        // Disposes any earlier request so only the latest result reaches the view.
        RxUtil.unsubscribe(requestSMSCodeDisposable)

        val requestCodeFLowable : Completable = if(sms) dataManager.requestSMS(phone, lanCode) else dataManager.requestCall(phone, lanCode)

            viewState.showProgress(true, R.string.msg_get_code)
            requestSMSCodeDisposable = requestCodeFLowable

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        dataManager.setAndSaveLanguage(null, true)
                        viewState.showProgress(false, null)
                        // Only the SMS path restarts the countdown; after a call request the
                        // buttons keep their current state.
                        if (sms) runRecordTimer()




                    },
                    { throwable ->
                        viewState.showProgress(false, null)
                        viewState
                            .onError(ChatUtils.buildErr(app, throwable, app.getString(R.string.err_error)))

                    }
                )


    }



}
