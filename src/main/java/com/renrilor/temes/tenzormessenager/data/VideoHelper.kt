/*
 * Plays video through ExoPlayer in two modes: one main player bound to a PlayerView, and a keyed
 * pool of muted, looping auto-play players drawn into TextureViews. setMediaSource rebuilds the
 * main player, and it must run before pause, stop or getPlayerPlayPosition do anything. The main
 * player also reacts to audio focus changes and to StopPlayMediaEvent messages on the event bus.
 * addAutoPlayVideo returns an integer key that the other auto-play methods use to find their
 * player. At most MAX_AUTOPLAY_VIDEOS auto-play entries are marked as playing at once; the others
 * wait until a slot frees up.
 */
package com.renrilor.temes.tenzormessenager.data

import android.content.Context
import android.graphics.Matrix
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.view.TextureView
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.StopPlayMediaEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoSize
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class VideoHelper constructor(
    var context: Context, val rxEventBus: RxEventBus
) : Player.Listener, AudioManager.OnAudioFocusChangeListener {

    /**
     * The main player. setMediaSource releases the previous instance before building a new one, so
     * only one main player is held at a time.
     */
    private var exoPlayer: ExoPlayer? = null
    private val defaultDataSourceFactory = DefaultDataSourceFactory(context)
    /**
     * Written by stop and pause with the player's position at that moment, so a caller can later
     * pass it back as startPos.
     */
    var lastStopPosition: Long = 0
    /**
     * Set to true only in setMediaSource; until then stop and pause do nothing to a player and
     * return false.
     */
    private val inited = AtomicBoolean(false)
    private var playListener: PlayListener? = null
    var previosVideoUrl: String? = null
    private var videoUrl: String? = null


    // Maximum number of auto-play videos allowed to play at the same time
    private val MAX_AUTOPLAY_VIDEOS = 4
    /**
     * Keys come from incrementAndGet, so the first key is 1 and each later key is one higher.
     */
    private val autoIncAutoPlayKey = AtomicInteger()

    /**
     * play marks an entry that counts toward MAX_AUTOPLAY_VIDEOS. mute matches the player's
     * volume: true means volume 0, false means volume 1.
     */
    internal data class AutoPlayVideo(
        val player: SimpleExoPlayer,
        val mediaSource: ProgressiveMediaSource,
        var play: Boolean,
        var mute: Boolean
    )

    private val autoPlayPlayerMap = HashMap<Int, AutoPlayVideo>()


    init {
        // Another media source posting an event with isVideo false pauses the main video.
        // setMediaSource posts isVideo true, so this subscription ignores its own event.
        rxEventBus.filteredObservable(StopPlayMediaEvent::class.java).subscribe {
            if (!it.isVideo) pause()
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            playListener?.onPlay()
        }
    }

    /**
     * Calls that change focus only affect a player that is meant to be playing. A permanent or
     * transient loss pauses it, which also drops the PlayListener. Ducking lowers the volume to
     * 0.1, and a later gain restores it to 1.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        exoPlayer?.let { player ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    if (player.playWhenReady) player.volume = 1F
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    if (player.playWhenReady) pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (player.playWhenReady) pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    if (player.playWhenReady) player.volume = 0.1F
                }
            }
        }
    }

    fun setMediaSource(
        url: String,
        simpleExoPlayerView: PlayerView,
        autoPlay: Boolean, startPos: Long = 0,
        playListener: PlayListener? = null
    ) {
        this.playListener = playListener
        videoUrl = url
        // The old player is detached from this listener before release, so its last callbacks
        // cannot reach the new PlayListener.
        exoPlayer?.run {
            removeListener(this@VideoHelper)
            release()
        }
        exoPlayer = SimpleExoPlayer.Builder(context).build().apply {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            val videoSource: MediaSource =
                ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(mediaItem)
            addListener(this@VideoHelper)
            setMediaSource(videoSource)
            prepare()
            // The seek comes before playWhenReady, so autoplay starts from startPos rather than
            // from 0.
            seekTo(startPos)
            playWhenReady = autoPlay
        }.apply {
            simpleExoPlayerView.player = this
        }
        inited.set(true)
        previosVideoUrl = url
        rxEventBus.post(StopPlayMediaEvent(true))
    }

    fun addAutoPlayVideo(
        url: String,
        surfaceView: TextureView,
        playListener: AutoPlayListener? = null
    ): Int {

        // Each call makes a new player and data source factory, so every auto-play video loads on
        // its own.
        val autoPlayKey = autoIncAutoPlayKey.incrementAndGet()

        val player = SimpleExoPlayer.Builder(context).build()
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        val dataSourceFactory = DefaultDataSourceFactory(context)

        val mediaSource: ProgressiveMediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)

        player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING

        player.addListener(object : Player.Listener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    playListener?.onPlay(player.duration)
                }
            }

            override fun onPlayerError(error: PlaybackException) {}

            override fun onLoadingChanged(isLoading: Boolean) {}

            override fun onPositionDiscontinuity(reason: Int) {}

            override fun onRepeatModeChanged(repeatMode: Int) {}

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

            fun onSeekProcessed() {}

            // onPlay is called twice: from onPlayerStateChanged with startRender null, and here
            // with startRender true once a frame is actually drawn.
            override fun onRenderedFirstFrame() {
                if (player.playbackState == Player.STATE_READY) {
                    playListener?.onPlay(player.duration, true)
                }
            }

            override fun onVideoSizeChanged(
                videoSize: VideoSize
            ) {
                val width = videoSize.width
                val height = videoSize.height
                // Example: a 400x200 video in a 300x300 view matches none of the first three
                // cases. The view is taller than the video, so scaleX = (300/200)/(300/400) = 2.
                // scaleY falls to else and stays 1.
                val scaleX = when {
                    width > surfaceView.width && height > surfaceView.height -> {
                        //The video is bigger than the view on both axes
                        width / surfaceView.width.toFloat()
                    }
                    // Example: a 200x100 video in a 400x300 view gives scaleX = 300/100 = 3 here,
                    // and scaleY = 400/200 = 2 below.
                    width < surfaceView.width && height < surfaceView.height -> {
                        //The video is smaller than the view on both axes
                        surfaceView.height.toFloat() / height.toFloat()
                    }
                    surfaceView.width > width -> 1f
                    surfaceView.height > height -> {
                        //Scale on the x axis only
                        (surfaceView.height.toFloat() / height.toFloat()) /
                                (surfaceView.width.toFloat() / width.toFloat())
                    }
                    else -> 1f
                }
                val scaleY = when {
                    width > surfaceView.width && height > surfaceView.height -> {
                        //The video is bigger than the view on both axes
                        height / surfaceView.height.toFloat()
                    }
                    width < surfaceView.width && height < surfaceView.height -> {
                        //The video is smaller than the view on both axes
                        surfaceView.width.toFloat() / width.toFloat()
                    }
                    surfaceView.width > width -> {
                        //Scale on the y axis only
                        (surfaceView.width.toFloat() / width.toFloat()) /
                                (surfaceView.height.toFloat() / height.toFloat())
                    }
                    else -> 1f
                }
                //Scale around the center of the view
                val focusX = surfaceView.width / 2f
                val focusY = surfaceView.height / 2f

                //Build the matrix, set the scaling and focus point
                val matrix = Matrix().apply {
                    setScale(scaleX, scaleY, focusX, focusY)
                }
                //Apply the transformation matrix so it scales
                surfaceView.setTransform(matrix)
            }
        })
        // Counts the entries already playing, before this one is added.
        var play = 0
        if (!autoPlayPlayerMap.isNullOrEmpty()) {
            autoPlayPlayerMap.forEach {
                if (it.value.play) play++
            }
        }
        player.setVideoTextureView(surfaceView)
        player.volume = 0f
        player.repeatMode = Player.REPEAT_MODE_ONE
        var needPlay = false
        // When four entries are already playing, the new player gets no media source and is stored
        // with play false. removeAutoPlayVideo or playAllAutoPlayVideo can start it later.
        if (play < MAX_AUTOPLAY_VIDEOS) {
            player.setMediaSource(mediaSource)
            player.prepare()
            player.playWhenReady = true
            needPlay = true
        }
        // mute starts true because the volume was set to 0 above.
        autoPlayPlayerMap[autoPlayKey] = AutoPlayVideo(player, mediaSource, needPlay, true)
        return autoPlayKey
    }

    /**
     * These getters return null for an unknown key.
     */
    fun getCurrentAutoPlayTime(autoPlayKey: Int) =
        autoPlayPlayerMap[autoPlayKey]?.player?.currentPosition

    fun getCurrentAutoPlayPlay(autoPlayKey: Int) =
        autoPlayPlayerMap[autoPlayKey]?.player?.playWhenReady

    fun getCurrentAutoPlayMute(autoPlayKey: Int) = autoPlayPlayerMap[autoPlayKey]?.mute

    /**
     * Keeps at most one entry audible. Any other unmuted entry is muted first, and then this
     * entry's mute state is toggled. Calling it twice on the same key mutes that entry again.
     */
    fun handleMuteAutoPlayVideos(autoPlayKey: Int) {
        autoPlayPlayerMap[autoPlayKey]?.run {
            val prevUnmute = autoPlayPlayerMap.values.firstOrNull { it != this && !it.mute }
            prevUnmute?.let {
                it.player.volume = 0f
                it.mute = true
            }
            if (mute) {
                player.volume = 1f
                mute = false
            } else {
                this.player.volume = 0f
                mute = true
            }
        }
    }

    fun removeAutoPlayVideo(autoPlayKey: Int) {
        autoPlayPlayerMap.remove(autoPlayKey)?.run {
            player.playWhenReady = false
            // stop and release are posted to the player's application looper rather than run
            // inline. playWhenReady is cleared right away so the video halts before then.
            Handler(player.applicationLooper).post {
                player.stop()
                player.release()
            }
        }
        var play = 0
        if (!autoPlayPlayerMap.isNullOrEmpty())
            autoPlayPlayerMap.forEach {
                if (it.value.play) play++
            }
        if (play < MAX_AUTOPLAY_VIDEOS) {
            // Promotes the first waiting entry in HashMap iteration order, which is not the order
            // the entries were added. At most one entry is promoted per removal.
            autoPlayPlayerMap.values.firstOrNull { !it.play }?.let {
                it.play = true
                it.player.setMediaSource(it.mediaSource)
                it.player.prepare()
                it.player.playWhenReady = true
            }
        }
    }

    fun pauseAllAutoPlayVideo() {
        // play is cleared but the media source stays set, so playAllAutoPlayVideo can resume these
        // players without preparing them again.
        autoPlayPlayerMap.forEach { if (it.value.play) {it.value.play = false; it.value.player.playWhenReady = false}}
    }

    fun playAllAutoPlayVideo() {
        var play = autoPlayPlayerMap.values.count { it.play }
        autoPlayPlayerMap.forEach {
            if (!it.value.play && play < MAX_AUTOPLAY_VIDEOS) {
                // An entry that was queued past the limit has no media item yet. mediaItemCount 0
                // shows that it still needs a source and prepare.
                if (it.value.player.mediaItemCount == 0) {
                    it.value.player.setMediaSource(it.value.mediaSource)
                    it.value.player.prepare()
                }
                it.value.play = true
                it.value.player.playWhenReady = true
                play++
            }
        }
    }

    fun getPlayerPlayPosition(): Long {
        return exoPlayer?.run {
            // The return inside run leaves the whole function. The result is -1 when no player was
            // set up or when the position equals the duration, as it does at the end of playback.
            return if (inited.get() && this.duration != this.currentPosition) this.currentPosition else -1
        } ?: -1
    }

    /**
     * Releases the main player, saving its position first. The return value tells whether a player
     * was ever set up, not whether one was stopped just now.
     */
    fun stop(): Boolean {
        if (inited.get()) {
            exoPlayer?.run {
                lastStopPosition = this.currentPosition
                this.playWhenReady = false
                stop()
                removeListener(this@VideoHelper)
                release()
            }
        }
        playListener = null
        return inited.get()
    }

    fun videoIsInited(): Boolean {
        return inited.get()
    }

    /**
     * Unlike stop, this keeps the player prepared, so playback can resume on the same instance.
     */
    fun pause(): Boolean {
        if (inited.get()) {
            exoPlayer?.run {
                lastStopPosition = currentPosition
                exoPlayer?.playWhenReady = false
            }
        }
        playListener = null
        return inited.get()
    }

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlayerError(error: PlaybackException) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    fun onSeekProcessed() {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    interface PlayListener {
        fun onPlay()
    }

    interface AutoPlayListener {
        /**
         * startRender is null for the ready-state callback and true once the first frame is drawn.
         */
        fun onPlay(duration: Long, startRender: Boolean? = null)
    }
}
