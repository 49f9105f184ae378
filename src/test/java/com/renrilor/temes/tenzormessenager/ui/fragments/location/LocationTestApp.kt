package com.renrilor.temes.tenzormessenager.ui.fragments.location

import backend.Backend
import backend.PushFeed
import com.google.firebase.messaging.RemoteMessage
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.LiveBackend
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.logOut
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn as signInPhone
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import org.json.JSONObject
import org.robolectric.Robolectric
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * For the location, push and connectivity tests: the app reaches the shared stand-in (TestBackend, or LiveBackend
 * with its broker) through the device's network, a relay a test can cut for the error paths.
 */
open class LocationTestApp(private val stack: () -> Network = { plain }) : App() {
    override fun onCreate() {
        network = stack()
        saveRESTHttpUrl(this, network.url)
        super.onCreate()
    }

    companion object {
        val plain by lazy { Network(TestBackend.backend) }
        val broker by lazy { Network(LiveBackend.backend) }
        lateinit var network: Network
        val backend: Backend get() = network.backend
        private var phones = 0

        val dataManager: DataManager get() = MainPresenter().dataManager
        val me: String get() = MainPresenter().globalSetting.profileId!!

        /** The other side of a dialog (its id joins both profile ids). */
        fun partnerIn(chat: ChatUI) = chat.id.split(":").first { it != me }

        /** Signs a new phone in, as the sign-in screens do. */
        fun signIn(): DataManager = signInPhone("7900444" + "%04d".format(++phones), backend)

        /** The network back, then the app's own logout; waits until no live connection is left (its flag is the process's). */
        fun signOut() {
            network.up = true
            logOut(dataManager)
            waitFor("the live connection closed") { !RabbitService.connected }
        }

        /** A new profile the back end's administrator made; returns its id. */
        fun newProfile(name: String = "Olga"): String = backend.seedProfile("7900333" + "%04d".format(++phones), name, "driver", null)

        /** A dialog with a new profile; returns the chat. */
        fun dialogWithNewProfile(): ChatUI = await(dataManager.getOrCreateDialog(CreateDialog(newProfile())).firstOrError())

        /** Someone else in the chat sends a message, which reaches the app in a push; returns it as stored. */
        fun receive(chat: ChatUI, type: String, content: String, from: String = partnerIn(chat)): MessageUI {
            val json = PushFeed.post(backend, chat.id, from, type, content, me)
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
                if (!up) open.forEach { it.close() } // cut while this one was being joined
                pump(client, target); pump(target, client)
            }
        }
    }

    private fun pump(from: Socket, to: Socket) = thread(isDaemon = true) {
        runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
        from.close(); to.close(); open -= setOf(from, to)
    }
}
