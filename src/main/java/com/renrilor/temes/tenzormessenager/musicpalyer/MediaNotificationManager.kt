/*
 * Builds and posts a media-style playback notification for a MusicService, and turns taps on its
 * buttons back into calls on that service. The constructor prepares one broadcast PendingIntent
 * per action and clears any notification already posted under the fixed id. startNotification must
 * run first: it stores the track, builds the notification, registers this object as the receiver
 * for the six actions and posts it, while later calls only repost. onReceive maps each action to a
 * service call or stops the service, and stopNotification cancels the notification and unregisters
 * the receiver.
 */
package com.renrilor.temes.tenzormessenager.musicpalyer

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.RemoteException

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.R

class MediaNotificationManager @Throws(RemoteException::class) constructor(private val mService: MusicService) : BroadcastReceiver() {

    private val mNotificationManager: NotificationManager
    /**
     * Null until startNotification stores a track; createNotification dereferences it with !!, so
     * it must be set before any build.
     */
    private var musicContainer: MusicModel? = null

    private val mNotificationColor: Int
    private val mPauseIntent: PendingIntent
    private val mPlayIntent: PendingIntent
    private val mPreviousIntent: PendingIntent
    private val mNextIntent: PendingIntent
    private val mDissmissIntent: PendingIntent
    private val mStopCastIntent: PendingIntent

    /**
     * True between a first successful startNotification and stopNotification; it keeps receiver
     * registration to once and unregistration to after it.
     */
    private var mStarted: Boolean = false

