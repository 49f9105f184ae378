/*
 * Connects UI views to a bound MusicService: it keeps a copy of the playlist and, for each song
 * id, a map of listeners keyed by an anchor id, and pushes play, pause, stop and progress updates
 * to them. updateMusic is the entry point: it rebuilds the per-song tasks and either hands the
 * list to the running service or starts and binds it, after which onServiceConnected replays the
 * stored list and start position. Each service callback sets currentStatus, forwards it through
 * onSendMusicStatus to every listener of the current song, and emits it on a BehaviorProcessor.
 * onSendMusicStatus also starts or cancels a single shared 100 ms progress poll.
 */
package com.renrilor.temes.tenzormessenager.data.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicModel
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicService
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit

class MusicManager(val context: Context) : MusicService.OnMusicChangeListener {
    private var musicSrv: MusicService? = null
    private var playIntent: Intent? = null
    private var musicBound = false
    private var musicProgressDisposable: Disposable? = null
    /**
     * Maps a song id to the time a listener was last added for it; addListener uses it to evict
     * the songs that were used least recently.
     */
    private val musicLimitListenerMap = HashMap<String, Long>()
    private val musics = ArrayList<MusicModel>()
    /**
     * Song id to task; listeners of a song survive updateMusic as long as the song stays in the
     * new list.
     */
    private val musicTaskMap = HashMap<String, MusicTask>()
    /**
     * Kept so that onServiceConnected can start at the position that was requested before the
     * service was bound.
     */
    private var startPlayPos = -1
    private var fistBound = false
    /**
     * A BehaviorProcessor replays the latest status to each new subscriber.
     */
    private val onNewStatus = BehaviorProcessor.create<MusicStatus>()
    private var currentStatus = MusicStatus.SONG_STOP

    override fun onBuffering(percent: Int) {
    }

    /**
     * Stores SONG_PLAY rather than SONG_RESUME, so listeners take the same onPlay path; only the
     * processor sees SONG_RESUME.
     */
    override fun onResumeSong() {
        // With no service or no current song, nothing happens, not even a change of currentStatus.
        musicSrv?.getCurrentSong()?.let { song ->
            currentStatus = MusicStatus.SONG_PLAY
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
            onNewStatus.onNext(MusicStatus(song.id, MusicStatus.SONG_RESUME))
        }
    }

    override fun onPlaySong() {
        musicSrv?.getCurrentSong()?.let { song ->
            currentStatus = MusicStatus.SONG_PLAY
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
            onNewStatus.onNext(MusicStatus(song.id, MusicStatus.SONG_PLAY))
        }
    }

    override fun onPauseSong() {
        musicSrv?.getCurrentSong()?.let { song ->
            currentStatus = MusicStatus.SONG_PAUSE
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
            onNewStatus.onNext(MusicStatus(song.id, MusicStatus.SONG_PAUSE))
        }
    }

    override fun onStopSong() {
        musicSrv?.getCurrentSong()?.let { song ->
            currentStatus = MusicStatus.SONG_STOP
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
            onNewStatus.onNext(MusicStatus(song.id, MusicStatus.SONG_STOP))
        }
    }

    override fun onChange() {
    }

    /**
     * The status is set before the song lookup, so a stop is stored even without a current song.
     * Listeners are notified before the maps are cleared, because they are looked up through
     * musicTaskMap.
     */
    override fun onReleaseMediaPlayer() {
        currentStatus = MusicStatus.SONG_STOP
        musicSrv?.getCurrentSong()?.let { song ->
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
            onNewStatus.onNext(MusicStatus(song.id, MusicStatus.SONG_STOP))
        }
        musics.clear()
        musicTaskMap.clear()
        musicLimitListenerMap.clear()
    }

