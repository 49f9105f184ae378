/*
 * Plays short melodies from the app's raw resources through one shared MediaPlayer, picking them
 * by index from SystemService.soundsPrefixMap. The listen methods turn an index into a resource
 * URI with getReceiveMelodyPath and pass it to playMelody with a stream type. playMelody sets
 * attributes and volume, then prepares asynchronously, and onPrepared starts the sound. At
 * construction, a one-off audio focus request passes its result to onAudioFocusChange, which sets
 * tempVolume, the fixed volume later plays use.
 */
package com.renrilor.temes.tenzormessenager.data

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.os.Build
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService

class SoundHelper(var context: Context) : OnPreparedListener, AudioManager.OnAudioFocusChangeListener {
    private var am: AudioManager? =
        context.getSystemService(
            Context.AUDIO_SERVICE
        ) as AudioManager?
    private val mediaPlayer: MediaPlayer

    private val maxRingtoneVolume: Int
    /**
     * Fixed player volume set by onAudioFocusChange; when null, playMelody works out the volume
     * from the stream's current level instead.
     */
    private var tempVolume: Float? = null

    /**
     * Stream type last applied to the player's attributes, so playMelody rebuilds them only when a
     * caller asks for a different stream.
     */
    private var lastUseStreamType = AudioManager.STREAM_NOTIFICATION

    init {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .setLegacyStreamType(lastUseStreamType)
                .build()
        )
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val focusRequest = if (Build.VERSION.SDK_INT >= 26)
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build() else null
        // The request's result code, not a real focus-change event, is handed to
        // onAudioFocusChange here, setting tempVolume before any melody plays.
        onAudioFocusChange(
            if (focusRequest != null) audioManager.requestAudioFocus(focusRequest) else audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            )
        )
        // The focus is only asked to learn whether sounds may play, and given back at once, so
        // other apps' audio goes on.
        if (focusRequest != null) audioManager.abandonAudioFocusRequest(focusRequest) else audioManager.abandonAudioFocus(this)
        mediaPlayer.setOnPreparedListener(this)

        // Falls back to 0 when the audio service is absent, which turns off volume setting in
        // playMelody.
        maxRingtoneVolume = am?.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) ?: 0
    }

    fun playMelody(uri: Uri, streamType: Int) {
        try {
            // Silent and vibrate ringer modes both end the call before anything plays, yet the
            // listen methods still return true.
            if (am != null && am!!.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return
            }
            if (am != null && am!!.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return
            }
            if (streamType != lastUseStreamType) {
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .setLegacyStreamType(streamType)
                        .build()
                )
                lastUseStreamType = streamType
            }
            // A zero system stream maximum skips volume setting.
            if (maxRingtoneVolume != 0) {

                if (am != null) {
                    // Example: stream volume 5 of max 15 gives about 0.33 for both channels,
                    // unless tempVolume holds a value.
                    val volume: Float = tempVolume ?: (am!!.getStreamVolume(streamType)
                        .toFloat() / am!!.getStreamMaxVolume(streamType))
                    mediaPlayer.setVolume(volume, volume)
                }

            }
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            // reset puts the player back in the idle state that setDataSource requires after an
            // earlier play; prepareAsync returns at once and onPrepared starts playback.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // Any failure is only printed, and the caller gets no signal of it.
            e.printStackTrace()
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        this.mediaPlayer.start()
    }

    /**
     * Ищет мелодию, по приставке в списке известных мелодий soundsPrefixMap и воспроизводит ее
     *
     * @return True удалось ли начать проигрывать мелодию
     */
    fun listenToReceiveSound(index: Int): Boolean {
        if (SystemService.soundsPrefixMap.containsKey(index)) {
            val path = getReceiveMelodyPath(index)
            if (path != null) {
                val melodyUri = Uri.parse(path)
                playMelody(melodyUri, AudioManager.STREAM_MUSIC)
                return true
            }
        }
        return false
    }

    /**
     * Same lookup as listenToReceiveSound but on the notification stream; true only means playback
     * was requested.
     */
    fun listenToNotification(index: Int): Boolean {
        if (SystemService.soundsPrefixMap.containsKey(index)) {
            val path = getReceiveMelodyPath(index)
            if (path != null) {
                val melodyUri = Uri.parse(path)
                playMelody(melodyUri, AudioManager.STREAM_NOTIFICATION)
                return true
            }
        }
        return false
    }


    fun getReceiveMelodyPath(index: Int): String? {
        return if (SystemService.soundsPrefixMap.containsKey(index)) {
            ("android.resource://" + context.packageName
                    + "/raw/" + SystemService.soundsPrefixMap[index])
        } else null
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Any loss gives a quiet 0.1, a full gain clears the override, and every other code mutes
        // to 0.0.
        tempVolume = when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> 0.1f
            AudioManager.AUDIOFOCUS_GAIN -> null
            else -> 0.0f
        }
    }
}
