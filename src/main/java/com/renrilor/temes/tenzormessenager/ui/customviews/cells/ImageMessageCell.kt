/*
 * Shows one image message inside a chat list and draws the image, a centered circular progress
 * control and a small size or percent label by hand. Binding goes through fillImageMessage or the
 * first layout into fillAllFields, which posts a file-info runnable to
 * TransferUtils.fileOperationQueue. Its callback chooses one of three states: upload in progress,
 * download needed, or file available. It then attaches upload or download listeners that drive
 * progressView and loads the image with Glide into imageView. Every callback compares
 * progressView.tag with its anchor, so a rebound or detached cell ignores events meant for another
 * message. With enableSwipe the image is a zoomable PhotoReceiverView that takes touches directly;
 * otherwise it is an ImageReceiverView.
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
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.funtome.api.ui.components.CircularProgressView
import com.funtome.api.ui.components.InnerImages
import com.funtome.api.ui.components.PhotoReceiverView
import java.io.File
import javax.inject.Inject
import kotlin.math.ceil

/**
 * anchorPrefix is appended to the main message id to form the progress anchor. enableSwipe chooses
 * the image view type, the touch routing and the Glide transform, and every cast of imageView in
 * this class depends on that same flag.
 */
class ImageMessageCell(context: Context, val anchorPrefix: String? = null, val enableSwipe: Boolean = false) : ViewGroup(context), InnerImages {

