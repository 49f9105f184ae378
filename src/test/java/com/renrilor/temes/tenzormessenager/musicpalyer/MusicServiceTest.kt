package com.renrilor.temes.tenzormessenager.musicpalyer

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VoiceMessageCell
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
import java.util.Date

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

    /**
     * Turns the main looper, its clock advancing by [step] a turn, until the condition holds. The player loads and
     * plays on threads of its own that run in real time (its work cycles fall due on the looper's clock): how far they
     * get in a turn depends on the machine's load, so the wait is bounded by time, not by a count of turns. Played
     * here, the voice runs as fast as it is loaded (tens of seconds in one work cycle); a wait for what needs no
     * playing (a pause) keeps the clock still, so the voice can't run on meanwhile.
     */
    private fun waitFor(step: Duration = Duration.ofMillis(10), condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 120_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).run { if (step.isZero) idle() else idleFor(step) }
            Thread.sleep(10)
        }
    }

    /** The OS starts the service and hands its binder to whoever binds it. */
    private fun startService(): MusicService = Robolectric.buildService(MusicService::class.java).create().get().also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), it.onBind(Intent()))
    }

    @Test
    fun playsAVoiceMessageWithSeekingAndNotificationControls() {
        val service = startService()
        val events = ArrayList<String>()
        // Where the voice stood when it started and stopped playing: from the middle it may get to its end within
        // one turn of the looper, so the test can't count on seeing it in between.
        val playedFrom = ArrayList<Long>()
        val stoppedAt = ArrayList<Long>()
        val manager = MusicManager(app)
        manager.updateMusic(arrayListOf(MusicModel("m1", true, "Ann", Uri.fromFile(voice()).toString(), null, false)), 0)
        manager.addListener("m1", "cell", object : MusicManager.MusicListener {
            override fun onReady(play: Boolean, progress: Float, anchorId: String) { events.add("ready") }
            override fun onPlay(anchorId: String) { events.add("play"); playedFrom.add(service.position) }
            override fun onPause(anchorId: String) { events.add("pause") }
            override fun onStop(anchorId: String) { events.add("stop"); stoppedAt.add(service.position) }
            override fun onPlaying(progress: Float, anchorId: String) {}
        })
        waitFor { service.isPlaying }
        assertTrue(events.contains("play"))

        // The notification's pause button, a seek to the middle while paused, then play from there.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val playing = notifications.getNotification(412)
        assertEquals(listOf("Pause", "Previous", "Next"), playing.actions.map { it.title })
        playing.actions[0].actionIntent.send()
        waitFor(Duration.ZERO) { !service.isPlaying }
        assertEquals("pause", events.last())
        assertEquals(listOf("Play", "Previous", "Next", "Stop"), notifications.getNotification(412).actions.map { it.title })
        manager.rewind(50)
        waitFor(Duration.ZERO) { service.position == 60_000L }
        app.sendBroadcast(Intent(MediaNotificationManager.ACTION_PLAY).setPackage(app.packageName))

        // It plays on from the middle to the end of the last message, where the player stops.
        waitFor { events.last() == "stop" }
        assertEquals(listOf("pause", "play", "stop"), events.subList(events.lastIndexOf("pause"), events.size))
        assertTrue(playedFrom.last() in 60_000L..61_000L)
        assertTrue(stoppedAt.last() > 60_000L)
    }

    @Test
    fun aDragOnAVoiceMessageCellSeeksThePlayerThere() {
        val service = startService()
        val file = voice()
        val cell = VoiceMessageCell(app)
        val manager = cell.musicManager
        manager.updateMusic(arrayListOf(MusicModel("m1", true, "Ann", Uri.fromFile(file).toString(), null, false)), 0)
        waitFor { service.isPlaying }
        manager.pause()
        waitFor(Duration.ZERO) { !service.isPlaying }
        val playedFrom = ArrayList<Long>()
        manager.addListener("m1", "test", object : MusicManager.MusicListener {
            override fun onReady(play: Boolean, progress: Float, anchorId: String) {}
            override fun onPlay(anchorId: String) { playedFrom.add(service.position) }
            override fun onPause(anchorId: String) {}
            override fun onStop(anchorId: String) {}
            override fun onPlaying(progress: Float, anchorId: String) {}
        })

        // The paused message's cell, bound as the chat binds it, is dragged on its wave to a quarter.
        val author = UserUI("u1", true, "Ann", "79001112233", null, null, null, ProfileType.DRIVER)
        cell.fillVoiceMessage(MessageUI("m1", 1, "c1", """{"content":{"id":"f1","url":"","name":"voice.wav","size":${file.length()},"duration":120}}""",
            author, 0, Date(), null, MessageType.VOICE, file.path, 0, false, 1, null, null), "m1")
        cell.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        cell.layout(0, 0, 1000, cell.measuredHeight)
        waitFor(Duration.ZERO) { cell.progressView.hasOnClickListeners() }
        val wave = cell.audioWaveView
        val y = (wave.top + wave.bottom) / 2f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0.1f, MotionEvent.ACTION_MOVE to 0.2f, MotionEvent.ACTION_UP to 0.25f)) {
            cell.onTouchEvent(MotionEvent.obtain(0, 0, action, wave.left + wave.width * at, y, 0))
        }
        waitFor(Duration.ZERO) { service.position in 29_000L..31_000L }

        // Played again, it resumes near a quarter of its two minutes.
        manager.resume()
        waitFor { playedFrom.isNotEmpty() }
        assertTrue(playedFrom.last() in 29_000L..31_000L)
    }
}
