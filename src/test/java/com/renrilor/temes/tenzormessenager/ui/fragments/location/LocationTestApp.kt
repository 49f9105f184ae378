package com.renrilor.temes.tenzormessenager.ui.fragments.location

import android.os.Looper
import backend.Backend
import backend.PushFeed
import com.google.firebase.messaging.RemoteMessage
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService
import com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter
import io.reactivex.Single
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.time.Duration
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/** The app pointed at the back-end stand-in, through the device's network, by its own server setting (as TestActivity does). */
open class LocationTestApp(private val stack: () -> Network = { plain }) : App() {
    override fun onCreate() {
        network = stack()
        saveRESTHttpUrl(this, network.url)
        super.onCreate()
    }

    companion object {
        val plain by lazy { Network(Backend.start(Properties().apply { setProperty("backend.amqp", "off") })) }
        val broker by lazy { Network(Backend.start(Properties())) }
        lateinit var network: Network
        val backend: Backend get() = network.backend
        private var phones = 0

        val dataManager: DataManager get() = TomtomRoutePresenter(null).dataManager
        val me: String get() = TomtomRoutePresenter(null).globalSetting.profileId!!

        /** The other side of a dialog (its id joins both profile ids). */
        fun partnerIn(chat: ChatUI) = chat.id.split(":").first { it != me }

        /** Signs a new phone in with the code the back end sent it, as the sign-in screens do. */
        fun signIn(): DataManager {
            val phone = "7900444" + "%04d".format(++phones)
            dataManager.requestSMS(PhoneNumber(phone, null, "", ""), "en").blockingAwait()
            await(dataManager.prepareDbForNewUser()
                .flatMap { dataManager.createUser(Sms("t-$phone", phone, backend.lastCode(phone), "35", "robolectric", "1", "2.5.2", "t")) })
            return dataManager
        }

        /** A dialog with a new profile the back end's administrator made; returns the chat. */
        fun dialogWithNewProfile(): ChatUI {
            val other = backend.seedProfile("7900333" + "%04d".format(++phones), "Olga", "driver", null)
            return await(dataManager.getOrCreateDialog(CreateDialog(other)).firstOrError())
        }

        /** The other side of the dialog sends a message, which reaches the app in a push; returns it as stored. */
        fun receive(chat: ChatUI, type: String, content: String): MessageUI {
            val json = PushFeed.post(backend, chat.id, partnerIn(chat), type, content, me)
            val service = Robolectric.buildService(TenzorFirebaseMessagingService::class.java).create().get()
            service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").addData("message", json).build())
            val stored = { await(service.dbHelper.getValidMessages(chat.id, arrayOf(JSONObject(json).getLong("chat_local_id")))) }
            waitFor("the message stored") { stored().isNotEmpty() }
            return stored().single()
        }
    }
}

/** An app whose back end has its broker, so the live connection can open. */
class BrokerTestApp : LocationTestApp({ broker })

/** The device's network to the back end's REST host: a relay that can be cut (every connection dropped) and restored. */
class Network(val backend: Backend) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val open = CopyOnWriteArrayList<Socket>()
    @Volatile var up = true
        set(value) { field = value; if (!value) open.forEach { it.close() } }
    val url = "http://127.0.0.1:${server.localPort}/"

    init {
        thread(isDaemon = true) {
            while (true) {
                val client = server.accept()
                if (!up) { client.close(); continue }
                val target = URI(backend.restUrl()).let { Socket(it.host, it.port) }
                open += listOf(client, target)
                pump(client, target); pump(target, client)
            }
        }
    }

    private fun pump(from: Socket, to: Socket) = thread(isDaemon = true) {
        runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
        from.close(); to.close(); open -= setOf(from, to)
    }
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