    /**
     * Assigned once in init from enableSwipe. The cell lays it out and draws it itself in onLayout
     * and draw.
     */
    internal val imageView: ImageView
    /**
     * Combined with anchorPrefix to build the progress anchor, and with the content URL to build
     * the transition name.
     */
    private var mainMessageId: String? = null
    /**
     * Used both to size the progress view and to center it in onLayout.
     */
    val progressViewSize = 52.toPx()
    internal val progressView = CircularProgressView(context).apply {
        setSize(progressViewSize)
        setCircleColor(Color.parseColor("#6e393939"))
    }
    /**
     * Used by prepareProgressField to ellipsize and measure the label, so its text size sets the
     * label width that draw right-aligns.
     */
    private val progressTextPaint: TextPaint = ThemeHelper.getProgressVideoTextPaint(context)
    /**
     * Fills the rounded rectangle drawn behind the progress label in draw.
     */
    private val progressBackgroundPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#6e393939")
    }

    /**
     * Shared, mutable options reused by every load. Each branch of fillAllFields sets disk cache,
     * transform, override, error and placeholder again before loading, because values from the
     * previous state would otherwise carry over to the next request.
     */
    internal val glideImageRequestOptions = RequestOptions()

    private var wasLayout = false

    internal var message: MessageUI? = null
        set(value) {
            field = value
        }

    /**
     * Set to the content id on every bind. onDetachedFromWindow cancels that download and clears
     * it.
     */
    private var downloadId: String? = null

    /**
     * The pending file lookup. It is handed to cancelRunnable before each rebind and on detach, so
     * a lookup for an earlier binding is withdrawn from the queue.
     */
    private var fileInfoRunnable: Runnable? = null

    /**
     * lateinit fields filled by the injection in init. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var downloadService: DownloadService

    @Inject
    lateinit var uploadService: UploadService

    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Used only as a Glide thumbnail source, and only while imageView has no drawable yet.
     */
    var previewDrawable: Drawable? = null

    /**
     * When set, the image is offset to the cell's left and top, redraws invalidate this cell's
     * region of the parent, and a recognized tap in onTouchEvent is consumed.
     */
    var parentView: View? = null

    private var scaleValue = 1f
    private var minimumScaleValue = 0f

    /**
     * Reports the zoom of a PhotoReceiverView, and a fixed 1f when the cell is not in swipe mode.
     */
    val scale: Float
        get() = (imageView as? PhotoReceiverView)?.scale ?: 1f

    /**
     * Falls back to 0f when imageView is not a PhotoReceiverView.
     */
    val minimumScale: Float
        get() = (imageView as? PhotoReceiverView)?.minimumScale ?: 0f

    /**
     * Set on ACTION_DOWN. ACTION_MOVE returns before the reset at the end of onTouchEvent, so the
     * flag survives a drag until ACTION_UP or another action reaches that reset.
     */
    private var tapOnView = true

    /**
     * True places the label one label-height from the top. False places it 6.toPx() above the
     * bottom edge.
     */
    var showProgressInTop = true

    var onImageClickListener: OnImageClickListener? = null

    var onMessageClickListener: ChatAdapter.OnMessagesListener? = null

    var onImageScaleListener: OnImageScaleListener? = null

    private var progressTextLayout: StaticLayout? = null

    /**
     * The value is forwarded only once imageView has a nonzero width; before layout it is just
     * stored and onLayout applies it. PhotoReceiverView takes an Int and ImageReceiverView takes a
     * Float.
     */
    var roundCorner: Int = 15.toPx()
        set(value) {
            if (imageView.right - imageView.left != 0) {
                if (enableSwipe)
                    (imageView as PhotoReceiverView).setRoundCorner(value)
                else
                    (imageView as ImageReceiverView).setRoundCorner(value.toFloat())
            }
            field = value
        }

    /**
     * Returns a one-entry map from the image's transition name to imageView. It returns null when
     * no transition name is set, which is the case after detach, because onDetachedFromWindow
     * clears it.
     */
    override fun innerImages(): HashMap<String, ImageView>? {
        val transitionName = imageView.transitionName
        return if (transitionName != null)
            object : HashMap<String, ImageView>() {
                init {
                    put(transitionName, imageView)
                }
            }
        else
            null
    }

    /**
     * Injection runs first so the lateinit services exist before any binding. The RGB_565 format
     * is set once here on the shared options. setWillNotDraw(false) makes the ViewGroup run the
     * overridden draw, which paints the image and progress view.
     */
    init {
        App.applicationComponent!!.inject(this)
        glideImageRequestOptions.format(DecodeFormat.PREFER_RGB_565)
        setWillNotDraw(false)
        imageView = if (enableSwipe)
            PhotoReceiverView(context).apply {
                // Forwards pinch-zoom changes from the photo view to whoever set
                // onImageScaleListener.
                setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                    onImageScaleListener?.onImageScale(scaleFactor, focusX, focusY)
                }
            }
        else
            ImageReceiverView(context)
    }

    /**
     * The inner views' attach hooks are called here by hand, and their detach hooks in
     * onDetachedFromWindow, so both follow this cell's lifecycle. Each receives parentView, or
     * this cell when parentView is null.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressView.setParentView(parentView ?: this)
        if (enableSwipe)
            (imageView as PhotoReceiverView).apply {
                setParentView(this@ImageMessageCell.parentView ?: this@ImageMessageCell)
                onAttachedToWindow()
            }
        else
            (imageView as ImageReceiverView).apply {
                parentView = this@ImageMessageCell.parentView ?: this@ImageMessageCell
                onAttachedToWindow()
            }
    }

    /**
     * Cancels the queued lookup first. It then clears the transition name, the drawable and
     * progressView.tag; with the tag null, late lookup and transfer callbacks fail their guards
     * and do nothing. Any download started for this content is cancelled.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)

        if (enableSwipe)
            (imageView as PhotoReceiverView).onDetachedFromWindow()
        else
            (imageView as ImageReceiverView).onDetachedFromWindow()

        progressView.onDetachedFromWindow()
        imageView.transitionName = null
        imageView.setImageDrawable(null)
        progressView.setTag(null)
        parentView = null

        if (downloadId != null) {
            downloadService.cancel(downloadId!!)
            downloadId = null
        }
    }

    /**
     * Takes the spec sizes as they are, whatever the mode. If a size comes out 0, fillImageMessage
     * does not bind, and binding waits for onLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
    }

    /**
     * Runs only when the bounds changed. Glide's target size follows the new measured size. The
     * progress view is centered: with width 300 and progressViewSize 100, x is (300-100)/2 = 100,
     * so it spans 100 to 200.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) {
            glideImageRequestOptions.override(measuredWidth, measuredHeight)
            // When true the cell binds its content; otherwise it only redraws.
            val needFillFields = !wasLayout
            imageView.layout(0, 0, measuredWidth, measuredHeight)
            // With a parent set, the image is placed at the cell's own offset rather than at 0,0.
            imageView.setX(if (parentView != null) left.toFloat() else 0f)
            imageView.setY(if (parentView != null) top.toFloat() else 0f)
            if (enableSwipe)
                (imageView as PhotoReceiverView).setRoundCorner(roundCorner)
            else
                (imageView as ImageReceiverView).setRoundCorner(roundCorner.toFloat())
            val x = (measuredWidth - progressViewSize) / 2
            val y = (measuredHeight - progressViewSize) / 2
            progressView.layout(x, y, x + progressViewSize, y + progressViewSize)
            if (needFillFields)
                fillAllFields()
            if (!needFillFields)
                invalidate()
        }
    }

    /**
     * In swipe mode, touches go straight to the zoomable image, except a touch inside a visible
     * progress view. That touch falls through to normal dispatch so onTouchEvent can click the
     * progress control.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        if (enableSwipe) {
            if (progressView.visibility == View.VISIBLE) {
                val progressRect = Rect(progressView.left, progressView.top, progressView.right, progressView.bottom)
                if (!progressRect.contains(ev.x.toInt(), ev.y.toInt()))
                    return imageView.dispatchTouchEvent(ev)
            } else
                return imageView.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Claims DOWN and MOVE so that it receives UP. On UP, the progress view is checked before the
     * image because it lies centered on top of it. A tap returns true only when parentView is set;
     * otherwise it still clicks, then resets tapOnView and defers to super.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                tapOnView = true
                return true
            }
            MotionEvent.ACTION_MOVE -> return true
            MotionEvent.ACTION_UP -> {
                if (tapOnView || parentView != null) {
                    val progressRect = Rect(progressView.left, progressView.top, progressView.right, progressView.bottom)
                    val imageRect = Rect(imageView.left, imageView.top, imageView.right, imageView.bottom)
                    if (progressView.visibility == View.VISIBLE && progressRect.contains(ev.x.toInt(), ev.y.toInt())) {
                        progressView.callOnClick()
                        if (parentView != null)
                            return true
                    } else if (imageRect.contains(ev.x.toInt(), ev.y.toInt())) {
                        imageView.callOnClick()
                        if (parentView != null)
                            return true
                    }
                }
            }
        }
        tapOnView = false
        return super.onTouchEvent(ev)

    }

    /**
     * Also called from the upload listener's onFinish to rebind once the final size is known.
     * Without a measured size, binding waits for onLayout.
     */
    fun fillImageMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId
        if (measuredWidth != 0 && measuredHeight != 0)
            this.fillAllFields()
    }

    /**
     * The reset steps run before the null check, so an unbound cell still drops old click handlers
     * and the pending lookup. Kotlin's String plus turns a null anchorPrefix into the text "null":
     * id "m1" gives the anchor "m1null".
     */
    internal fun fillAllFields() {
        val message = message
        val mainMessageId = mainMessageId
        progressView.setOnClickListener(null)
        progressView.setProgressStatus(false)
        imageView.scaleType = ImageView.ScaleType.CENTER
        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)
        if (message == null || mainMessageId == null) return
        val anchorId = mainMessageId + anchorPrefix
        progressView.tag = anchorId
        // Precondition: message.message must be a MessageContent holding a BaseMedia.Image; any
        // other payload fails with ClassCastException.
        val content = (message.message as MessageUI.MessageContent<BaseMedia.Image>).content
        downloadId = content.id
        // Used both as the shared-element transition name and as the anchor passed to click
        // listeners.
        val photoAnchor = mainMessageId + content.url
        imageView.transitionName = photoAnchor
        // The callback receives an upload path and a download flag. A size of -1 selects the
        // upload state, download == true selects the download state, and anything else shows the
        // available file.
        fileInfoRunnable = TransferUtils.FileInfoRunnable(message.localPath, message.type, content.id, content.name, content.size, object : TransferUtils.FileInfoRunnable.OnFileInfoReady {
            override fun onReady(uploadPath: String?, download: Boolean?) {
                // Ignores results after detach (tag null) or after the cell was rebound to a
                // message that is not equal to this one.
                if (progressView.tag != null && this@ImageMessageCell.message == message) {
                    // Auto-download needs no upload path and a download flag that is not false
                    // (null counts), plus checkAutoDownload. The task is queued with mainMessageId
                    // and no listener.
                    if (uploadPath == null && download != false && checkAutoDownload(content.size))
                        downloadService.addTask(content.id, content.url, content.name, message.type, content.size, mainMessageId, null)
                    // -1 marks an unfinished upload. onFinish stores the real total in
                    // content.size and rebinds, so the next lookup leaves this branch.
                    if (content.size == -1L) {
                        progressView.visibility = View.VISIBLE
                        val uploadListener = object : UploadService.UploadListener {
                            // The label shows either the processing string or percent and total,
                            // such as "42%/1.2 MB" when convertToPercents returns 42. Tapping
                            // cancels the upload and notifies both listener kinds.
                            override fun onProgress(total: Long, progress: Long, processing: Boolean, anchor: String) {
                                if (progressView.tag != anchor) return
                                val convertToPercents = TransferUtils.convertToPercents(total, progress)
                                progressView.setProgress(convertToPercents)
                                progressView.setProgressStatus(true)
                                val progressText = if (processing)
                                    LocaleController().getStringInternal("text_processing", R.string.text_processing)
                                else
                                    "$convertToPercents%/${Formatter.formatFileSize(context.applicationContext, total)}"

                                prepareProgressField(progressText)
                                progressView.setOnClickListener {
                                    onMessageClickListener?.onCancelUpload(message.id)
                                    onImageClickListener?.onCancelUpload(message.id)
                                    uploadService.cancel(message.localPath!!)
                                }
                                progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))
                            }

                            // Shows the restart icon. Tapping re-registers this same listener,
                            // using the local file's current length as the total.
                            override fun onCancel(anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(false)
                                progressView.setOnClickListener {
                                    uploadService.addListener(message.id, anchorId, File(message.localPath).length(), this)
                                }
                                progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                            }

                            // Writes the final size into the content, then rebinds through
                            // fillImageMessage, which posts a fresh lookup.
                            override fun onFinish(total: Long, anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setOnClickListener(null)
                                content.size = total
                                fillImageMessage(message, mainMessageId)
                            }

                            override fun onError(err: Throwable, anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(false)
                                progressView.setOnClickListener {
                                    uploadService.addListener(message.id, anchorId, File(message.localPath).length(), this)
                                }
                                progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                            }

                        }

                        // The total passed here is the length of the local file in bytes.
                        uploadService.addListener(message.id, anchorId, File(message.localPath).length(), uploadListener)

                        // While uploading, only the progress control reacts to taps.
                        imageView.setOnClickListener(null)

                        progressView.setOnClickListener {
                            onMessageClickListener?.onCancelUpload(message.id)
                            onImageClickListener?.onCancelUpload(message.id)
                            uploadService.cancel(message.localPath!!)
                        }

                        // Loads the local file without disk caching. The center-inside transform
                        // suits the zoomable view, and the center transform suits the plain cell.
                        glideImageRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)

                        val glideTransform: BitmapTransformation = (if (enableSwipe)
                            CenterInsideMatrixTransformation()
                        else
                            CenterMatrixTransformation()
                                )

                        glideImageRequestOptions.transforms(glideTransform)
                        glideImageRequestOptions.override(right - left, bottom - top)

                        glideImageRequestOptions.error(null)
                        glideImageRequestOptions.placeholder(null)

                        // Glide is started with the application context, so the request follows
                        // the app lifecycle rather than a screen's. A preview thumbnail shows
                        // while the full image loads.
                        Glide
                                .with(context.applicationContext)
                                .setDefaultRequestOptions(glideImageRequestOptions)
                                .load(message.localPath)
                                .thumbnail(prepareGlideThumbnailLoader(arrayOf<Transformation<Bitmap>>(glideTransform)))
                                .into(imageView)

                        invalidate()
                        parentView?.invalidate(left, top, right, bottom)
                        return
                    } else if (download == true) {
                        progressView.visibility = View.VISIBLE

                        val downloadListener: DownloadService.DownloadProgressListener = object : DownloadService.DownloadProgressListener {
                            // Each progress event refreshes the label and switches the button to
                            // cancel the download.
                            override fun onProgress(total: Long, progress: Long, anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(true)
                                val progressFloat = TransferUtils.convertToPercents(total, progress)
                                progressView.setProgress(progressFloat)
                                prepareProgressField("$progressFloat%/${Formatter.formatFileSize(context.applicationContext, total)}")
                                progressView.setOnClickListener { downloadService.cancel(content.id) }
                                progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))
                            }

                            // A stopped download shows the download icon, and tapping re-adds the
                            // task with this listener.
                            override fun onStop(anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(false)
                                progressView.setOnClickListener { downloadService.addTask(content.id, content.url, content.name, message.type, content.size, anchorId, this) }
                                progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))
                            }

                            // Shows a final 100% label, then re-runs fillAllFields so a new lookup
                            // decides the state.
                            override fun onFinish(total: Long, anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(false)
                                prepareProgressField("100%/${Formatter.formatFileSize(context.applicationContext, total)}")
                                fillAllFields()
                                invalidate()
                                parentView?.invalidate(left, top, right, bottom)
                            }

                            // Same retry wiring as onStop, but with the restart icon.
                            override fun onError(err: Throwable, anchor: String) {
                                if (progressView.tag != anchor) return
                                progressView.setProgressStatus(false)
                                progressView.setOnClickListener { downloadService.addTask(content.id, content.url, content.name, message.type, content.size, anchorId, this) }
                                progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                            }

                        }

                        // A running download gets this listener attached and a cancel button.
                        // Otherwise the label shows the file size, and the download starts only on
                        // tap.
                        if (downloadService.checkInProgress(content.id)) {
                            progressView.setProgressStatus(true)
                            downloadService.addTask(content.id, content.url, content.name, message.type, content.size, anchorId, downloadListener)
                            progressView.setOnClickListener { downloadService.cancel(content.id) }
                            progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))
                        } else {
                            progressView.setProgressStatus(false)
                            prepareProgressField("${Formatter.formatFileSize(context, content.size)}")
                            progressView
                                    .setOnClickListener {
                                        downloadService.addTask(content.id, content.url, content.name, message.type, content.size, anchorId, downloadListener)
                                    }
                            progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))
                        }

                        imageView.setOnClickListener(null)

                        // Remote images may use Glide's disk cache. The thumbnail URL is preferred
                        // over the full URL.
                        glideImageRequestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

                        val glideTransforms = if (enableSwipe)
                            arrayOf<Transformation<Bitmap>>(CenterInsideMatrixTransformation())
                        else
                            arrayOf<Transformation<Bitmap>>(CenterMatrixTransformation())

                        glideImageRequestOptions.transform(MultiTransformation(*glideTransforms))
                        glideImageRequestOptions.override(right - left, bottom - top)
                        glideImageRequestOptions.error(null)
                        glideImageRequestOptions.placeholder(null)

                        Glide
                                .with(context.applicationContext)
                                .setDefaultRequestOptions(glideImageRequestOptions)
                                .load(content.thumbUrl ?: content.url)
                                .thumbnail(prepareGlideThumbnailLoader(glideTransforms))
                                .into(imageView)

                        invalidate()
                        parentView?.invalidate(left, top, right, bottom)
                        return
                    }

                    // File available: the progress control is hidden, and taps on either view open
                    // the content with mainMessageId and photoAnchor.
                    progressView.setProgressStatus(false)
                    progressView.visibility = View.GONE
                    imageView.setOnClickListener {
                        onMessageClickListener?.onMessageContentClick(mainMessageId, photoAnchor)
                        onImageClickListener?.onImageClick(mainMessageId, photoAnchor)
                    }
                    progressView.setOnClickListener {
                        onMessageClickListener?.onMessageContentClick(mainMessageId, photoAnchor)
                        onImageClickListener?.onImageClick(mainMessageId, photoAnchor)
                    }

                    glideImageRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)

                    glideImageRequestOptions.override(right - left, bottom - top)

                    val pushGlideTransform: BitmapTransformation = (if (enableSwipe)
                        CenterInsideMatrixTransformation()
                    else
                        CenterMatrixTransformation()
                            )

                    // Keeping the old drawable during the reload avoids a blank frame.
                    glideImageRequestOptions.placeholder(imageView.drawable) //The previous image is used as a placeholder

                    glideImageRequestOptions.transforms(pushGlideTransform) //update transform

                    glideImageRequestOptions.error(null)

                    Glide
                            .with(context.applicationContext)
                            .setDefaultRequestOptions(glideImageRequestOptions)
                            .load(uploadPath ?: message.localPath)
                            .thumbnail(prepareGlideThumbnailLoader(arrayOf<Transformation<Bitmap>>(pushGlideTransform)))
                            .into(imageView)

                    // Clearing the layout removes any progress label left from an earlier state.
                    progressTextLayout = null
                    invalidate()
                    parentView?.invalidate(left, top, right, bottom)
                }
            }
        })

        // Posting the runnable is all the method does synchronously; every state decision happens
        // in the callback above.
        TransferUtils.fileOperationQueue.postRunnable(fileInfoRunnable)

    }

    /**
     * Newlines become spaces so the label stays on one line. Width is measuredWidth minus
     * paddingStart minus 12.toPx(): with 200, 0 and 36 the text is ellipsized to 164 px. Before
     * measurement the old layout is kept.
     */
    internal fun prepareProgressField(text: String) {
        val progressText = text.replace('\n', ' ')
        val textWidth = measuredWidth - paddingStart
        if (textWidth > 0) {
            val textFinal = TextUtils.ellipsize(progressText, progressTextPaint, textWidth - 12.toPx().toFloat(), TextUtils.TruncateAt.END)
            // The layout is exactly as wide as the ellipsized text, rounded up, so draw can
            // right-align it by its width.
            progressTextLayout = StaticLayout(textFinal, progressTextPaint, ceil(progressTextPaint.measureText(textFinal.toString())).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        }
    }

    /**
     * Paints in a fixed order: image, then progress view, then label with its background. Each
     * child is translated to its own bounds because the cell draws them itself.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return

        canvas.save()

        canvas.translate(imageView.left.toFloat(), imageView.top.toFloat())
        imageView.draw(canvas)
        canvas.restore()

        canvas.save()

        canvas.translate(progressView.left.toFloat(), progressView.top.toFloat())
        progressView.draw(canvas)
        canvas.restore()

        if (progressTextLayout != null) {
            canvas.save()
            // Right-aligns the label 10.toPx() from the edge: width 400, margin 30 and label width
            // 120 give x 250.
            val textX = (measuredWidth - 10.toPx() - progressTextLayout!!.width)
            val textY = if (showProgressInTop) progressTextLayout!!.height.toFloat() else measuredHeight.toFloat() - progressTextLayout!!.height - 6.toPx()
            canvas.translate(textX.toFloat(), textY)
            // The background extends 4.toPx() left and right and 2.toPx() above and below the
            // text.
            canvas.drawRoundRect(-4.toPx().toFloat(), -2.toPx().toFloat(), progressTextLayout!!.width.toFloat() + 4.toPx(), progressTextLayout!!.height.toFloat() + 2.toPx(), 4f.toPx().toFloat(), 4f.toPx().toFloat(), progressBackgroundPaint)
            progressTextLayout!!.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Wi-Fi always allows auto-download. Otherwise it needs the mobile-data setting and a size of
     * at most 1048576 bytes, so a 2 MB file on mobile returns false.
     */
    private fun checkAutoDownload(fileSize: Long, limitSize: Long = 1024 * 1024L /*1mb*/): Boolean {
        return if (InternetUtil.checkWifiOnAndConnected(context))
            true
        else
            globalSetting.enable3gAutoDownload && fileSize <= limitSize
    }

    /**
     * Builds a preview request only while the image is empty and a preview exists. It uses its own
     * options: RGB_565, no disk cache and IMMEDIATE priority. It applies the same transforms so
     * the preview matches the final framing, and returns null otherwise.
     */
    internal fun prepareGlideThumbnailLoader(transformations: Array<Transformation<Bitmap>>): RequestBuilder<Drawable>? {
        if (imageView.drawable == null && previewDrawable != null) {
            val glideThumbnailOptions = RequestOptions()

            glideThumbnailOptions.format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.IMMEDIATE)

            glideThumbnailOptions.transform(MultiTransformation(*transformations))

            return Glide
                    .with(context.applicationContext)
                    .setDefaultRequestOptions(glideThumbnailOptions)
                    .load(previewDrawable)
        }
        return null
    }

    interface OnImageScaleListener {
        fun onImageScale(scaleFactor: Float, focusX: Float, focusY: Float)
    }

    /**
     * onImageClick receives the main message id and the photo transition name; onCancelUpload
     * receives the message id.
     */
    interface OnImageClickListener {
        fun onImageClick(anchorId: String, transitionName: String)
        fun onCancelUpload(id: String)
    }
}
