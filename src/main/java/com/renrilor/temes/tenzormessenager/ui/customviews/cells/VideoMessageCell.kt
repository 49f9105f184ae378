/*
 * A chat cell that shows a video message as a preview image with a centered circular progress
 * control and a small text badge, or as an externally supplied TextureView with an auto-play
 * badge. fillVideoMessage stores the message, and once the cell has a size, fillAllFields posts a
 * TransferUtils.FileInfoRunnable whose VideoMessageInfoReady callback gets the thumbnail options,
 * ids and transformations. The image and progress views are drawn by draw() rather than by the
 * ViewGroup child pass, and they get attach and detach calls forwarded from this cell. Detaching
 * cancels the queued runnable, scroll listener, posted callbacks, auto-play registration and the
 * download keyed by the progress view's tag.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.VideoHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterInsideMatrixTransformation
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterMatrixTransformation
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.funtome.api.ui.components.CircularProgressView
import com.funtome.api.ui.components.InnerImages
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import javax.inject.Inject

class VideoMessageCell(context: Context, val anchorPrefix: String? = null, val fullScreen: Boolean = false) : ViewGroup(context), InnerImages {

    /**
     * newDrawable gives this cell its own drawable instance, so the bounds and tint set here apply
     * to that instance; the width is toPx(11.5f) and the height keeps the intrinsic aspect ratio.
     */
    private val smallPlayDrawable = ThemeHelper.getPlayDrawable(context).constantState!!
            .newDrawable().apply {
                setBounds(0, 0, toPx(11.5f).toInt(), (intrinsicHeight * toPx(11.5f) / intrinsicWidth.toFloat()).toInt())
                setTint(Color.WHITE)
            }
    var pendingVideo = 50L
    private val progressTextPaint = ThemeHelper.getProgressVideoTextPaint(context)
    /**
     * Fill for the rounded rectangles behind both text layouts in draw(); the progress circle is
     * given the same color string.
     */
    private val progressBackgroundPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#6e393939")
    }
    /**
     * Used both as the CircularProgressView size and to center that view in onLayout.
     */
    val progressViewSize = toPx(52)
    internal val progressView = CircularProgressView(context).apply {
        setSize(progressViewSize)
        setCircleColor(Color.parseColor("#6e393939"))
    }
    /**
     * Laid out and drawn by this cell; its attach and detach calls come from onAttachedToWindow
     * and onDetachedFromWindow here.
     */
    internal val imageView = ImageReceiverView(context)
    var previewDrawable: Drawable? = null
    /**
     * When set, the image and progress views use it as their parent view, the image is offset to
     * this cell's left and top, and taps handled in onTouchEvent are consumed.
     */
    var parentView: View? = null
    /**
     * Sized to the whole cell in onLayout and drawn in draw() only while VISIBLE; detach hides it
     * and drops the reference.
     */
    var videoCellTextureView: TextureView? = null
    internal var message: MessageUI? = null
    var maxCellWidth = -1
    /**
     * Chooses whether both badges sit near the top or near the bottom edge; draw() and the badge
     * tap area in onTouchEvent both read it.
     */
    var showProgressInTop = true
    /**
     * Set on ACTION_DOWN and cleared after any event that falls through to super.onTouchEvent.
     */
    private var tapOnView = true
    private var mainMessageId: String? = null
    /**
     * Subtracted from the current auto-play time to show the remaining time in the badge.
     */
    internal var duration = 0L
    internal var startTimePlay = 0L
    /**
     * While true, draw() skips the image, progress view and progress text.
     */
    internal var startAutoPlayVideo = false
    /**
     * The setter pushes the radius to the image view only once that view has a nonzero width;
     * before that, onLayout applies it.
     */
    var roundCorner = toPx(15)
        set(value) {
            if (imageView.right - imageView.left != 0) imageView.setRoundCorner(value.toFloat())
            field = value
        }
    /**
     * Key for the auto-play entry in videoHelper; null means no auto-play badge is shown or
     * tappable, and detach removes the entry.
     */
    internal var keyAutoPlayVideo: Int? = null

    /**
     * UTC keeps a millisecond duration wrapped in a Date free of any zone offset, so 75000 ms
     * formats as 01:15; durations of an hour or more wrap the minutes.
     */
    internal val dateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    private var fileInfoRunnable: Runnable? = null
    internal var autoPlayRunnable: Runnable? = null
    private var progressTextLayout: StaticLayout? = null
    private var autoPlayTextLayout: StaticLayout? = null
    private var wasLayout: Boolean = false

    var onVideoClickListener: OnVideoClickListener? = null
    var onMessageClickListener: ChatAdapter.OnMessagesListener? = null

    internal val autoPlayUpdateRunnable = AutoPlayUpdateRunnable(this)
    internal val updateTextureViewWithParent = VideoMessageTextureUpdater(this)
    internal val recyclerListener = VideoMessageRecyclerListener(this)

    @Inject
    lateinit var downloadService: DownloadService
    @Inject
    lateinit var uploadService: UploadService
    @Inject
    lateinit var videoHelper: VideoHelper
    @Inject
    lateinit var musicManager: MusicManager
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Injection must run before any injected field is read. ViewGroups skip their own drawing by
     * default, so setWillNotDraw(false) is needed for draw() to paint anything.
     */
    init {
        App.applicationComponent!!.inject(this)
        setWillNotDraw(false)
    }

    /**
     * Maps the transition name to the image view, or returns null while no transition name is set,
     * such as before fillAllFields or after detach.
     */
    override fun innerImages() = imageView.transitionName?.let { object : HashMap<String, ImageView>() { init { put(it, imageView) } } }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        progressView.setParentView(parentView ?: this)
        imageView.parentView = parentView ?: this
        imageView.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancelling first stops a queued file-info lookup from filling a cell that is no longer
        // on screen.
        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)
        (parentView ?: this).parent?.let {
            if (it is RecyclerView) it.removeOnScrollListener(recyclerListener)
        }
        parentView?.removeCallbacks(updateTextureViewWithParent)
        (parentView?.handler ?: handler)?.removeCallbacks(autoPlayUpdateRunnable)
        (parentView?.handler ?: handler)?.removeCallbacks(autoPlayRunnable)
        keyAutoPlayVideo?.let { videoHelper.removeAutoPlayVideo(it) }
        videoCellTextureView?.visibility = GONE
        videoCellTextureView = null
        parentView = null
        (progressView.tag as? String)?.let { downloadService.cancel(it) }

        imageView.onDetachedFromWindow()
        progressView.onDetachedFromWindow()
        imageView.transitionName = null
        progressView.tag = null
        startAutoPlayVideo = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the spec sizes whatever their mode, so the parent has to supply the exact width and
        // height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed) {
            // Shadows the field of the same name, so the branches below read this local value.
            val wasLayout = !wasLayout

            imageView.layout(0, 0, measuredWidth, measuredHeight)

            videoCellTextureView?.layout(0, 0, measuredWidth, measuredHeight)

            imageView.x = if (parentView != null) left.toFloat() else 0F
            imageView.y = if (parentView != null) top.toFloat() else 0F
            imageView.setRoundCorner(roundCorner.toFloat())

            // Centers the progress view: for a 300-wide cell and a 52-pixel view, the left edge is
            // (300 - 52) / 2 = 124.
            val width = (measuredWidth - progressViewSize) / 2
            val height = (measuredHeight - progressViewSize) / 2
            progressView.layout(width, height, width + progressViewSize, height + progressViewSize)

            // Filling runs after layout because fillAllFields uses right - left and bottom - top
            // as the Glide override size.
            if (wasLayout) fillAllFields()
            if (!wasLayout) invalidate()
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onTouchEvent(ev)
        when (ev.action) {
            // Returning true on DOWN keeps the rest of the gesture coming to this view.
            MotionEvent.ACTION_DOWN -> {
                tapOnView = true
                return true
            }
            MotionEvent.ACTION_MOVE -> return true
            // Hit testing goes in priority order: auto-play badge, then progress view, then image.
            // The event is consumed only when parentView is set; otherwise it falls through to
            // super.
            MotionEvent.ACTION_UP -> if (tapOnView || parentView != null) {
                val progressViewRect = Rect(progressView.left, progressView.top, progressView.right, progressView.bottom)
                val imageRect = Rect(imageView.left, imageView.top, imageView.right, imageView.bottom)
                val keyPlayVideo = keyAutoPlayVideo
                // Area of the auto-play badge, tapping it toggles the sound
                val autoPlayTextRect = if (autoPlayTextLayout != null && keyPlayVideo != null) {
                    // The area runs from just before the badge text to toPx(4) from the right
                    // edge, and is the layout height plus toPx(20) tall, at the top or bottom per
                    // showProgressInTop.
                    val x = measuredWidth - toPx(10) - autoPlayTextLayout!!.width + toPx(4)
                    val x2 = measuredWidth - toPx(4)
                    val y2 = autoPlayTextLayout!!.height + toPx(20)
                    if (showProgressInTop) Rect(x, 0, x2, y2) else Rect(x, measuredHeight - y2, x2, measuredHeight)
                } else null
                if (autoPlayTextRect?.contains(ev.x.toInt(), ev.y.toInt()) == true) {
                    videoHelper.handleMuteAutoPlayVideos(keyPlayVideo!!)
                    // Remaining time is duration minus the current play position; a missing
                    // position counts as 0 and a missing mute state as muted.
                    val playTime = duration - (videoHelper.getCurrentAutoPlayTime(keyPlayVideo) ?: 0L)
                    this.preparePlayProgressField(dateFormat.format(Date(playTime)), videoHelper.getCurrentAutoPlayMute(keyPlayVideo) ?: true)
                    invalidate()
                    parentView?.invalidate(left, top, right, bottom)
                    if (parentView != null) return true
                } else if (progressViewRect?.contains(ev.x.toInt(), ev.y.toInt()) == true) {
                    progressView.callOnClick()
                    if (parentView != null) return true
                } else if (imageRect.contains(ev.x.toInt(), ev.y.toInt())) {
                    imageView.callOnClick()
                    if (parentView != null) return true
                }
            }
        }
        tapOnView = false
        return super.onTouchEvent(ev)
    }

    /**
     * Clears the click listener and progress state and cancels any earlier lookup before the null
     * check, so a cell without a message is still reset.
     */
    internal fun fillAllFields() {
        val message = message
        val mainMessageId = mainMessageId

        progressView.setOnClickListener(null)
        progressView.setProgressStatus(false)

        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)

        if (message == null || mainMessageId == null) return

        val anchorId = "${mainMessageId}${anchorPrefix}" ?: ""

        progressView.tag = anchorId
        // The message content must hold a BaseMedia.Video; the cast is unchecked and other content
        // fails once it is used as a video.
        val videoMessage = (message.message as MessageUI.MessageContent<BaseMedia.Video>).content

        val requestOptions = RequestOptions().apply {
            format(DecodeFormat.PREFER_RGB_565)
            diskCacheStrategy(DiskCacheStrategy.DATA)
        }

        val requestOptionsThumb = RequestOptions().apply {
            format(DecodeFormat.PREFER_RGB_565)
            error(ThemeHelper.getErrVideoDrawable(context))
        }

        progressView.setProgressStatus(false)
        imageView.setOnClickListener(null)

        // The same name is returned by innerImages for shared-element transitions.
        val transitionName = "$mainMessageId${videoMessage.url}"
        imageView.transitionName = transitionName

        // Relies on the cell already being laid out; with zero size the override is 0 by 0.
        requestOptionsThumb.override(right - left, bottom - top)
        requestOptions.override(right - left, bottom - top)

        // Full-screen cells fit the frame inside with CenterInsideMatrixTransformation; others use
        // CenterMatrixTransformation.
        val transformations: Array<Transformation<Bitmap>> = if (fullScreen) arrayOf(CenterInsideMatrixTransformation()) else arrayOf(CenterMatrixTransformation())
        requestOptionsThumb.transform(MultiTransformation(*transformations))

        imageView.scaleType = ImageView.ScaleType.CENTER
        // The lookup gets the local path, type, id, name and size, and VideoMessageInfoReady
        // receives everything needed to load the thumbnail and attach click handling.
        fileInfoRunnable = TransferUtils.FileInfoRunnable(
                message.localPath,
                message.type,
                videoMessage.id,
                videoMessage.name,
                videoMessage.size,
                VideoMessageInfoReady(this, message, requestOptionsThumb, videoMessage, mainMessageId, anchorId, transitionName, transformations)
        )
        TransferUtils.fileOperationQueue.postRunnable(fileInfoRunnable)
    }

    /**
     * If the cell is not measured yet, filling waits for onLayout.
     */
    fun fillVideoMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId

        if (measuredWidth != 0 && measuredHeight != 0) {
            fillAllFields()
        }
    }

    /**
     * Returns a builder only when the image has nothing shown yet and a preview drawable exists;
     * the in-memory preview skips the disk cache and loads at IMMEDIATE priority.
     */
    internal fun prepareGlideThumbnailLoader(transformations: Array<Transformation<Bitmap>>): RequestBuilder<Drawable>? {
        return if (imageView.drawable == null && previewDrawable != null) {
            val requestOptionsThumb = RequestOptions().apply {
                format(DecodeFormat.PREFER_RGB_565)
                diskCacheStrategy(DiskCacheStrategy.NONE)
                priority(Priority.IMMEDIATE)
            }

            requestOptionsThumb.transform(MultiTransformation(*transformations))

            Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(requestOptionsThumb)
                    .load(previewDrawable)
        } else null
    }

    /**
     * The optional play icon is an ImageSpan over a one-character placeholder, and newlines become
     * spaces so the text stays on one line.
     */
    internal fun prepareProgressField(text: String, playIcon: Boolean = false) {
        val span = if (playIcon) ImageSpan(smallPlayDrawable, DynamicDrawableSpan.ALIGN_BASELINE).let {
            SpannableStringBuilder(it.let {
                SpannableString("i").apply { setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            })
        } else SpannableStringBuilder()
        span.append(" ${text.replace('\n', ' ')}")
        // For a 300-wide cell with no start padding, the text is ellipsized to 300 - toPx(8) -
        // toPx(12).
        val width = measuredWidth - paddingStart - toPx(8)
        // Before measurement the width is not positive and the previous layout is kept.
        if (width > 0) {
            val ellipsized = TextUtils.ellipsize(span, progressTextPaint, (width - toPx(12)).toFloat(), TextUtils.TruncateAt.END)
            // The layout is as wide as the measured text, plus toPx(12) when the icon is present.
            progressTextLayout = StaticLayout(
                    ellipsized, progressTextPaint, progressTextPaint.measureText(ellipsized.toString()).toInt() + (if (playIcon) toPx(12) else 0), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
        }
    }

    internal fun preparePlayProgressField(text: String, mute: Boolean) {
        val span = SpannableStringBuilder(text)
        // Muted shows a wider icon (toPx(11F)) than unmuted (toPx(8F)).
        val (size, drawable) = if (mute) toPx(11F) to ThemeHelper.getAutoPlayVideoMuteDrawable(context)
        else toPx(8F) to ThemeHelper.getAutoPlayVideoUnMuteDrawable(context)
        val icon = drawable.let {
            val width = size
            // Keeps the aspect ratio: an intrinsic 20x30 icon at width 11 gets height 16, since
            // 16.5 is truncated.
            val height = (width * drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat()).toInt()
            drawable.setBounds(0, 0, size.toInt(), height)
            ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE).let {
                SpannableStringBuilder(it.let {
                    SpannableString("i").apply { setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                })
            }
        }

        val spanWithIcon = span.append(" ").append(icon)

        // Unlike prepareProgressField, no toPx(8) is taken off the width here.
        val width = measuredWidth - paddingStart
        if (width > 0) {
            val ellipsized = TextUtils.ellipsize(spanWithIcon, progressTextPaint, (width - toPx(12)).toFloat(), TextUtils.TruncateAt.END)
            // Width is the measured text plus the icon size plus toPx(2).
            autoPlayTextLayout = StaticLayout(
                    ellipsized, progressTextPaint, progressTextPaint.measureText(ellipsized.toString()).toInt() + size.toInt() + toPx(2), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        if (canvas == null) return
        // The texture view is drawn only while visible, clipped to the image view's path so its
        // corners match the preview.
        videoCellTextureView?.let {
            if (it.visibility == View.VISIBLE) {
                canvas.save()
                canvas.translate(it.left.toFloat(), it.top.toFloat())
                imageView.clipPath?.let { path -> canvas.clipPath(path) }
                it.draw(canvas)
                canvas.restore()
                autoPlayTextLayout?.let {
                    canvas.save()
                    // In top mode the badge is offset down by its own height; otherwise it sits
                    // toPx(6) above the bottom edge.
                    canvas.translate((measuredWidth - toPx(10) - it.width).toFloat(), if (showProgressInTop) it.height.toFloat() else measuredHeight.toFloat() - it.height - toPx(6))
                    // The background rectangle reaches toPx(4) past the text horizontally and
                    // toPx(2) vertically, with toPx(4F) corner radii.
                    canvas.drawRoundRect(-toPx(4).toFloat(), -toPx(2).toFloat(), it.width + toPx(4).toFloat(), it.height + toPx(2).toFloat(), toPx(4F), toPx(4F), progressBackgroundPaint)
                    it.draw(canvas)
                    canvas.restore()
                }
            }
        }
        // Before auto-play starts, the image, progress view and progress text are drawn on top of
        // whatever the texture view drew.
        if (!startAutoPlayVideo) {
            canvas.save()
            canvas.translate(imageView.left.toFloat(), imageView.top.toFloat())
            imageView.draw(canvas)
            canvas.restore()
            canvas.save()
            canvas.translate(progressView.left.toFloat(), progressView.top.toFloat())
            progressView.draw(canvas)
            canvas.restore()
            progressTextLayout?.let {
                canvas.save()
                canvas.translate((measuredWidth - toPx(10) - it.width).toFloat(), if (showProgressInTop) it.height.toFloat() else measuredHeight.toFloat() - it.height - toPx(6))
                canvas.drawRoundRect(-toPx(4).toFloat(), -toPx(2).toFloat(), it.width + toPx(4).toFloat(), it.height + toPx(2).toFloat(), toPx(4F), toPx(4F), progressBackgroundPaint)
                it.draw(canvas)
                canvas.restore()
            }
        }
    }

    /**
     * With the default limit of 1048576 bytes, a 2000000-byte file off Wi-Fi returns false even
     * with 3G auto-download enabled.
     */
    internal fun checkAutoDownload(fileSize: Long, maxSize: Long = 1024L * 1024): Boolean {
        // On Wi-Fi this returns true. Otherwise the 3G auto-download setting and the size limit decide.
        return if (InternetUtil.checkWifiOnAndConnected(context)) true
        else globalSetting.enable3gAutoDownload && fileSize <= maxSize
    }

    /**
     * onVideoClick gets the anchorId and transition name built in fillAllFields; onCancelUpload
     * gets an id.
     */
    interface OnVideoClickListener {
        fun onVideoClick(anchorId: String, transitionName: String)
        fun onCancelUpload(id: String)
    }
}
