/*
 * Runs the app against a live REST backend and its RabbitMQ broker. Two users sign in through the
 * app's DataManager. User B then calls the REST API directly with its token, and user A's app must
 * receive B's message over the socket and store it. LiveBackend starts the backend once per JVM,
 * and LiveApp points the app's REST URL at it before App.onCreate runs. The test waits on the
 * status and message streams with waitFor rather than fixed sleeps, because delivery is
 * asynchronous.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq

import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

/** The stand-in with its broker (stubs/backend/start-broker.sh must have started it); shared by the run's tests, stopped with the JVM. */
object LiveBackend {
    /**
     * With by lazy, Backend.start runs once, on first access, whichever of LiveApp or a test
     * reaches it first.
     */
    val backend: Backend by lazy { Backend.start(Properties()).also { Runtime.getRuntime().addShutdownHook(Thread(it::stop)) } }
}

class LiveApp : App() {
    override fun onCreate() {
        // Saved ahead of super.onCreate, so whatever App sets up in onCreate already sees the
        // backend's URL.
        saveRESTHttpUrl(this, LiveBackend.backend.restUrl())
        super.onCreate()
    }
}

// A message B sends reaches A's app live over RabbitMQ and is stored there.
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveApp::class)
class LiveMessagingTest {
    private var app: DataManager? = null

    // the socket's flag is shared by the process: the app's own logout closes it for the tests after this one
    @After fun logout() { app?.logout() }

    /**
     * Signs in through the SMS flow: request a code, read the code the backend issued for that
     * phone with lastCode, and create the user on a freshly prepared database. The returned
     * GlobalSetting is built on the same application context; the caller reads the access token
     * and profile id from it.
     */
    private fun signIn(phone: String): Pair<DataManager, GlobalSetting> {
        val dataManager = MainPresenter().dataManager
        dataManager.requestSMS(PhoneNumber(phone, null, "hash", "app"), "en").blockingAwait()
        // flatMap makes createUser run only after prepareDbForNewUser has emitted.
        await(dataManager.prepareDbForNewUser().flatMap {
            dataManager.createUser(Sms("device-$phone", phone, LiveBackend.backend.lastCode(phone), "35", "robolectric", "1", "2.5.2", "app"))
        })
        await(dataManager.getMyProfile()) // the first signed-in call fetches the access token
        return dataManager to GlobalSetting(RuntimeEnvironment.getApplication(), Gson())
    }

    /**
     * Calls the REST API as user B with a plain OkHttp client, outside the app. Any non-2xx answer
     * fails the test with the path, the code and the body.
     */
    private fun post(token: String, path: String, json: String): JsonObject? {
        val request = Request.Builder().url(LiveBackend.backend.restUrl() + path).header("Authorization", "Bearer $token")
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        OkHttpClient().newCall(request).execute().use {
            val body = it.body()!!.string()
            if (!it.isSuccessful) throw AssertionError("$path: ${it.code()} $body")
            return Gson().fromJson(body, JsonObject::class.java)
        }
    }

    @Test
    fun messageFromAnotherUserArrivesLiveAndIsStored() {
        // B signs in first and only B's token is kept, for the direct REST calls below.
        val bToken = signIn("+79990000002").second.accessToken!!
        val (a, aSetting) = signIn("+79990000001")
        app = a
        val announced = CopyOnWriteArrayList<MessageUI>()
        // Subscribed before anything is sent. The list is a CopyOnWriteArrayList because
        // announcements arrive while waitFor reads it from the test thread.
        a.subscribeOnNewMessage().subscribe { announced.addAll(it) }
        // B gets or creates a dialog with A's profile id; the chat id from the answer addresses
        // the message.
        val chatId = post(bToken, "v2/chat/get_or_create_dialog/", "{\"profile_id\":\"${aSetting.profileId}\"}")!!
            .getAsJsonObject("chat").get("id").asString
        var status = -1
        // Subscribed before runRabbit, so the ONLINE emission cannot be missed.
        a.subscribeOnConnectionStatus().subscribe { status = it }
        a.runRabbit()
        // ONLINE follows the socket's onOpen and the sync it starts: from here on only the socket brings news
        waitFor("A online") { status == ServiceManager.ONLINE }
        // random_id r1 is the id the test later looks for in both the announcement and the stored
        // message. The message content is JSON encoded inside a JSON string.
        post(bToken, "v2/chat/send_message/", "{\"chat_id\":\"$chatId\",\"random_id\":\"r1\",\"message_type\":\"json\"," +
                "\"content\":\"{\\\"content\\\":[{\\\"text\\\":\\\"live\\\"}]}\"}")

        waitFor("the live message") { announced.any { it.id == "r1" } }
        // The announced message's localId is the key for getMessages, so the stored copy must
        // carry the same id and chat.
        val stored = await(a.getMessages(chatId, arrayOf(announced.first { it.id == "r1" }.localId)))
        assertEquals("r1", stored.single().id)
        assertEquals(chatId, stored.single().chatId)
    }
}
