/*
 * Delivers pushes to TenzorFirebaseMessagingService by calling onMessageReceived and onNewToken
 * straight from the test, against the LocationTestApp back end. Before each test a user signs in
 * and gets a dialog with a new profile, and after it the user signs out. The other side posts
 * through PushFeed, and the service's effects are then polled: the status the back end reports,
 * the notifications the NotificationManager shadow holds, and the rows in the service's own
 * database. Setting LocationTestApp.network.up to false makes the server unreachable. The last
 * test runs under BrokerTestApp so that a live connection and its syncs are there to retry a saved
 * registration.
 */
package com.renrilor.temes.tenzormessenager.servicesmessages

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import backend.PushFeed
import com.google.firebase.messaging.RemoteMessage
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.fragments.location.BrokerTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationTestApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/** Pushes delivered to the service the way the OS does, while the live connection is down (the app in the background). */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocationTestApp::class)
class TenzorFirebaseMessagingServiceTest {
    /**
     * A getter, not a stored value, so each use reads whatever LocationTestApp.backend holds at
     * that moment.
     */
    private val backend get() = LocationTestApp.backend
    private lateinit var service: TenzorFirebaseMessagingService
    private lateinit var chat: ChatUI
    private lateinit var me: String
    private lateinit var other: String

    /**
     * Runs before each test; other is read from the chat just made, so it has to come after
     * dialogWithNewProfile.
     */
    @Before
    fun signInWithADialog() {
        LocationTestApp.signIn()
        chat = LocationTestApp.dialogWithNewProfile()
        service = Robolectric.buildService(TenzorFirebaseMessagingService::class.java).create().get()
        me = LocationTestApp.me
        other = LocationTestApp.partnerIn(chat)
    }

    @After fun signOut() = LocationTestApp.signOut()

    /**
     * Wraps one data entry under key in a RemoteMessage and hands it straight to onMessageReceived
     * on the test thread; the tests use key "message" for a full posted message and "new_message"
     * for a short notice built by newMessagePush.
     */
    private fun push(key: String, json: String) = service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").addData(key, json).build())

    /** The other side writes; returns the message's number in the chat. */
    private fun otherWrites(): Long = JSONObject(PushFeed.post(backend, chat.id, other, "json", TEXT, me).also { lastPosted = it }).getLong("chat_local_id")
    /**
     * Holds the raw reply of the last otherWrites as a side effect of that call, so a test that
     * pushes it as a "message" must call otherWrites first.
     */
    private var lastPosted = ""

    /**
     * Builds the short push by hand from the chat's id, a name, the message's local id and the
     * given status, with the same TEXT content and the other side as author as otherWrites posts.
     */
    private fun newMessagePush(localId: Long, status: Int) = push("new_message", JSONObject().put("chat_id", chat.id).put("chat_name", "Olga")
        .put("chat_type", "dialog").put("chat_local_id", localId).put("message_type", "json").put("message_status", status)
        .put("message_content", TEXT).put("author_id", other).put("author_name", "Olga").toString())

    /**
     * Read afresh on each call, so a waitFor sees notifications posted since the last check.
     */
    private fun notifications() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Goes through await, which turns the main looper until the database answers; an empty list
     * means the message is not stored.
     */
    private fun stored(localId: Long) = await(service.dbHelper.getValidMessages(chat.id, arrayOf(localId)))

    private companion object {
        const val TEXT = "{\"content\":[{\"text\":\"hello\"}]}"
    }

    @Test
    fun aPushedMessageIsStoredConfirmedAndNotified() {
        val localId = otherWrites()
        push("message", lastPosted)

        // The test counts the message as confirmed once the back end reports status 2 for it.
        waitFor("the confirmation") { PushFeed.status(backend, chat.id, localId) == 2 }
        waitFor("the notification") { notifications().isNotEmpty() }
        // The stored author must be the other side, as given in the posted message.
        assertEquals(other, stored(localId).single().author.id)
    }

    @Test
    fun aReadStatusPushMovesTheReadMarkerAndUpdatesTheNotification() {
        val localId = otherWrites()
        push("message", lastPosted)
        waitFor("the notification") { notifications().isNotEmpty() }

        // A second push for the same local id, now with status 3, must take the notification away
        // and bring the chat's new-message count to zero.
        newMessagePush(localId, 3)
        waitFor("the notification gone") { notifications().isEmpty() }
        assertEquals(0L, await(service.dataManager.getFullChatFromDB(chat.id).toSingle()).newMessageCount)
    }

    @Test
    fun aNewMessagePushFetchesTheMessagesByTheirIds() {
        val localId = otherWrites()
        // The push carries only ids and status 1, so the message can be stored only if the service
        // fetches it, after which the back end shows status 2 as for a full push.
        newMessagePush(localId, 1)

        waitFor("the message") { stored(localId).isNotEmpty() }
        assertEquals(2, PushFeed.status(backend, chat.id, localId))
    }

    @Test
    fun aFailedFetchShowsThePushedMessage() {
        val localId = otherWrites()
        // The server can't be reached, so the fetch fails; the notification must then be built
        // from the push's own fields, with its title taken from the name the push carried, and
        // nothing stored.
        LocationTestApp.network.up = false
        newMessagePush(localId, 1)

        waitFor("the notification") { notifications().isNotEmpty() }
        assertEquals("Olga", notifications().single().extras.getString(Notification.EXTRA_TITLE))
        assertTrue(stored(localId).isEmpty())
    }

    @Test
    fun aNewTokenIsRegistered() {
        service.onNewToken("token-1")
        // The token counts as registered once the back end marks pushes active for the signed-in
        // user.
        waitFor("the registration") { PushFeed.pushActive(backend, me) }
    }

    /** A retry that fails again stays saved and lets the sync go on; a later sync gets it through. */
    @Test
    @Config(application = BrokerTestApp::class)
    fun aFailedRegistrationIsSavedAndRetriedByTheSyncs() {
        val app = RuntimeEnvironment.getApplication()
        val tasks = { await(service.dbHelper.getTasks().toList()) }
        // A copy-on-write list, so the subscription can append while waitFor reads it.
        val statuses = CopyOnWriteArrayList<Int>()
        service.dataManager.subscribeOnConnectionStatus().subscribe { statuses += it }
        service.dataManager.runRabbit()
        // The sync below needs the live connection up first, so the test waits for ONLINE.
        waitFor("the live connection") { statuses.last() == ServiceManager.ONLINE }

        LocationTestApp.network.up = false // the device keeps its network, the server can't be reached
        service.onNewToken("token-1")
        // The failed registration is kept as one task in the database.
        waitFor("the saved task") { tasks().size == 1 }
        // Cleared so that the wait below sees only the statuses of the sync the next broadcast
        // starts.
        statuses.clear()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Either status ends the sync; the task must still be there after a retry that failed.
        waitFor("the sync's end") { statuses.any { it == ServiceManager.ONLINE || it == ServiceManager.SYNCHRONIZATION_ERROR } }
        assertEquals(1, tasks().size)

        LocationTestApp.network.up = true
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // With the server reachable again, the next sync's retry empties the tasks and the
        // registration reaches the back end.
        waitFor("the retry") { tasks().isEmpty() }
        assertTrue(PushFeed.pushActive(backend, me))
    }
}
