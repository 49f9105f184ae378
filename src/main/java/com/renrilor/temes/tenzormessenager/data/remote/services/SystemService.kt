/*
 * Handles system-level account work by joining HTTP calls, local settings storage, a pending-task
 * database and a message-broker channel. Most methods take a Single from httpHelper and, in a map
 * step, copy fields of the response into globalSetting before passing the response on unchanged.
 * getSettings stores socket, URL and server-clock data, which getServerRelateTime later reads to
 * estimate server time. startSendStatusOnline and stopSendStatusOnline share a flag and a
 * disposable, and they drive a repeating online event sent through rabbitRequestService.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.location.LocationManager

import androidx.core.app.ActivityCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Permissions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PushToken
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UpdateUser
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserCredentials
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Gets every collaborator through the constructor and creates none of them, except the location
 * manager that it looks up from context.
 */
class SystemService(
    val context: Context,
    val httpHelper: HttpHelper,
    val dbHelper: DbHelper,
    val globalSetting: GlobalSetting,
    val gson: Gson,
    val rabbitRequestService: RabbitRequestService
) {

    companion object {
        /**
         * Time in milliseconds between online events in startSendStatusOnline, so one event per
         * minute.
         */
        const val ONLINE_INTERVAL: Long = 60000

        /**
         * Returns a localized label for a sound code. Any code other than the three constants, for
         * example 0, gets the siren label. A new LocaleController is created on each call.
         */
        fun nameOfSound(code: Int): String = when (code) {
            SOUND_SIREN -> LocaleController().getStringInternal("sound_siren", R.string.sound_siren)
            SOUND_BIRD -> LocaleController().getStringInternal("sound_bird", R.string.sound_bird)
            SOUND_TRANSPORT -> LocaleController().getStringInternal("sound_train", R.string.sound_train)
            else -> LocaleController().getStringInternal("sound_siren", R.string.sound_siren)
        }

        const val SOUND_SIREN = 1
        const val SOUND_BIRD = 2
        const val SOUND_TRANSPORT = 3

        /**
         * Anonymous HashMap subclass with an initial capacity of 3, filled in its init block. It
         * is keyed by the SOUND_ constants, so each code maps to one string prefix.
         */
        val soundsPrefixMap: HashMap<Int, String> = object : HashMap<Int, String>(3) {
            init {
                put(SOUND_SIREN, "siren")
                put(SOUND_BIRD, "clock")
                put(SOUND_TRANSPORT, "transport")
            }
        }
    }

    /**
     * Stays null if the system service lookup returns null. In that case the safe calls in the
     * online loop leave the location null.
     */
    var locationManager: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    fun getSettings(): Single<Any> {
        // The backend version comes from app resources and is sent with the settings request.
        val backendVersion = context.resources.getString(R.string.backend_version)
        // The conversion to Flowable and switchMap let the settings response be followed either by
        // a push token update or by a placeholder. last() then turns this back into a Single that
        // emits the final item, or a fresh Any if nothing was emitted.
        return httpHelper
                .getSetting(backendVersion)
                .observeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .switchMap { settings ->
                    globalSetting.saveMainSocketUrl(settings.socket.url)
                    globalSetting.saveMainSocketPort(settings.socket.port)
                    globalSetting.saveSocketVirtualHost(settings.socket.virtualHost)
                    // A null staticUrl leaves the value already stored unchanged.
                    settings.staticUrl?.let {
                        globalSetting.saveStaticUrl(it)
                    }
                    globalSetting.saveUploadMediaUrl(settings.uploadUrl)
                    // Server time and local sync time are saved together, and getServerRelateTime
                    // derives the clock offset from this pair.
                    globalSetting.saveServerTime(settings.serverTime.time)
                    globalSetting.saveSynchronizeTime(System.currentTimeMillis())
                    val instanceId = FirebaseInstanceId.getInstance()
                    val token = instanceId.token
                    // Re-register the push token when the server holds a different one
                    if (token != null && token != settings.fcmToken) {
                        httpHelper
                                .updatePushToken(PushToken(globalSetting.enableNotification, token))
                                .toFlowable()
                    } else
                        Flowable.just(Any())
                }
                .last(Single.just(Any()))
    }

    /**
     * Refreshes the cached profile fields from the server's copy of the current user.
     */
    fun updateMyProfile(): Single<User> =
            httpHelper.getMyProfile()
                    .map { user ->
                        globalSetting.saveNickName(user.name)
                        globalSetting.saveAvatarUrl(user.avatar)
                        globalSetting.savePhoneNumber(user.phone)
                        globalSetting.saveConsultationTypeId(user.consultantTypeId)
                        user
                    }

    fun updatePermissions(): Single<Permissions> =
            httpHelper.getPermissions()
                    .map { permissions ->
                        val json = globalSetting.gson.toJson(permissions, object : TypeToken<Permissions>() {
                        }.type)
                        // Permissions are cached as JSON under a fixed preference key.
                        globalSetting.preferenceHelper.saveCache(json, "PREFERENCE_PERMISSIONS")
                        permissions
                    }

    /**
     * clear() runs before the saves, so settings from any previous account are wiped first. Only
     * the values from the new credentials are stored, and they include the password.
     */
    fun createUser(sms: Sms): Single<UserCredentials> =
            httpHelper.createUser(sms)
                    .map { credentials ->
                        globalSetting.clear()
                        globalSetting.saveMainSocketUrl(credentials.settings.socket.url)
                        globalSetting.saveMainSocketPort(credentials.settings.socket.port)
                        globalSetting.saveSocketVirtualHost(credentials.settings.socket.virtualHost)
                        globalSetting.saveProfileType(credentials.user.profileType)
                        globalSetting.saveUserName(credentials.username)
                        globalSetting.saveConsultationTypeId(credentials.user.consultantTypeId)
                        globalSetting.savePassword(credentials.password)
                        globalSetting.saveProfileId(credentials.user.id)
                        globalSetting.saveNickName(credentials.user.name)
                        globalSetting.savePhoneNumber(credentials.user.phone)
                        globalSetting.saveAvatarUrl(credentials.user.avatar)
                        credentials
                    }

    /**
     * The map lambda's user is the server response, which shadows the argument. A null avatar,
     * name or phone keeps the stored value. Consultation type and profile type are always
     * overwritten, even when they are null.
     */
    fun updateOwnProfile(user: UpdateUser, avatarUrl: String?): Single<User> =
            httpHelper.updateOwnProfile(user, avatarUrl)
                    .map { user ->
                        if (user.avatar != null)
                            globalSetting.saveAvatarUrl(user.avatar)
                        if (user.name != null)
                            globalSetting.saveNickName(user.name)
                        if (user.phone != null)
                            globalSetting.savePhoneNumber(user.phone)
                        globalSetting.saveConsultationTypeId(user.consultantTypeId)
                        globalSetting.saveProfileType(user.profileType)
                        user
                    }

    /**
     * Updates another user by id and stores nothing locally.
     */
    fun updateProfile(userId: String, user: UpdateUser, avatarUrl: String?): Single<User> =
            httpHelper.updateProfile(userId, user, avatarUrl)

    /**
     * Adds the time passed since the last sync to the saved server time. For example, serverTime
     * 1,000,000, sync at local 400,000 and now 410,000 give 1,010,000. If either value is 0 or
     * below, it falls back to the local clock.
     */
    fun getServerRelateTime(): Long {
        val serverTime = globalSetting.serverTime
        val synchronizeTime = globalSetting.synchronizeTime
        return if (serverTime > 0 && synchronizeTime > 0)
            System.currentTimeMillis() - synchronizeTime + serverTime
        else
            System.currentTimeMillis()
    }

    /**
     * Three cases: an explicit language is applied and saved; a null language reapplies the saved
     * one; setPhoneLanguage uses the device language and ignores language.
     */
    fun setAndSaveLanguage(language: String?, setPhoneLanguage: Boolean) {
        val resources = context.resources
        val configuration = resources.configuration
        if (!setPhoneLanguage) {
            if (language != null) {
                configuration.setLocale(Locale(language))
                globalSetting.saveCurrentLanguage(language)
            } else {
                configuration.setLocale(Locale(globalSetting.currentLanguage))
            }
        } else {
            // Resources.getSystem() gives the device configuration rather than the app's changed
            // one. Only the language code is kept, and nothing is saved in this branch.
            val locale = Resources.getSystem().configuration.locale
            configuration.setLocale(Locale(locale.language))
        }
        // Applies the chosen locale to this context's resources.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * If the request fails, the same PushToken is saved as a pending database task. The caller
     * then gets the result of saveNewTask instead of the HTTP error. The Firebase token may be
     * null here.
     */
    fun updatePushTokenWithSaveTask(): Single<Any> {
        val enable = globalSetting.enableNotification
        val token = FirebaseInstanceId.getInstance().token
        val pushToken = PushToken(enable, token)
        return httpHelper
                .updatePushToken(pushToken)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { _ ->
                    // Store the update as a pending task to retry later
                    val jsonBody = gson.toJson(pushToken, object : TypeToken<PushToken>() {
                    }.type)
                    // The task gets a random UUID id, the push token type, the JSON body and the
                    // current time.
                    val baseTask = BaseTask(UUID.randomUUID().toString(), BaseTask.TYPE_UPDATE_PUSH_TOKEN, jsonBody, Date())
                    dbHelper.saveNewTask(baseTask)
                }
    }

    /**
     * Same request as updatePushTokenWithSaveTask but with no fallback, so errors reach the
     * caller.
     */
    fun updatePushToken(): Single<Any> {
        val enable = globalSetting.enableNotification
        val token = FirebaseInstanceId.getInstance().token
        return httpHelper
                .updatePushToken(PushToken(enable, token))
    }

    /**
     * Holds the running interval subscription so that start and stop can cancel it.
     */
    private var updOnlineStatusDisposable: Disposable? = null
    /**
     * Checked on every tick, so a tick already queued after stop sends nothing.
     */
    private var sendStatusOnline: Boolean = false

    /**
     * Any earlier loop is disposed first, so repeated calls do not stack timers. The first tick
     * comes after 100 ms and then every ONLINE_INTERVAL.
     */
    fun startSendStatusOnline() {
        sendStatusOnline = true
        RxUtil.unsubscribe(updOnlineStatusDisposable)
        updOnlineStatusDisposable = Flowable.interval(100, ONLINE_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (sendStatusOnline) {
                        var lastKnownLocation: Location? = null
                        // Only driver profiles look up a location. Other profiles send null
                        // coordinates.
                        if (globalSetting.profileType == ProfileType.DRIVER.value)
                            // Either fine or coarse permission is enough to try the providers.
                            if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                                    (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            ) {
                                // Providers are tried in order GPS, passive, network, and the
                                // first non-null fix is used.
                                lastKnownLocation = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                if (lastKnownLocation == null)
                                    lastKnownLocation = locationManager?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                                if (lastKnownLocation == null)
                                    lastKnownLocation = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            }
                        val lat = lastKnownLocation?.latitude
                        val lng = lastKnownLocation?.longitude
                        val profileId = globalSetting.profileId
                        // A null profileId throws here. RxJava then sends it to the error
                        // consumer, which ends the interval.
                        val event = UserEvent(profileId!!, null, UserEvent.EVENT_ONLINE, lng, lat)
                        rabbitRequestService.sendUserEvent(event)
                    }
                }, Consumer {
                    // Errors are ignored
                })
    }

    /**
     * Clears the flag before disposing, so a tick already running skips sending.
     */
    fun stopSendStatusOnline() {
        sendStatusOnline = false
        RxUtil.unsubscribe(updOnlineStatusDisposable)
    }
}
