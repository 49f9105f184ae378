/*
 * Runs music playback as a bound Android service around an ExoPlayer instance, holding a playlist
 * of MusicModel tracks and an index into it. Clients bind through MusicBinder, load tracks with
 * updPlayList, pick one with setSong and start it with playNextSong; playNext and playPrev move
 * the index and then call playNextSong. Player state callbacks set isReady, advance when a track
 * ends and refresh the media notification, while registered OnMusicChangeListener objects hear
 * about play, pause, resume, stop and release. Audio focus loss, noisy-audio broadcasts and a
 * video StopPlayMediaEvent on the event bus pause playback, and the service posts a non-video
 * StopPlayMediaEvent whenever it starts or resumes a track.
 */
package com.renrilor.temes.tenzormessenager.musicpalyer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.widget.Toast;

import com.renrilor.temes.tenzormessenager.App;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.rxbus.events.StopPlayMediaEvent;
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;

public class MusicService extends Service
        implements Player.Listener, AudioManager.OnAudioFocusChangeListener{

    // OnMusicChangeListener
    private ArrayList<OnMusicChangeListener> onMusicChangeListeners = new ArrayList<>();

    //binder
    private final IBinder musicBind = new MusicBinder();

    /**
     * Filled by MusicService_MembersInjector during onCreate; it must be set before
     * subscribeOnPlayVideoPlayer runs.
     */
    @Inject
    RxEventBus rxEventBus;
    private Disposable subscriptionPlayVideoPlayer;

    /**
     * Set when the player reports STATE_READY and cleared when a new track is loaded or playback
     * fails; position, duration, seeking and pausing are ignored while it is false.
     */
    private boolean isReady;
    /**
     * Static, so the flag is shared by every instance: set in onCreate, cleared in stopService,
     * read through isRun().
     */
    private static boolean isRun;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
    private ArrayList<MusicModel> songs = new ArrayList<>();
    private SimpleExoPlayer exoPlayer;
    /**
     * songPosn is the index to play and prevPosn the index whose track was last marked playing; -1
     * means none has been chosen yet.
     */
    private int songPosn = -1, prevPosn = -1;
    //shuffle flag and random
    private boolean shuffle = false, repeat = false;
    private Random rand;
    private BroadcastReceiver receiver;
    private MediaNotificationManager mMediaNotificationManager;
    private DefaultDataSourceFactory httpDataSourceFactory;
    private PowerManager.WakeLock wakeLock;

    // lifecycle
    @Override
    public void onCreate() {
        //create the service
        super.onCreate();

        // Injection has to come before the subscription below, which reads rxEventBus.
        App.Companion.getApplicationComponent().inject(this);
        subscribeOnPlayVideoPlayer();

        isRun = true;
        //random
        rand = new Random();
        httpDataSourceFactory = new DefaultDataSourceFactory(getBaseContext());

        initPlayer();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        regBroadcastReceiver();

        // If the notification manager cannot be built the field stays null, and every notification
        // call below checks for that.
        try {
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //activity will bind to service
    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    public void subscribeOnPlayVideoPlayer()
    {
        // Drops any earlier subscription first, so calling this again leaves a single active one.
        RxUtil.INSTANCE.unsubscribe(this.subscriptionPlayVideoPlayer);

        this.subscriptionPlayVideoPlayer = this.rxEventBus
                .filteredObservable(StopPlayMediaEvent.class)
                .subscribe(new Consumer<StopPlayMediaEvent>() {
                    @Override
                    public void accept(StopPlayMediaEvent stopPlayMediaEvent) throws Exception {
                        // Only video events pause music; the events this service posts itself
                        // carry false and so never pause it.
                        if(stopPlayMediaEvent.isVideo()) {
                            pausePlayer();
                        }
                    }
                });
    }

    /**
     * Besides stopping the service, tells listeners and clears isRun; playNext calls it when the
     * index runs past the last track.
     */
    @Override
    public boolean stopService(Intent name) {

        if(mMediaNotificationManager != null)
            mMediaNotificationManager.stopNotification();

        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.stopService();
        }

        isRun = false;
        return super.stopService(name);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Listeners hear onChange on each transition into STATE_READY, which is when getPosition
        // and getDuration start returning real values.
        if (playbackState == Player.STATE_READY) {
            isReady = true;

            for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
                onMusicChangeListener.onChange();
            }
        }

        // A finished track advances exactly like a Next press, so shuffle and repeat apply here
        // too.
        if(playbackState == Player.STATE_ENDED){
            playNext();
        }
        updateNotification();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Clearing isReady makes getPosition and getDuration return 0 and pausePlayer do nothing
        // until another track becomes ready.
        isReady = false;

        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onStopSong();
        }

        Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Volume is restored only while playback is wanted, undoing the 0.1 duck set further
            // down.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (exoPlayer == null) return;
                if (exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setVolume(1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (exoPlayer == null) return;
                if (exoPlayer.getPlayWhenReady()) {
                    pausePlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (exoPlayer == null) return;
                if (exoPlayer.getPlayWhenReady()) {
                    pausePlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (exoPlayer == null) return;
                if (exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setVolume(0.1f);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The partial wake lock taken in initPlayer is held for the whole life of the service and
        // let go here.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        RxUtil.INSTANCE.unsubscribe(this.subscriptionPlayVideoPlayer);

        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onReleaseMediaPlayer();
        }

        if (mMediaNotificationManager != null)
            mMediaNotificationManager.stopNotification();

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        setStateUnplay();

        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);

        // exoPlayer is null afterwards; the audio focus handler checks for that.
        exoPlayer.stop();
        exoPlayer.release();
        exoPlayer = null;

        stopForeground(true);
    }

    /**
     * Clears the playing flag first, because prevPosn still indexes the old list; songPosn and
     * prevPosn are kept and now point into the new list.
     */
    public void updPlayList(ArrayList<MusicModel> theSongs) {
        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onStopSong();
        }
        setStateUnplay();
        this.songs.clear();
        this.songs.addAll(theSongs);
    }

    private void initPlayer() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C
                        .USAGE_MEDIA)
                .build();

        exoPlayer = new SimpleExoPlayer.Builder(getBaseContext()).build();
        // Passing false leaves audio focus to this service, which requests it in onCreate and
        // reacts in onAudioFocusChange.
        exoPlayer.setAudioAttributes(audioAttributes, false);
        // The player also pauses itself when output becomes noisy, alongside the receiver in
        // regBroadcastReceiver.
        exoPlayer.setHandleAudioBecomingNoisy(true);
        exoPlayer.addListener(this);

        PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is acquired without a
        // timeout and released only in onDestroy.
        wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "TemesMusicPlayerWakeLock");
        wakeLock.acquire();
    }

    public void playNextSong() {
        // Posted before the range check, so other media is told to stop even when there is nothing
        // to play.
        rxEventBus.post(new StopPlayMediaEvent(false));
        // Out-of-range indexes, including -1 before setSong, end the call here; this is how
        // playNext stops after the last track.
        if(songPosn == -1 || songPosn >= songs.size()) return;
        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onPlaySong();
        }
        MusicModel playSong = songs.get(songPosn);
        setStateUnplay();
        playSong.setPlaying(true);
        // Recording the index lets setStateUnplay clear this track's flag when the next one
        // starts.
        prevPosn = songPosn;

        try {
            exoPlayer.stop();
            // isReady stays false until onPlayerStateChanged sees STATE_READY for the new source.
            isReady = false;

            Uri uri = Uri.parse(playSong.getUrl());

            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));

            exoPlayer.setMediaSource(source);
            exoPlayer.seekTo(0);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }catch (Exception e)
        {
            // Any exception while building or starting the source is reported to listeners as a
            // stopped song.
            isReady = false;
            for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
                onMusicChangeListener.onStopSong();
            }
        }

    }

    public void resumeSong() {

        // With no valid track to resume, the whole service stops.
        if(songPosn < 0 || songPosn >= songs.size())
        { stopSelf(); return; }

        // When playback is only paused, setting playWhenReady resumes from the current position.
        if (!exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        } else {
            // Otherwise playback was already wanted, so the source is rebuilt and prepared again,
            // then moved back to the position read before the reset.
            MusicModel playSong = songs.get(songPosn);

            long mCurrentPosition = exoPlayer.getCurrentPosition();
            Uri uri = Uri.parse(playSong.getUrl());

            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));

            exoPlayer.setMediaSource(source);
            exoPlayer.prepare();
            exoPlayer.seekTo(mCurrentPosition);
            exoPlayer.setPlayWhenReady(true);
        }

        rxEventBus.post(new StopPlayMediaEvent(false));
        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onResumeSong();
        }
    }

    // progress is a percentage of the track duration
    public void rewindSong(int progress) {
        // Example: a 200000 ms track with progress 25 seeks to 200000 * 25 / 100 = 50000 ms;
        // before the track is ready the call does nothing.
        if (isReady) {
            long total = (int) ((exoPlayer.getDuration() * progress)
                    / 100);
            exoPlayer.seekTo(total);
        }
    }

    /**
     * Only stores the index without a range check; nothing plays until playNextSong.
     */
    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    public long getPosition() {

        if (isReady) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (isReady) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        // True only when a track has become ready, the player is still in STATE_READY and playback
        // is wanted; buffering after a seek reads as not playing.
        return (isReady) && (exoPlayer.getPlaybackState() == Player.STATE_READY) && (exoPlayer.getPlayWhenReady());
    }

    public boolean isRun() {
        return isRun;
    }

    public void pausePlayer() {
        // Calls before the first ready state, or after an error, are ignored, so listeners get no
        // pause event then.
        if(!isReady) return;

        exoPlayer.setPlayWhenReady(false);

        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onPauseSong();
        }
        updateNotification();
    }

    public MusicModel getCurrentSong() {
        // Returns null while no valid index is set, which updateNotification relies on.
        if(songPosn == -1 || songPosn >= songs.size()) return null;
        return songs.get(songPosn);
    }

    public void playPrev() {
        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onStopSong();
        }
        // Wraps backwards: with 5 tracks, index 0 becomes 4; with an empty list it becomes -1 and
        // playNextSong does nothing.
        songPosn--;
        if (songPosn < 0) songPosn = songs.size() - 1;
        playNextSong();
    }

    //play next
    public void playNext() {
        for (OnMusicChangeListener onMusicChangeListener : onMusicChangeListeners) {
            onMusicChangeListener.onStopSong();
        }
        // With repeat on the index is kept, so the same track starts again from 0.
        if(!repeat) {

            // With more than one track the loop retries until the random index differs from the
            // current one, e.g. 3 tracks at index 1 give 0 or 2; with one track the index is kept.
            if (shuffle) {
                int newSong = songPosn;
                // a different song can only be picked when there is more than one
                while (newSong == songPosn && songs.size() > 1) {
                    newSong = rand.nextInt(songs.size());
                }
                songPosn = newSong;
            } else {
                songPosn++;
                // Example: 3 tracks at index 2 move to 3, the service is stopped, and the
                // following playNextSong returns on its range check.
                if (songPosn >= songs.size()) {
                    stopService(new Intent(this, MusicService.class));
                }
            }
        }
        playNextSong();
    }

    private void updateNotification() {
        // The notification manager is given nothing while the index is out of range.
        if(mMediaNotificationManager != null && getCurrentSong() != null)
            mMediaNotificationManager.startNotification(getCurrentSong());
    }

    private void setStateUnplay() {

        // -1 or an index past the current list means no track is flagged, so there is nothing to
        // clear.
        if(prevPosn == -1 || prevPosn >= songs.size()) return;
        //set unplaying prev
        MusicModel prevSong = songs.get(prevPosn);
        prevSong.setPlaying(false);
    }

    private void regBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Headphone unplug and similar route changes pause playback; pausePlayer itself
                // skips when no track is ready.
                if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    if (exoPlayer != null) {
                        pausePlayer();
                    }
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Listeners are kept until unSubscribe, which removes one matching entry.
     */
    public void subscribe(OnMusicChangeListener onMusicChangeListener) {
        onMusicChangeListeners.add(onMusicChangeListener);
    }

    public void unSubscribe(OnMusicChangeListener onMusicChangeListener) {
        onMusicChangeListeners.remove(onMusicChangeListener);
    }

    public void setShuffle(boolean isShuffle) {
        this.shuffle = isShuffle;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setRepeat(boolean isRepeat) {
        this.repeat = isRepeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public ArrayList<MusicModel> getSongs() {
        // Returns the service's own list rather than a copy, so changes made by callers shift the
        // playback indexes directly.
        return songs;
    }

    public interface OnMusicChangeListener {
        void onChange();
        void onPlaySong();
        void onPauseSong();
        void onResumeSong();
        void onStopSong();
        void onBuffering(int percent);
        void onReleaseMediaPlayer();
        void stopService();
    }

    /**
     * The remaining listener methods are left empty; playback is driven only by the state change
     * and error callbacks above.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    public void subscribe() {

    }
}
