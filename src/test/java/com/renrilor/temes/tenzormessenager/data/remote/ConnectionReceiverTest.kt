/*
 * Tests how the app follows connectivity broadcasts. network() changes the test network flag and
 * the OS's active network together, then sends CONNECTIVITY_ACTION. The first test reads the
 * connection strip that MainActivity adds to its window. The second mutes a chat while offline,
 * expects the mute saved as a task, and expects that task to reach the server once the network
 * returns.
 */
package com.renrilor.temes.tenzormessenager.data.remote

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import backend.PushFeed
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.fragments.location.BrokerTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWindowManagerImpl

/** ServiceManager's connectivity receiver: the OS reports the network lost and back; the main screen's connection strip follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BrokerTestApp::class)
class ConnectionReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Signing out after each test keeps one test's session out of the next.
     */
    @After fun signOut() = LocationTestApp.signOut()

    private fun network(connected: Boolean) {
        // The app's network and the OS's report change together, so what the app observes agrees
        // with what it can reach.
        LocationTestApp.network.up = connected
        // A null active network means no connection; the connected case reports Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (connected)
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        // Sent after the state is set, because the receiver reads that state when it handles the
        // broadcast.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun theStripAndTheLiveConnectionFollowTheNetwork() {
        LocationTestApp.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The strip is added to the window manager rather than the activity's layout; it is the
        // last LinearLayout added there.
        val strip = Shadow.extract<ShadowWindowManagerImpl>(activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .views.filterIsInstance<LinearLayout>().last()
        // Read anew on each call, because the strip's text changes as the connection does.
        val text = { (strip.getChildAt(0) as TextView).text.toString() }
        waitFor("the live connection") { text() == app.getString(R.string.text_connected) }
        // Once connected, the strip is hidden.
        assertEquals(View.GONE, strip.visibility)

        network(false)
        waitFor("the strip") { text() == app.getString(R.string.text_waiting_for_network) }
        // The strip is visible while there is no network.
        assertEquals(View.VISIBLE, strip.visibility)

        network(true)
        waitFor("the sync") { text() == app.getString(R.string.text_connected) }
        assertEquals(View.GONE, strip.visibility)
        // The live connection is back once the sync is done.
        assertTrue(RabbitService.connected)
    }

    /** A mute the server could not be told of is saved, and the sync when the network is back sends it as participant settings. */
    @Test
    fun aMuteMadeOfflineReachesTheServerWhenTheNetworkIsBack() {
        val dataManager = LocationTestApp.signIn()
        val chat = LocationTestApp.dialogWithNewProfile()
        // The service is created only to get the DbHelper injected into it, so the tasks can be
        // read.
        val dbHelper = Robolectric.buildService(TenzorFirebaseMessagingService::class.java).create().get().dbHelper
        // Re-read on each call, since tasks are saved and removed asynchronously.
        val tasks = { await(dbHelper.getTasks().toList()) }
        dataManager.runRabbit()
        // Connected first, so going offline afterwards is a real loss of the live connection.
        waitFor("the live connection") { RabbitService.connected }
        network(false)
        await(dataManager.muteAndNotifyChat(chat.id, true))
        // The mute could not be sent, so it was stored as exactly one task.
        waitFor("the saved task") { tasks().size == 1 }

        network(true)
        // The task list empties once the retry has been sent.
        waitFor("the retry") { tasks().isEmpty() }
        // The backend has recorded the mute for the signed-in user.
        assertTrue(PushFeed.muted(LocationTestApp.backend, chat.id, LocationTestApp.me))
    }
}