    init {
        val pkg = mService.packageName
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for an equal Intent; the six
        // below share REQUEST_CODE but stay distinct because their actions differ.
        val pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT
        mNotificationManager =
            mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationColor = ContextCompat.getColor(mService, R.color.colorMain)

        // setPackage limits each broadcast to this app's package, so only receivers inside it get
        // the taps.
        mPauseIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE,
            Intent(MediaNotificationManager.ACTION_PAUSE).setPackage(pkg),
            pendingIntentFlags
        )
        mPlayIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE,
            Intent(MediaNotificationManager.ACTION_PLAY).setPackage(pkg),
            pendingIntentFlags
        )
        mPreviousIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE,
            Intent(MediaNotificationManager.ACTION_PREV).setPackage(pkg),
            pendingIntentFlags
        )
        mNextIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE, Intent(MediaNotificationManager.ACTION_NEXT).setPackage(pkg),
            pendingIntentFlags
        )
        mDissmissIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE, Intent(MediaNotificationManager.ACTION_DISMISS_NOTIFICATION).setPackage(pkg),
            pendingIntentFlags
        )
        mStopCastIntent = PendingIntent.getBroadcast(
            mService,
            REQUEST_CODE, Intent(MediaNotificationManager.ACTION_STOP_CASTING).setPackage(pkg),
            pendingIntentFlags
        )

        // Removes any playback notification still posted before a new one is built.
        mNotificationManager.cancel(NOTIFICATION_ID)

    }

    /**
     * Always stores the new track first. On the first call the receiver is registered before
     * notify, so buttons work as soon as the notification shows; mStarted flips only after both
     * steps.
     */
    fun startNotification(musicContainer: MusicModel) {
        this.musicContainer = musicContainer
        if (!mStarted) {
            val notification = createNotification()
            if (notification != null) {
                val filter = IntentFilter()
                filter.addAction(MediaNotificationManager.ACTION_NEXT)
                filter.addAction(MediaNotificationManager.ACTION_PAUSE)
                filter.addAction(MediaNotificationManager.ACTION_PLAY)
                filter.addAction(MediaNotificationManager.ACTION_PREV)
                filter.addAction(MediaNotificationManager.ACTION_STOP_CASTING)
                filter.addAction(MediaNotificationManager.ACTION_DISMISS_NOTIFICATION)

                mService.registerReceiver(this, filter)
                mNotificationManager.notify(NOTIFICATION_ID, notification)
                mStarted = true
            }
        } else {
            // Posting again under the same NOTIFICATION_ID replaces the shown notification in
            // place, and setOnlyAlertOnce keeps it silent.
            mNotificationManager.notify(
                NOTIFICATION_ID,
                createNotification()
            )
        }
    }

    /**
     * mStarted is cleared before cancel and unregister, and an IllegalArgumentException from them
     * is caught and ignored, so a later startNotification registers again either way.
     */
    fun stopNotification() {
        if (mStarted) {
            mStarted = false

            try {
                mNotificationManager.cancel(
                    NOTIFICATION_ID
                )
                mService.unregisterReceiver(this)
            } catch (ex: IllegalArgumentException) {
            }

        }
    }

    /**
     * Pause, next, play and previous go to the matching MusicService calls; stop-casting and
     * dismiss both stop the service through an explicit intent. Other actions fall through the
     * when and do nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        when (action) {
            MediaNotificationManager.ACTION_PAUSE -> mService.pausePlayer()
            MediaNotificationManager.ACTION_NEXT -> mService.playNext()
            MediaNotificationManager.ACTION_PLAY -> mService.resumeSong()
            MediaNotificationManager.ACTION_PREV -> mService.playPrev()
            MediaNotificationManager.ACTION_STOP_CASTING -> context.stopService(
                Intent(
                    context,
                    MusicService::class.java
                )
            )

            MediaNotificationManager.ACTION_DISMISS_NOTIFICATION -> {
                context.stopService(
                    Intent(
                        context,
                        MusicService::class.java
                    )
                )
            }
        }
    }

    /**
     * Reads musicContainer and the service's current playing state each time, so reposting after a
     * state change updates both the buttons and the compact layout.
     */
    private fun createNotification(): Notification {

        var title = ""
        // The title is the voice string only for voice tracks; otherwise it stays empty.
        title = if (musicContainer!!.voice)
            mService.getString(R.string.text_music_voice)
        else
            ""
        var subTitle = ""
        // A null singer leaves the subtitle empty.
        if (musicContainer!!.singer != null) {
            subTitle = musicContainer!!.singer!!
        }

        // Only on API 26+ and only once: the channel's name and description come from the track
        // current at creation, and later calls find the channel and skip this block.
        if (shouldCreateNowPlayingChannel()) {
            val notificationChannel = NotificationChannel(
                MediaNotificationManager.NOW_PLAYING_CHANNEL,
                title,
                NotificationManager.IMPORTANCE_LOW
            )

            notificationChannel.description = subTitle
            // Low importance plus no sound, lights, vibration or badge keeps each track update
            // quiet.
            notificationChannel.setSound(null, null)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }


        val notificationBuilder =
            NotificationCompat.Builder(mService, MediaNotificationManager.NOW_PLAYING_CHANNEL)

        // Action order fixes the indices that setShowActionsInCompactView uses: 0 play/pause, 1
        // previous, 2 next, and 3 stop when not playing.
        addPlayPauseAction(notificationBuilder)

        notificationBuilder.addAction(
            R.drawable.ic_music_skip_previous_48,
            mService.getString(R.string.label_music_skip_previous), mPreviousIntent
        )

        notificationBuilder.addAction(
            R.drawable.ic_music_skip_next_48,
            mService.getString(R.string.label_music_skip_next), mNextIntent
        )

        // While playing, the compact view shows previous, play/pause, next, which are indices 1, 0
        // and 2.
        if (mService.isPlaying()) {
            notificationBuilder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(1, 0, 2)
            )
        } else {
            // Stop is added only in this branch, so index 3 exists only when the service is not
            // playing.
            notificationBuilder.addAction(
                R.drawable.ic_stop_48,
                mService.getString(R.string.label_music_skip_stop), mStopCastIntent
            )
            // When not playing, the compact order is stop, play/pause, next.
            notificationBuilder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(3, 0, 2)
            )
        }
        // Auto-cancel is off so a tap leaves the notification in place, the time and chronometer
        // are hidden, and public visibility shows the full content on the lock screen.
        notificationBuilder

            .setColor(mNotificationColor)

            .setShowWhen(false)

            .setUsesChronometer(false)

            .setOnlyAlertOnce(true)

            .setAutoCancel(false)

            .setSmallIcon(R.drawable.ic_notification_small)

            .setCategory(NotificationCompat.CATEGORY_SERVICE)

            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            .setContentTitle(title)
            .setContentText(subTitle)

        return notificationBuilder.build()
    }


    /**
     * Always the first action added, index 0: pause with its intent while playing, play otherwise.
     */
    private fun addPlayPauseAction(builder: NotificationCompat.Builder) {
        val label: String
        val icon: Int
        val intent: PendingIntent
        if (mService.isPlaying()) {
            label = mService.getString(R.string.label_music_pause)
            icon = R.drawable.ic_music_pause_48
            intent = mPauseIntent
        } else {
            label = mService.getString(R.string.label_music_play)
            icon = R.drawable.ic_music_play_48
            intent = mPlayIntent
        }
        builder.addAction(
            NotificationCompat.Action(
                icon, label,
                intent
            )
        )
    }

    /**
     * While playing, when is set to now minus the position: with getPosition at 30000 and the
     * clock at T, when becomes T minus 30000, so the chronometer counts from that moment.
     */
    private fun setNotificationPlaybackState(builder: NotificationCompat.Builder) {
        if (mService.isPlaying()) {

            builder.setWhen(System.currentTimeMillis() - mService.getPosition())
                .setShowWhen(true)
                .setUsesChronometer(true)

        } else {
            // When not playing, the time is zeroed and hidden; both branches then mark the
            // notification ongoing.
            builder.setWhen(0)
                .setShowWhen(false)
                .setUsesChronometer(false)
        }

        builder.setOngoing(true)
    }


    /**
     * The && short-circuits, so nowPlayingChannelExists, an API 26 call, is never reached on older
     * versions.
     */
    private fun shouldCreateNowPlayingChannel(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.nowPlayingChannelExists()
    }

    /**
     * getNotificationChannel needs API 26, so callers must check the version first, as
     * shouldCreateNowPlayingChannel does.
     */
    @TargetApi(26)
    private fun nowPlayingChannelExists(): Boolean {
        return mNotificationManager.getNotificationChannel(
            MediaNotificationManager.NOW_PLAYING_CHANNEL
        ) != null
    }

    private fun fetchBitmapFromURLAsync(
        builder: NotificationCompat.Builder,
        url: String,
        defaultIcon: Bitmap
    ) {

    }


    companion object {

        /**
         * Shared by all six PendingIntents, which stay distinct by action.
         */
        private val REQUEST_CODE = 100

        /**
         * Each action string must match both its PendingIntent in init and the IntentFilter in
         * startNotification for taps to reach onReceive.
         */
        const val ACTION_NEXT = "com.renrilor.temes.tenzormessenager.next"
        const val ACTION_PAUSE = "com.renrilor.temes.tenzormessenager.pause"
        const val ACTION_PLAY = "com.renrilor.temes.tenzormessenager.play"
        const val ACTION_PREV = "com.renrilor.temes.tenzormessenager.prev"
        const val ACTION_STOP_CASTING = "com.renrilor.temes.tenzormessenager.stop_cast"
        const val ACTION_DISMISS_NOTIFICATION = "com.renrilor.temes.tenzormessenager.dismiss"
        /**
         * One fixed id, so each post replaces the same notification and cancel removes it.
         */
        private val NOTIFICATION_ID = 412
        /**
         * The channel id is both created and posted to here.
         */
        const val NOW_PLAYING_CHANNEL = "com.renrilor.temes.tenzormessenager.NOW_PLAYING"
    }

}
