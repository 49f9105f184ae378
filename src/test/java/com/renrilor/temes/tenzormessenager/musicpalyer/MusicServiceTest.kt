package com.renrilor.temes.tenzormessenager.musicpalyer

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaTestApp
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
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
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class)
class MusicServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** A voice message as the app keeps it: 16-bit mono PCM WAV, two minutes. */
    private fun voice(): File = File(app.filesDir, "voice.wav").apply {
        val data = 8000 * 2 * 120
        writeBytes(ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(8000); putInt(16000); putShort(2); putShort(16); put("data".toByteArray()); putInt(data)
        }.array())
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun playsAVoiceMessageWithSeekingAndNotificationControls() {
        // The OS starts the service and hands its binder to whoever binds it.
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(Intent()))
        val events = ArrayList<String>()
        val manager = MusicManager(app)
        manager.updateMusic(arrayListOf(MusicModel("m1", true, "Ann", Uri.fromFile(voice()).toString(), null, false)), 0)
        manager.addListener("m1", "cell", object : MusicManager.MusicListener {
            override fun onReady(play: Boolean, progress: Float, anchorId: String) { events.add("ready") }
            override fun onPlay(anchorId: String) { events.add("play") }
            override fun onPause(anchorId: String) { events.add("pause") }
            override fun onStop(anchorId: String) { events.add("stop") }
            override fun onPlaying(progress: Float, anchorId: String) {}
        })
        waitFor { service.isPlaying }
        assertTrue(events.contains("play"))

        // The notification's pause button, a seek to the middle while paused, then play from there.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val playing = notifications.getNotification(412)
        assertEquals(listOf("Pause", "Previous", "Next"), playing.actions.map { it.title })
        playing.actions[0].actionIntent.send()
        waitFor { !service.isPlaying }
        assertEquals("pause", events.last())
        assertEquals(listOf("Play", "Previous", "Next", "Stop"), notifications.getNotification(412).actions.map { it.title })
        manager.rewind(50)
        waitFor { service.position == 60_000L }
        app.sendBroadcast(Intent(MediaNotificationManager.ACTION_PLAY).setPackage(app.packageName))
        waitFor { events.last() == "play" && service.position > 60_000L }

        // At the end of the last message the player stops.
        waitFor { events.last() == "stop" }
    }
}
