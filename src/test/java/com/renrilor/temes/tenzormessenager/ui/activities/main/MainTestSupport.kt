package com.renrilor.temes.tenzormessenager.ui.activities.main

import android.os.Looper
import backend.Backend
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import io.reactivex.Single
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.time.Duration
import java.util.Properties
import java.util.concurrent.atomic.AtomicReference

/** One back-end stand-in (no broker) for the tests of the main screen's area. */
object TestBackend {
    /** Its settings, read on each request: a test may change one (e.g. backend.apk.versionCode) and must put it back. */
    val settings = Properties().apply { setProperty("backend.amqp", "off") }
    val backend: Backend by lazy { Backend.start(settings) }
}

/** The app pointed at the stand-in through its own server setting, as TestActivity points it. */
class BackendApp : App() {
    override fun onCreate() {
        saveRESTHttpUrl(this, TestBackend.backend.restUrl())
        super.onCreate()
    }
}

/**
 * Before each test, whatever its app, the app the last test left is logged out as its own logout does (live connection,
 * reconnect polling and sync stop): the live connection's flag is the process's, so a connection or reconnect loop left
 * running upsets the tests after it. Robolectric finds this in META-INF/services.
 */
class LogOutLastApp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (App.applicationComponent != null) runCatching { logOut(MainPresenter().dataManager) }
    }
}

/** The app's own logout, with the main looper run so that its clearing of the (process-wide) database is queued now. */
fun logOut(dataManager: DataManager) {
    dataManager.logout()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper (and its clock) until the condition holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The result of a call that needs the main looper turning (the database's calls do). */
fun <T : Any> await(single: Single<T>): T {
    val result = AtomicReference<Any>()
    single.subscribe({ result.set(it) }, { result.set(it) })
    waitFor("a result") { result.get() != null }
    (result.get() as? Throwable)?.let { throw it }
    @Suppress("UNCHECKED_CAST")
    return result.get() as T
}

/** Signs a phone in the way SmsPresenter does (code by SMS, fresh database, device registered). */
fun signIn(phone: String): DataManager = signIn(phone, TestBackend.backend)

/** The same against the given stand-in (the one the app is pointed at). */
fun signIn(phone: String, backend: Backend): DataManager {
    val dataManager = MainPresenter().dataManager
    await(dataManager.requestSMS(PhoneNumber(phone, null, "hash", "app"), "en").toSingleDefault(Unit))
    await(dataManager.prepareDbForNewUser()
        .flatMap { dataManager.createUser(Sms("device-$phone", phone, backend.lastCode(phone), "35", "robolectric", "1", "2.5.2", "app")) })
    return dataManager
}