    override fun stopService() {
        currentStatus = MusicStatus.SONG_STOP
        musicSrv?.getCurrentSong()?.let { song ->
            musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                onSendMusicStatus(anchorId, listener)
            }
        }
        // Emitted whether or not a current song exists.
        onNewStatus.onNext(MusicStatus("", MusicStatus.ALL_STOP))
        musics.clear()
        musicTaskMap.clear()
        musicLimitListenerMap.clear()
    }

    /**
     * Example: old tasks A and B, new list B and C; B keeps its listener map, C starts empty and A
     * is dropped. All timestamps are cleared, even those of kept songs.
     */
    fun updateMusic(musics: ArrayList<MusicModel>, playPos: Int) {
        this.musics.clear()
        this.musics.addAll(musics)
        val map = HashMap<String, MusicTask>()
        this.musics.forEach {
            musicTaskMap[it.id]?.let { task ->
                map[it.id] = MusicTask(it.id, it, task.listenerMap)
            } ?: run {
                map[it.id] = MusicTask(it.id, it, HashMap())
            }
        }
        musicTaskMap.clear()
        musicLimitListenerMap.clear()
        musicTaskMap.putAll(map)
        startPlayPos = playPos
        // A bound service takes the list directly, in the same call order that onServiceConnected
        // uses.
        musicSrv?.let {
            it.updPlayList(musics)
            it.setSong(playPos)
            it.playNextSong()
        } ?: run {
            // Without a service, start and bind it; onServiceConnected then reads this.musics and
            // startPlayPos.
            fistBound = false
            bindMusicService()
        }
    }

    /**
     * Does nothing if anchorId or listener is null. The listener is stored only if id has a task,
     * which means the song is in the current playlist; otherwise it only gets onReady.
     */
    fun addListener(id: String, anchorId: String?, listener: MusicListener?) {
        val currentSong = musicSrv?.getCurrentSong()
        if (anchorId != null && listener != null) {
            if (currentSong != null && currentSong.id == id) {
                // Progress is null when the duration is zero, so the listener gets onReady(false,
                // 0f) even for the current song.
                getProgressSong()?.progress?.let {
                    listener.onReady(true, it, anchorId)
                } ?: run {
                    listener.onReady(false, 0f, anchorId)
                }
                onSendMusicStatus(anchorId, listener)
            } else {
                listener.onReady(false, 0f, anchorId)
            }

            musicTaskMap[id]?.let {
                it.listenerMap[anchorId] = listener
                musicLimitListenerMap[id] = System.currentTimeMillis()
                // Too many songs hold listeners: drop the listeners of the 15 least recently used ones
                if (musicLimitListenerMap.size > 30) {
                    // toList takes a snapshot, so clearListeners can remove entries while the loop
                    // runs. Example: 31 entries sorted oldest first; the 15 oldest are cleared and
                    // 16 remain, among them the song just stamped.
                    musicLimitListenerMap.toList().sortedBy { (_, timeout) -> timeout }.apply {
                        var count = 0
                        forEach {
                            if (count < 15) {
                                clearListeners(it.first)
                                count++
                            } else {
                                // forEach is inline, so this returns from addListener itself;
                                // nothing follows, so it only ends the loop.
                                return
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * The task stays, so listeners can be added again without another updateMusic.
     */
    fun clearListeners(id: String) {
        musicTaskMap[id]?.listenerMap?.clear()
        musicLimitListenerMap.remove(id)
    }

    fun clearAllListeners() {
        musicTaskMap.forEach {
            it.value.listenerMap.clear()
            musicLimitListenerMap.remove(it.key)
        }
    }

    /**
     * Without tasks, addListener registers nothing until the next updateMusic.
     */
    fun clearTasks() {
        musicTaskMap.clear()
        musicLimitListenerMap.clear()
    }

    /**
     * Gives null when unbound, when there is no current song, or when the duration is zero.
     * Example: position 45,000 of a 180,000 duration gives 25.0. The value is not clamped here.
     */
    fun getProgressSong(): ProgressSong? {
        return musicSrv?.let {
            it.getCurrentSong()?.let { song ->
                if (it.getDuration() != 0L) {
                    val progress =
                        ((it.getPosition() * 100) / it.getDuration()).toFloat()
                    ProgressSong(song.id, progress)
                } else null
            }
        }
    }

    fun pause() {
        musicSrv?.pausePlayer()
    }

    fun resume() {
        musicSrv?.resumeSong()
    }

    fun rewind(progress: Int) {
        musicSrv?.rewindSong(progress)
    }

    /**
     * Called once per listener; each play call first cancels the previous poll, so one poll is
     * left running. SONG_CHANGE matches no branch and does nothing.
     */
    private fun onSendMusicStatus(anchorId: String, listener: MusicListener?) {
        when (currentStatus) {
            MusicStatus.SONG_PAUSE -> {
                RxUtil.unsubscribe(musicProgressDisposable)
                listener?.onPause(anchorId)
            }
            MusicStatus.SONG_PLAY -> {
                listener?.onPlay(anchorId)
                subscribeMusicProgress()
            }

            MusicStatus.SONG_RESUME -> {
                listener?.onPlay(anchorId)
                subscribeMusicProgress()
            }

            MusicStatus.SONG_STOP -> {
                RxUtil.unsubscribe(musicProgressDisposable)
                listener?.onStop(anchorId)
            }

            MusicStatus.ALL_STOP -> {
                RxUtil.unsubscribe(musicProgressDisposable)
                listener?.onStop(anchorId)
            }
        }
    }

    /**
     * New subscribers first receive the most recent status.
     */
    fun subscribeMusicStatus() = onNewStatus

    private val musicConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName) {
            // musicSrv is left set, so after one connection musicBound stays true.
            musicBound = musicSrv != null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as MusicService.MusicBinder
            //get service
            musicSrv = binder.getService()

            musicBound = musicSrv != null
            // Registers this manager before playback starts, so the first play callback reaches
            // it.
            musicSrv!!.subscribe(this@MusicManager)
            if (musicSrv != null) {
                musicSrv!!.updPlayList(musics)
                musicSrv!!.setSong(startPlayPos)
                musicSrv!!.playNextSong()
            }
            fistBound = true
        }
    }

    /**
     * Once playIntent is set, it is never reset here, so later calls do nothing. startService
     * keeps the service running beyond the binding, and BIND_AUTO_CREATE creates it if needed.
     */
    private fun bindMusicService() {
        if (playIntent == null && !musicBound) {
            playIntent = Intent(context, MusicService::class.java)
            context.startService(playIntent)
            context.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun subscribeMusicProgress() {
        RxUtil.unsubscribe(musicProgressDisposable)
        // Emits, completes and is resubscribed 100 ms later, giving a tick about every 100 ms.
        // Ticks are dropped if the main thread lags behind.
        musicProgressDisposable = Flowable.just(1)
                .repeatWhen { t -> t.delay(100, TimeUnit.MILLISECONDS) }
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    musicSrv?.getCurrentSong()?.let { song ->
                        val progress = getProgressSong()?.progress ?: 0f
                        // Clamps to 0–100; progress is 0 when unavailable. Example: a position
                        // past the duration gives 100.
                        val returnProgress = if (progress < 0) 0f
                        else if (progress > 100) 100f
                        else progress
                        musicTaskMap[song.id]?.listenerMap?.forEach { (anchorId, listener) ->
                            listener.onPlaying(returnProgress, anchorId)
                        }
                    }
                }, {
                    // After an error the poll ends until the next play or resume status restarts
                    // it.
                    Log.e("CCC", "errr: ${it.message}")
                })
    }

    /**
     * Each callback receives the anchorId it was registered under. onReady's play flag is true
     * only for the current song with a known progress.
     */
    interface MusicListener {
        fun onReady(play: Boolean, progress: Float, anchorId: String)
        fun onPlay(anchorId: String)
        fun onPause(anchorId: String)
        fun onStop(anchorId: String)
        fun onPlaying(progress: Float, anchorId: String)
    }

    /**
     * listenerMap is keyed by anchorId; registering the same anchor again replaces the old
     * listener.
     */
    private class MusicTask(
            val id: String,
            val musicModel: MusicModel,
            val listenerMap: HashMap<String, MusicListener>
    )

    data class ProgressSong(
            val id: String,
            val progress: Float
    )

    /**
     * SONG_CHANGE is never stored or emitted in this class.
     */
    data class MusicStatus(
            val id: String,
            val status: Int
    ) {
        companion object {
            const val SONG_PLAY = 1
            const val SONG_RESUME = 2
            const val SONG_PAUSE = 3
            const val SONG_CHANGE = 4
            const val SONG_STOP = 5
            const val ALL_STOP = 6
        }
    }
}
