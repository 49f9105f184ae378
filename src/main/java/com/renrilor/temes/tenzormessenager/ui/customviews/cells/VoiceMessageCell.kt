/*
 * Shows one voice message as a fixed-height chat cell with a circular progress button, an audio
 * waveform and a one-line caption. The button and waveform are never added as real children: the
 * cell places them in onLayout, paints them in draw and forwards touches to them itself. Binding
 * goes from fillVoiceMessage to fillAllFields, which posts a file lookup to
 * TransferUtils.fileOperationQueue. The lookup's callback picks an upload, download or playback
 * state and wires listeners on UploadService, DownloadService or MusicManager. Every service
 * listener first checks that progressView.tag still equals its anchor, the bound mainMessageId, so
 * callbacks for a rebound or detached cell do nothing.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.customviews.audiowave.AudioWaveView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.funtome.api.ui.components.CircularProgressView
import java.io.File
import javax.inject.Inject
import kotlin.math.ceil

/**
 * The progress and wave views are never passed to addView, so their bounds, drawing and input come
 * only from this class's onLayout, draw and onTouchEvent.
 */
class VoiceMessageCell(context: Context) : ViewGroup(context) {

    /**
     * These four services are set by the injection in init; reading any of them before that throws
     * an uninitialized-property error.
     */
    @Inject
    lateinit var musicManager: MusicManager
    @Inject
    lateinit var downloadService: DownloadService
    @Inject
    lateinit var uploadService: UploadService
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Gets cancel-upload and play requests from the progress button; it is cleared on detach so a
     * detached cell no longer calls back.
     */
    var onMessageClickListener: ChatAdapter.OnMessagesListener? = null

    /**
     * Key shared with the services: it is stored in progressView.tag and passed as the listener
     * id, and callbacks compare their anchor against it.
     */
    private var mainMessageId: String? = null
    /**
     * When set, this view is handed to the child views in onAttachedToWindow and is also
     * invalidated over the cell's bounds on each progress update. It also lets ACTION_UP route
     * clicks even when tapOnView is false.
     */
    var parentView: View? = null

    internal var message: MessageUI? = null

    private val textNamePaint = ThemeHelper.getProgressMediaTextPaint(context)
    /**
     * Caption built by prepareNameField and painted in draw; nothing is drawn while it is null,
     * and it is reset to null when an upload finishes.
     */
    private var textNameLayout: StaticLayout? = null

    /**
     * Pending file lookup; it is cancelled on every rebind and on detach so a stale lookup cannot
     * run onReady for the wrong state.
     */
    private var fileInfoRunnable: Runnable? = null
    val cellHeight: Int = toPx(60)
    /**
     * Becomes true on the first changed layout, which is when a binding made before measurement is
     * filled; nothing resets it.
     */
    private var wasLayout = false
    val progressViewSize = toPx(52)
    /**
     * Its tag holds the bound mainMessageId and is the anchor every transfer and music callback is
     * matched against.
     */
    val progressView = CircularProgressView(context).also {
        it.setSize(progressViewSize)
        it.setCircleColor(Color.parseColor("#1BB9F8"))
    }
    /**
     * Height of the wave strip, which onLayout centres vertically inside cellHeight.
     */
    var audioViewHeight = toPx(24)
    val audioWaveView = AudioWaveView(context).also {
        it.setChunkRadius(toPx(2))
        it.setChunkSpacing(toPx(2))
        it.setChunkWidth(toPx(3))
        it.setExpansionAnimated(false)
        it.setWaveColor(Color.parseColor("#1BB9F8"))
    }

    init {
        // The !! throws if the application component has not been created yet, and injection must
        // finish before any service field is used.
        App.applicationComponent!!.inject(this)
        // ViewGroups skip their own draw pass by default; clearing that flag lets the overridden
        // draw paint the children and the caption.
        setWillNotDraw(false)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The children report to parentView when the adapter supplied one, otherwise to this cell.
        progressView.setParentView(parentView ?: this)
        audioWaveView.setParentView(parentView ?: this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a queued file lookup so its onReady never runs for a detached cell.
        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)
        onMessageClickListener = null
        parentView = null

        progressView.onDetachedFromWindow()
        audioWaveView.onDetachedFromWindow()

        // A String tag means a binding existed, and the download service is asked to cancel by
        // that mainMessageId key.
        val tag = progressView.tag
        if (tag != null && tag is String) {
            downloadService.cancel(tag)
        }
        // Clearing the tag makes onReady's null check and every listener's anchor check return
        // early for callbacks still in flight.
        progressView.tag = null
    }

    /**
     * Set on ACTION_DOWN; cleared by an ACTION_UP that hits neither view and by any other action,
     * such as ACTION_CANCEL.
     */
    private var tapOnView = true

    // Child views are drawn by this cell, so touches are forwarded to them in their own coordinates.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event goes straight to the base handler.
        if (event == null) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tapOnView = true

                // A touch inside the wave is re-created relative to the wave's top-left corner.
                // For example, a down at x=300 on a wave whose left is 140 reaches the wave at
                // x=160.
                if (Rect(audioWaveView.left, audioWaveView.top, audioWaveView.right, audioWaveView.bottom)
                                .contains(event.x.toInt(), event.y.toInt())) {

                    val x = event.x - audioWaveView.left
                    val y = event.y - audioWaveView.top

                    val tmpEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                    audioWaveView.onTouchEvent(tmpEvent)

                    // obtain takes the copy from a pool, so it is recycled right after the wave
                    // has used it.
                    tmpEvent.recycle()
                }
                // Returning true on ACTION_DOWN claims the gesture, so the later MOVE and UP
                // events come to this cell.
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The progress button is hit-tested before the wave. A release on it fires
                // whichever click action fillAllFields last set: cancel, retry, download, play or
                // pause.
                if (tapOnView || parentView != null) {
                    val rectProgress = Rect(progressView.left, progressView.top, progressView.right, progressView.bottom)
                    val rectAudio = Rect(audioWaveView.left, audioWaveView.top, audioWaveView.right, audioWaveView.bottom)
                    when {
                        rectProgress.contains(event.x.toInt(), event.y.toInt()) -> {
                            progressView.callOnClick()
                            return true
                        }
                        rectAudio.contains(event.x.toInt(), event.y.toInt()) -> {

                            val x = event.x - audioWaveView.left
                            val y = event.y - audioWaveView.top

                            val tmpEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                            audioWaveView.onTouchEvent(tmpEvent)

                            tmpEvent.recycle()
                            return true
                        }
                    }
                }
                // A release outside both views clears the flag and falls through to the base
                // handler.
                tapOnView = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Drag events are forwarded only while the finger is inside the wave; moves
                // outside it are still consumed but go nowhere.
                if (Rect(audioWaveView.left, audioWaveView.top, audioWaveView.right, audioWaveView.bottom)
                                .contains(event.x.toInt(), event.y.toInt())) {

                    val x = event.x - audioWaveView.left
                    val y = event.y - audioWaveView.top

                    val tmpEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                    audioWaveView.onTouchEvent(tmpEvent)

                    tmpEvent.recycle()
                }
                return true
            }
            else -> tapOnView = false
        }
        return super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is whatever the spec offers, and the height is always cellHeight whatever the
        // spec says; the child views are never measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Child bounds are recomputed only when the cell's own bounds change.
        if (changed) {
            val firstSize = !wasLayout

            // The button sits toPx(8) in from the start padding and is centred vertically. For
            // example, with a cell height of 120 and a button size of 104, the top is (120-104)/2
            // = 8 and the bottom is 112.
            progressView.layout(
                    paddingStart + toPx(8),
                    (cellHeight - progressViewSize) / 2,
                    paddingStart + toPx(8) + progressViewSize,
                    (cellHeight - progressViewSize) / 2 + progressViewSize
            )

            // The wave starts toPx(8) after the button's right edge (paddingStart + toPx(8) +
            // size), stops toPx(8) before the cell's right edge, and is centred like the button.
            audioWaveView.layout(
                    paddingStart + progressViewSize + toPx(16),
                    (cellHeight - audioViewHeight) / 2,
                    measuredWidth - toPx(8),
                    (cellHeight - audioViewHeight) / 2 + audioViewHeight
            )

            // On the first layout this fills a binding that fillVoiceMessage deferred because the
            // cell had no size yet; later size changes only repaint.
            if (firstSize) {
                wasLayout = true
                fillAllFields()
            }
            if (!firstSize) {
                invalidate()
            }
        }
    }

    /**
     * Stores the binding. Content is filled at once only when the cell already has a non-zero
     * size; otherwise the first onLayout calls fillAllFields.
     */
    fun fillVoiceMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId
        if (measuredWidth != 0 && measuredHeight != 0) {
            fillAllFields()
        }
    }

    /**
     * Resets the button, cancels any earlier lookup and posts a new one. Upload and download
     * onFinish call it again to move on to the next state.
     */
    internal fun fillAllFields() {
        val message = message
        val mainMessageId = mainMessageId

        // The tag is set before the null check, so a null mainMessageId leaves a null tag and
        // every older listener's anchor check fails.
        progressView.tag = mainMessageId
        progressView.setOnClickListener(null)

        progressView.setProgressStatus(false)

        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)

        // With no message or no id, the cell stays blank: it has no click action and queues no
        // lookup.
        if (message == null || mainMessageId == null) {
            return
        }

        // The message content must hold a BaseMedia.Audio. The generic part of this cast is not
        // checked, so other content fails only when .content is read as Audio.
        val audio = (message.message as MessageUI.MessageContent<BaseMedia.Audio>).content

        // The lookup runs on fileOperationQueue and reports uploadPath and download. The branches
        // below use download == true for the download state, download == false to play
        // message.localPath, and a null uploadPath with download not false to start an
        // auto-download.
        fileInfoRunnable = TransferUtils.FileInfoRunnable(
                message.localPath,
                message.type,
                audio.id,
                audio.name,
                audio.size,
                object : TransferUtils.FileInfoRunnable.OnFileInfoReady {
                    override fun onReady(uploadPath: String?, download: Boolean?) {
                        // Ignores a result that arrives after detach (null tag) or after the cell
                        // has been rebound to another message.
                        if (progressView.tag == null || message != this@VoiceMessageCell.message) {
                            return
                        }

                        // Auto-download needs no upload path, a download flag that is not false,
                        // and a size that checkAutoDownload accepts. No listener is passed here;
                        // the download branch below attaches one when it finds the task running.
                        if (uploadPath == null && download != false && checkAutoDownload(audio.size)) {
                            downloadService.addTask(
                                    audio.id,
                                    audio.url,
                                    audio.name,
                                    message.type,
                                    audio.size,
                                    mainMessageId,
                                    null
                            )
                        }

                        when {
                            // Not uploaded yet: track the upload progress
                            audio.size == -1L -> {

                                // In the upload state the wave gets a touch listener that returns
                                // false for every event.
                                val onTouchListener = OnTouchListener { _, _ -> false }

                                audioWaveView.setOnTouchListener(onTouchListener)

                                // The upload is tracked under message.id and mainMessageId, with
                                // the local file's length in bytes as the expected total.
                                uploadService.addListener(message.id, mainMessageId, File(message.localPath).length(), object : UploadService.UploadListener {

                                    // The caption shows the processing text while processing is
                                    // true. Otherwise it shows the percent and the formatted
                                    // total, such as 40 followed by the formatted size of the
                                    // file.
                                    override fun onProgress(total: Long, progress: Long, processing: Boolean, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        val context = context
                                        val progressValue = TransferUtils.convertToPercents(total, progress)
                                        progressView.setProgress(progressValue)
                                        progressView.setProgressStatus(true)
                                        progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))

                                        prepareNameField(if (processing) {
                                            LocaleController().getStringInternal("text_processing", R.string.text_processing)
                                        } else {
                                            "$progressValue%/${Formatter.formatFileSize(context.applicationContext, total)}"
                                        })
                                        // Every progress update sets the button to cancel: it
                                        // tells the adapter, then cancels by local path, and the
                                        // !! throws if that path is null.
                                        progressView.setOnClickListener {
                                            onMessageClickListener?.onCancelUpload(message.id)
                                            uploadService.cancel(message.localPath!!)
                                        }
                                        parentView?.invalidate(left, top, right, bottom)
                                        invalidate()

                                    }

                                    // Shows the restart icon, and a tap registers this same
                                    // listener again to resume tracking the upload.
                                    override fun onCancel(anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setProgressStatus(false)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                        progressView.setOnClickListener {
                                            uploadService.addListener(message.id, mainMessageId, File(message.localPath).length(), this)
                                        }
                                    }

                                    // Storing the real size moves the audio out of the size == -1
                                    // branch, and clearing the caption drops the upload text. The
                                    // new fillAllFields run then lands in the download or playback
                                    // state.
                                    override fun onFinish(total: Long, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setOnClickListener(null)
                                        audio.size = total
                                        textNameLayout = null
                                        fillAllFields()
                                    }

                                    // On an error the cell shows the restart icon, and a tap
                                    // registers this listener again, the same as after a cancel.
                                    override fun onError(err: Throwable, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setProgressStatus(false)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                        progressView.setOnClickListener {
                                            uploadService.addListener(message.id, mainMessageId, File(message.localPath).length(), this)
                                        }

                                    }

                                })

                            }
                            // The wave again gets a listener that returns false while the file is
                            // not on the device.
                            download == true -> {

                                val onTouchListener = OnTouchListener { _, _ -> false }

                                audioWaveView.setOnTouchListener(onTouchListener)

                                // One listener object is reused by every start and restart path
                                // below, so all progress reaches the same callbacks.
                                val downLoadListener = object : DownloadService.DownloadProgressListener {
                                    override fun onProgress(total: Long, progress: Long, anchor: String) {

                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        val progressValue = TransferUtils.convertToPercents(total, progress)
                                        progressView.setProgress(progressValue)
                                        progressView.setProgressStatus(true)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))
                                        // The caption shows the percent over the formatted total,
                                        // the same layout as for uploads but with no processing
                                        // text.
                                        prepareNameField("$progressValue%/${Formatter.formatFileSize(context.applicationContext, total)}")
                                        progressView.setOnClickListener {
                                            downloadService.cancel(audio.id)
                                        }
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }

                                    // A stopped download goes back to the download icon, and a tap
                                    // restarts it with this listener.
                                    override fun onStop(anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setProgressStatus(false)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))
                                        progressView.setOnClickListener {
                                            downloadService.addTask(audio.id, audio.url, audio.name, message.type, audio.size, mainMessageId, this)
                                        }
                                    }

                                    // Shows 100% and then runs fillAllFields again, so a fresh
                                    // lookup chooses the state for the downloaded file.
                                    override fun onFinish(total: Long, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setProgressStatus(false)
                                        val context = context
                                        prepareNameField("100%/${Formatter.formatFileSize(context.applicationContext, total)}")
                                        fillAllFields()
                                    }

                                    // On an error the cell shows the restart icon, and a tap
                                    // queues the download again with this listener.
                                    override fun onError(err: Throwable, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        progressView.setProgressStatus(false)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                        progressView.setOnClickListener {
                                            downloadService.addTask(audio.id, audio.url, audio.name, message.type, audio.size, mainMessageId, this)
                                        }
                                    }
                                }

                                // For a download that is already running, such as the
                                // auto-download above, the listener is attached through addTask
                                // and the button shows cancel.
                                if (downloadService.checkInProgress(audio.id)) {
                                    progressView.setProgressStatus(true)
                                    val context = context
                                    progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))
                                    downloadService.addTask(audio.id, audio.url, audio.name, message.type, audio.size, mainMessageId, downLoadListener)
                                    progressView.setOnClickListener {
                                        downloadService.cancel(audio.id)
                                    }
                                } else {
                                    // When idle, the caption is the file size and a tap starts the
                                    // download with the listener attached.
                                    progressView.setProgressStatus(false)
                                    val context = context
                                    progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))
                                    prepareNameField(Formatter.formatFileSize(context, audio.size))
                                    invalidate()
                                    parentView?.invalidate(left, top, right, bottom)
                                    progressView.setOnClickListener {
                                        downloadService.addTask(audio.id, audio.url, audio.name, message.type, audio.size, mainMessageId, downLoadListener)
                                    }
                                }
                            }
                            else -> {

                                // Playback starts with a wave listener that consumes every touch.
                                // The callbacks below swap it for one that hands touches to the
                                // wave's own onTouchEvent once there is a position to seek from.
                                val onTouchListener = OnTouchListener { _, _ -> true }

                                audioWaveView.setOnTouchListener(onTouchListener)

                                val musicListener = object : MusicManager.MusicListener {
                                    // Restores the wave position and the time caption. When play
                                    // is true the button shows pause; when it is false the button
                                    // shows play.
                                    override fun onReady(play: Boolean, progress: Float, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        audioWaveView.setProgress(progress)
                                        prepareNameField(buildTimeString(audio.duration, progress))

                                        if (play) {
                                            val newOnTouchListener = OnTouchListener { view, touchEvent -> view.onTouchEvent(touchEvent) }
                                            audioWaveView.setOnTouchListener(newOnTouchListener)
                                            val context = context
                                            progressView.setProgressImage(ThemeHelper.getPauseDrawable(context))
                                            progressView.setOnClickListener {
                                                musicManager.pause()
                                            }
                                        } else {
                                            // A paused track past zero can be scrubbed on the
                                            // wave; at zero, touches are swallowed.
                                            if (progress > 0f) {
                                                val newOnTouchListener = OnTouchListener { view, touchEvent -> view.onTouchEvent(touchEvent) }
                                                audioWaveView.setOnTouchListener(newOnTouchListener)
                                            } else {
                                                val newOnTouchListener = OnTouchListener { _, _ -> true }
                                                audioWaveView.setOnTouchListener(newOnTouchListener)
                                            }
                                            val context = context
                                            progressView.setProgressImage(ThemeHelper.getPlayDrawable(context))
                                            progressView.setOnClickListener {
                                                // A play tap tells the adapter and registers this
                                                // listener again under mainMessageId.
                                                onMessageClickListener?.onPlayMusic(mainMessageId)
                                                musicManager.addListener(mainMessageId, mainMessageId, this)
                                            }
                                        }
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }

                                    // Called repeatedly during playback to move the wave and the
                                    // elapsed-time caption forward.
                                    override fun onPlaying(progress: Float, anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        audioWaveView.setProgress(progress)
                                        prepareNameField(buildTimeString(audio.duration, progress))
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getPauseDrawable(context))
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }

                                    override fun onPlay(anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        val newOnTouchListener = OnTouchListener { view, touchEvent -> view.onTouchEvent(touchEvent) }
                                        audioWaveView.setOnTouchListener(newOnTouchListener)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getPauseDrawable(context))
                                        progressView.setOnClickListener {
                                            musicManager.pause()
                                        }
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }

                                    override fun onPause(anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        val newOnTouchListener = OnTouchListener { view, touchEvent -> view.onTouchEvent(touchEvent) }
                                        audioWaveView.setOnTouchListener(newOnTouchListener)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getPlayDrawable(context))
                                        progressView.setOnClickListener {
                                            musicManager.resume()
                                        }
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }

                                    // Resets the wave and the caption to the start and blocks
                                    // scrubbing until the track is played again.
                                    override fun onStop(anchor: String) {
                                        if (progressView.tag != anchor) {
                                            return
                                        }
                                        val newOnTouchListener = OnTouchListener { _, _ -> true }
                                        audioWaveView.setOnTouchListener(newOnTouchListener)
                                        val context = context
                                        progressView.setProgressImage(ThemeHelper.getPlayDrawable(context))
                                        audioWaveView.setProgress(0f)
                                        prepareNameField(buildTimeString(audio.duration, 0f))
                                        progressView.setOnClickListener {
                                            onMessageClickListener?.onPlayMusic(mainMessageId)
                                            musicManager.addListener(mainMessageId, mainMessageId, this)
                                        }
                                        invalidate()
                                        parentView?.invalidate(left, top, right, bottom)
                                    }
                                }

                                // mainMessageId is passed for both ids, and the anchor checks
                                // above expect it back as the anchor.
                                musicManager.addListener(mainMessageId, mainMessageId, musicListener)

                                // A drag on the wave seeks the player to that point; the player's own
                                // progress updates don't seek.
                                audioWaveView.setOnProgressChanged { progress, byUser -> if (byUser) musicManager.rewind(progress.toInt()) }

                                // A download value of false means the file is local at
                                // message.localPath; in every other case the lookup's uploadPath
                                // is used.
                                val path = when (download) {
                                    false -> message.localPath
                                    else -> uploadPath
                                }

                                // Wave data is loaded only when there is a path and the wave has a
                                // non-zero width, which it gets only after onLayout has placed it.
                                if (path != null && (audioWaveView.right - audioWaveView.left) != 0) {
                                    audioWaveView.setRawData(path) {}
                                }
                            }
                        }
                    }
                }
        )
        TransferUtils.fileOperationQueue.postRunnable(fileInfoRunnable)
    }

    internal fun prepareNameField(name: String) {
        // Newlines become spaces so the caption stays on a single line.
        val nameStringFinal = name.replace('\n', ' ')

        // This matches the span from the caption's start (paddingStart + progressViewSize +
        // toPx(16)) to the wave's right edge (measuredWidth - toPx(8)). The text is ellipsized
        // toPx(12) narrower than that. Before measurement the area is not positive, and the
        // previous layout is kept.
        val availableArea = measuredWidth - progressViewSize - toPx(24) - paddingStart

        if (availableArea > 0) {

            val nameString = TextUtils.ellipsize(
                    nameStringFinal,
                    textNamePaint,
                    availableArea.toFloat() - toPx(12),
                    TextUtils.TruncateAt.END
            )

            // The layout width is the rounded-up width of the ellipsized text, so the whole
            // caption fits on one line.
            textNameLayout = StaticLayout(
                    nameString,
                    textNamePaint,
                    ceil(textNamePaint.measureText(nameString.toString())).toInt(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    0.0f, false
            )
        }
    }

    /**
     * After super draws the background, each child is painted at its laid-out position by shifting
     * the canvas, because it has no parent to do this for it.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return

        canvas.save()
        canvas.translate(progressView.left.toFloat(), progressView.top.toFloat())
        progressView.draw(canvas)
        canvas.restore()

        canvas.save()
        canvas.translate(audioWaveView.left.toFloat(), audioWaveView.top.toFloat())
        audioWaveView.draw(canvas)
        canvas.restore()

        // A local copy is taken so that the null check holds for the drawing below.
        val textNameLayout = textNameLayout
        if (textNameLayout != null) {
            canvas.save()
            // The caption starts at the wave's left edge and sits at the bottom of the cell with a
            // toPx(2) gap.
            canvas.translate(
                    (paddingStart + progressViewSize + toPx(16)).toFloat(),
                    measuredHeight - textNameLayout.height - toPx(2).toFloat()
            )
            textNameLayout.draw(canvas)
            canvas.restore()
        }
    }

    private fun buildTimeString(duration: Long, progress: Float): String {
        // Progress is a percentage and the duration is in milliseconds. For example, duration
        // 125000 at progress 40 gives 125000*40/100/1000 = 50 seconds, which is "00:50/02:05".
        return "${DateUtils.formatElapsedTime((duration * progress / 100 / 1000).toLong())}/${DateUtils.formatElapsedTime(duration / 1000)}"
    }

    private fun <T : BaseMedia> checkAutoDownload(messageType: MessageType, media: T) = TransferUtils.isExistFullFile(messageType, media.id, media.name, media.size) == null && media.size <= 1024 * 1024

    /**
     * On a connected Wi-Fi network any size passes. On any other network, enable3gAutoDownload
     * must be on and the size must be at most 1,048,576 bytes, so a 2,000,000-byte file returns
     * false.
     */
    private fun checkAutoDownload(fileSize: Long, limitSize: Long = 1024 * 1024L) = InternetUtil.checkWifiOnAndConnected(context) || (globalSetting.enable3gAutoDownload && fileSize <= limitSize)
}
