/*
 * Renders a chat row for a file attachment: a circular progress control on the left, the file name
 * on the top line, and either a size/progress line or a size-plus-extension line on the bottom.
 * Binding goes through fillDocumentMessage, which stores the message. Once the view has a measured
 * size, fillAllFields builds the text layouts and posts a FileInfoRunnable to
 * TransferUtils.fileOperationQueue. Its onReady callback picks one of three paths: tracking an
 * upload, showing download state, or opening the file on tap. The main message id is stored in
 * progressView.tag, and every upload and download callback compares its anchor against that tag,
 * so events for a message the cell no longer shows are dropped. Detaching clears the tag and
 * cancels the pending lookup and download.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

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
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.renrilor.temes.tenzormessenager.utils.PhoneUtils
import com.funtome.api.ui.components.CircularProgressView

import java.io.File
import java.util.Locale

import javax.inject.Inject
import kotlin.math.ceil

class DocumentMessageCell(context: Context) : ViewGroup(context) {

    /**
     * Fixed row height; onMeasure uses it whatever height spec the parent passes.
     */
    val cellHeight = 60.toPx()
    /**
     * Set on ACTION_DOWN and cleared at the end of ACTION_UP or by any other non-move action; read
     * only when ACTION_UP decides whether to click the progress control.
     */
    private var tapOnView = true
    /**
     * Written into progressView.tag and passed to the transfer services as the anchor, which is
     * what the listener callbacks check against the tag.
     */
    private var mainMessageId: String? = null
    /**
     * Lets the first changed layout run fillAllFields, since a bind made before measurement
     * returned early with zero width.
     */
    private var wasLayout = false
    internal var message: MessageUI? = null
    private val textNamePaint : TextPaint
    /**
     * Bottom text line; while non-null it hides the extension line in draw, and setting it to null
     * makes the extension line visible again.
     */
    internal var textSizeLayout : StaticLayout? = null
    private var textNameLayout : StaticLayout? = null
    private var textExtLayout : StaticLayout? = null
    private val textSizePaint : TextPaint
    private val textExtPaint : TextPaint
    /**
     * The progress control's side length; it is also subtracted from the width available to every
     * text line.
     */
    val progressViewSize = 52.toPx()
    internal val progressView : CircularProgressView
    /**
     * The lookup currently queued for this cell; it is cancelled before a new one is posted and on
     * detach, so at most one result per bind is awaited.
     */
    private var fileInfoRunnable : Runnable? = null

    var onMessageClickListener: ChatAdapter.OnMessagesListener? = null
    /**
     * When set, progress updates also invalidate this cell's area in the parent, and a tap on the
     * progress control is consumed.
     */
    var parentView: View? = null

    /**
     * Filled by the inject call in init; using these fields before that call throws because they
     * are lateinit.
     */
    @Inject lateinit var uploadService: UploadService
    @Inject lateinit var downloadService: DownloadService
    @Inject lateinit var globalSetting: GlobalSetting

    /**
     * The paints come from ThemeHelper, so the three text lines follow the theme styles.
     */
    init {
        progressView = CircularProgressView(context)
        progressView.setSize(progressViewSize)
        progressView.setCircleColor(ContextCompat.getColor(context, R.color.fill_blue))

        textNamePaint = ThemeHelper.getNameMediaTextPaint(context)
        textSizePaint = ThemeHelper.getSizeMediaTextPaint(context)
        textExtPaint = ThemeHelper.getInfoMediaTextPaint(context)
        // The double bang throws if the application component has not been created before any cell
        // is constructed.
        App.applicationComponent!!.inject(this)
        // ViewGroup skips its own drawing by default; without this call the draw override below,
        // which paints the progress control and text, would not run.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width comes from the spec size whatever its mode, so an UNSPECIFIED spec can give a
        // zero-width cell, which later blocks text layout.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, cellHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) {
            val isFirst = !wasLayout

            // Centres the progress control vertically: (60dp - 52dp) / 2 = 4dp from the top, with
            // the control 8dp right of paddingStart.
            val r1 = (cellHeight - progressViewSize) / 2
            progressView.layout(
                paddingStart + 8.toPx(), r1,
                paddingStart + 8.toPx() + progressViewSize,
                r1 + progressViewSize
            )

            // Only the first layout binds content; later size changes just redraw, and the text
            // layouts built at the earlier width are kept.
            if (isFirst) {
                wasLayout = true
                fillAllFields()
            }
            if (!isFirst) {
                invalidate()
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.action) {
                // Returning true on DOWN is what makes the later MOVE and UP events arrive here.
                MotionEvent.ACTION_DOWN -> {
                    tapOnView = true
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // The hit rectangle uses progressView's bounds in this cell's coordinates,
                    // which onLayout assigned, so only a release over the control counts as its
                    // click.
                    if ((tapOnView || parentView != null)
                        && Rect(
                            progressView.left, progressView.top,
                            progressView.right, progressView.bottom).contains(it.x.toInt(), it.y.toInt())
                    ) {

                        // Runs whichever click listener fillAllFields or a transfer callback last
                        // put on the control: cancel, retry, download or open.
                        progressView.callOnClick()

                        // With a parent set the event stops here; otherwise it falls through to
                        // the default ViewGroup handling below.
                        if (parentView != null)
                            return true
                    }
                    tapOnView = false
                }
                MotionEvent.ACTION_MOVE -> return true
                else -> tapOnView = false
            }
        }

        return super.onTouchEvent(ev)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Passes the parent view, or this cell when there is none.
        progressView.setParentView(parentView ?: this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the queued lookup, then nulling the tag, makes any result that still arrives
        // return early in onReady and in every listener.
        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)
        parentView = null
        progressView.onDetachedFromWindow()
        val path  = progressView.tag
        if (path != null && path is String)
            // The tag holds the main message id, so this cancels the download under that id, not
            // under content.id as the click handlers do.
            downloadService.cancel(path)
        progressView.tag = null
    }

    /**
     * Every bind starts by resetting the tag, click listener and progress state, so nothing from a
     * previous message stays on the control.
     */
    private fun fillAllFields() {
        val msg = message
        val maiId = mainMessageId
        progressView.tag = maiId
        progressView.setOnClickListener(null)
        progressView.setProgressStatus(false)

        TransferUtils.fileOperationQueue.cancelRunnable(fileInfoRunnable)

        if (msg != null && maiId != null) {
            // Callers must bind only messages whose content is a BaseMedia.File; the generic part
            // of this cast is not checked here, and a different content type fails only once
            // content is read.
            val mCon = msg.message as MessageUI.MessageContent<BaseMedia.File>
            val content = mCon.content

            prepareNameField(content.name)

            var ext : String? = null
            // A known size gives the formatted size, a space and the extension in upper case; a
            // name with no dot leaves just the size and a trailing space, and "a.tar.gz" yields
            // "GZ". A negative size shows only the extension.
            if (content.size >= 0) {
                ext = Formatter.formatFileSize(context.applicationContext, content.size) + " " + (content.name.substringAfterLast(".", ""))
                ext = ext.uppercase(Locale.getDefault())
            } else {
                ext = content.name.substringAfterLast(".", "")
                ext = ext.uppercase(Locale.getDefault())
            }
            prepareExtField(ext)
            // The runnable receives the local path, type, id, name and size, and reports back
            // through onReady.
            fileInfoRunnable = TransferUtils.FileInfoRunnable(
                msg.localPath, msg.type, content.id,
                content.name,
                content.size,
                object : TransferUtils.FileInfoRunnable.OnFileInfoReady {
                    override fun onReady(path: String?, exist: Boolean?) {
                        // Skip the result if the cell was detached or rebound to another message
                        if (progressView.tag == null || message != msg)
                            return

                        // Auto-download is queued only when no path came back, exist is not false
                        // and checkAutoDownload allows it; it is queued without a listener, so
                        // this cell shows no progress for it.
                        if (path == null && exist != false && checkAutoDownload() )
                            downloadService.addTask(content.id, content.url, content.name, msg.type, content.size, maiId, null)
                        // A size of -1 sends the cell down the upload path: it registers a
                        // listener keyed by the message id and makes the control cancel the upload
                        // on tap.
                        if (content.size == -1L) {
                            val uploadListener = object : UploadService.UploadListener {
                                override fun onProgress(fileSize: Long, uploadedSize: Long, isThumb: Boolean, ancor: String) {
                                    if (progressView.tag != ancor) {
                                        return
                                    }
                                    // For example, a percent value of 42 on a non-thumbnail event
                                    // gives "42%/" followed by the formatted total size; thumbnail
                                    // events show the processing text instead.
                                    val percent = TransferUtils.convertToPercents(fileSize, uploadedSize)
                                    progressView.setProgress(percent)
                                    progressView.setProgressStatus(true)
                                    progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))



                                    val s : String
                                    if (isThumb) {
                                        s = LocaleController().getStringInternal("text_processing", R.string.text_processing)
                                    } else {
                                        s = "$percent%/" + Formatter.formatFileSize(context.applicationContext, fileSize)
                                    }
                                    prepareSizeField(s)
                                    // The click listener is reset on every progress event, so a
                                    // tap always cancels the running upload and informs the
                                    // adapter.
                                    progressView.setOnClickListener {
                                        onMessageClickListener?.onCancelUpload(msg.id)
                                        uploadService.cancel(msg.localPath!!)
                                    }
                                    // left, top, right and bottom are this cell's position in its
                                    // parent, so only the cell's area of the parent is redrawn.
                                    parentView?.invalidate(left, top, right, bottom)
                                    invalidate()
                                }

                                // After a cancel the control shows a restart icon, and a tap
                                // registers this same listener again with the file's current
                                // length.
                                override fun onCancel(anchor: String) {
                                    if (progressView.tag != anchor) {
                                        return
                                    }
                                    progressView.setProgressStatus(false)
                                    progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                    progressView.setOnClickListener {
                                        uploadService.addListener(
                                            msg.id, maiId, File(msg.localPath!!).length(),
                                            this
                                        )
                                    }

                                }

                                // Storing the final size moves content.size off -1, so the rebind
                                // below takes the non-upload branches and shows the formatted size
                                // with the extension.
                                override fun onFinish(size: Long, anchor: String) {
                                    if (progressView.tag != anchor) {
                                        return
                                    }
                                    progressView.setOnClickListener(null)
                                    content.size = size
                                    textSizeLayout = null
                                    fillDocumentMessage(msg, maiId)
                                }

                                override fun onError(err: Throwable, anchor: String) {
                                    if (progressView.tag != anchor) {
                                        return
                                    }
                                    progressView.setProgressStatus(false)
                                    progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                    progressView.setOnClickListener {
                                        uploadService.addListener(
                                            msg.id, maiId, File(msg.localPath!!).length(),
                                            this
                                        )
                                    }
                                }

                            }

                            // The listener is registered first, then the tap action is set to
                            // cancel, so the control works even before the first progress event.
                            uploadService.addListener(
                                msg.id, maiId, File(msg.localPath!!).length(),
                                uploadListener
                            )
                            progressView.setOnClickListener {
                                onMessageClickListener?.onCancelUpload(msg.id)
                                uploadService.cancel(msg.localPath!!)
                            }
                        } else if (exist == true) {
                            // Used only when onReady reports exist as true; each callback switches
                            // the control between cancel, download and retry actions.
                            val downLoadListener = object : DownloadService.DownloadProgressListener {
                                override fun onProgress(fileSize: Long, downloadedSize: Long, ancor: String) {
                                    if (progressView.tag != ancor) {
                                        return
                                    }
                                    val percent = TransferUtils.convertToPercents(fileSize, downloadedSize)
                                    progressView.setProgress(percent)
                                    progressView.setProgressStatus(true)
                                    progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))

                                    val s = "$percent%/" + Formatter.formatFileSize(context.applicationContext, fileSize)
                                    prepareSizeField(s)
                                    invalidate()
                                    parentView?.invalidate(left, top, right, bottom)

                                    // While a download runs, tapping the control cancels it by
                                    // content.id.
                                    progressView.setOnClickListener {
                                        downloadService.cancel(content.id)
                                    }
                                }

                                override fun onStop(ancor: String) {
                                    if (progressView.tag != ancor) {
                                        return
                                    }
                                    progressView.setProgressStatus(false)
                                    progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))

                                    progressView.setOnClickListener {
                                        downloadService.addTask(content.id, content.url, content.name, msg.type, content.size, maiId, this)
                                    }
                                }

                                // Shows "100%/" and the size, then rebinds, which resets the
                                // control and posts a new lookup that chooses the branch again.
                                override fun onFinish(size: Long, ancor: String) {
                                    if (progressView.tag != ancor) {
                                        return
                                    }
                                    progressView.setProgressStatus(false)
                                    val s = "100%/" + Formatter.formatFileSize(context.applicationContext, size)
                                    prepareSizeField(s)
                                    fillDocumentMessage(msg, maiId)
                                }

                                override fun onError(err: Throwable, ancor: String) {
                                    if (progressView.tag != ancor) {
                                        return
                                    }
                                    progressView.setProgressStatus(false)
                                    progressView.setProgressImage(ThemeHelper.getRestartDrawable(context))
                                    progressView.setOnClickListener {
                                        downloadService.addTask(content.id, content.url, content.name, msg.type, content.size, maiId, this)
                                    }
                                }
                            }

                            // When a download for this id is already running, the task is added
                            // again with this cell's listener so progress shows here; otherwise
                            // the size is shown and the download waits for a tap.
                            if (downloadService.checkInProgress(content.id)) {
                                progressView.setProgressStatus(true)
                                progressView.setProgressImage(ThemeHelper.getCloseDrawable(context))

                                downloadService.addTask(content.id, content.url, content.name, msg.type, content.size, maiId, downLoadListener)
                                progressView.setOnClickListener {
                                    downloadService.cancel(content.id)
                                }
                            } else {
                                progressView.setProgressStatus(false)
                                progressView.setProgressImage(ThemeHelper.getDownloadDrawable(context))

                                prepareSizeField(Formatter.formatFileSize(context, content.size))
                                progressView.setOnClickListener {
                                    downloadService.addTask(content.id, content.url, content.name, msg.type, content.size, maiId, downLoadListener)
                                }
                            }
                        } else {
                            // In any other case the tap opens the file. The local path is used
                            // when TransferUtils reports the full file there; otherwise the path
                            // is built from type, id and name. Any exception from startActivity,
                            // such as no app able to open the file, is swallowed.
                            progressView.setOnClickListener {
                                val file = if (TransferUtils.isExistFullFile(msg.localPath)) File(msg.localPath!!) else
                                    File(TransferUtils.buildFilePath(msg.type, content.id, content.name))
                                val intent = PhoneUtils.openFile(context, file)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                try {
                                    context.startActivity(intent)
                                } catch (ignored: java.lang.Exception) {
                                }
                            }
                            progressView.setProgressImage(ThemeHelper.getFileDrawable(context))
                            // Clearing the size line lets draw show the size-and-extension line
                            // instead.
                            textSizeLayout = null
                        }
                    }
                })
            // The lookup runs on the file operation queue, and onReady is the only place that sets
            // the transfer-specific click actions.
            TransferUtils.fileOperationQueue.postRunnable(fileInfoRunnable)
        }
    }

    /**
     * Before the first measurement this only stores the data; the first changed onLayout then
     * calls fillAllFields.
     */
    fun fillDocumentMessage (message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId
        if (measuredWidth == 0 || measuredHeight == 0) return
        fillAllFields()
    }

    private fun prepareNameField(name: String) {
        // Newlines become spaces so the name stays on a single line.
        val fileName = name.replace('\n', ' ')
        var currentNameString: CharSequence = fileName
        // Text width is the cell width minus the 52dp control, 24dp and paddingStart; at 360dp
        // with no padding that is 284dp, and the text is ellipsized to 272dp. A non-positive width
        // leaves the previous layout in place.
        val currentNameWidth = measuredWidth - progressViewSize - 24.toPx() - paddingStart
        if (currentNameWidth > 0) {
            currentNameString = TextUtils.ellipsize(currentNameString,
                    textNamePaint, (currentNameWidth - 12.toPx()).toFloat(), TextUtils.TruncateAt.END)
            textNameLayout = StaticLayout(currentNameString, textNamePaint, ceil(textNamePaint.
                    measureText(currentNameString.toString())).toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        }
    }

    /**
     * Same width rule as the name; it is internal so code outside this class can replace the
     * bottom line.
     */
    internal fun prepareSizeField(size: String) {
        val currentPhotoWidth = measuredWidth - progressViewSize - 24.toPx() - paddingStart
        if (currentPhotoWidth > 0) {
            val str = TextUtils.ellipsize(size, textSizePaint, (currentPhotoWidth - 12.toPx()).toFloat(), TextUtils.TruncateAt.END)
            textSizeLayout = StaticLayout(str, textSizePaint, ceil(textSizePaint.measureText(str.toString())).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        }
    }

    private fun prepareExtField(ext: String) {
        val currentPhotoWidth = measuredWidth - progressViewSize - 24.toPx() - paddingStart
        if (currentPhotoWidth > 0) {
            val str = TextUtils.ellipsize(ext, textExtPaint, (currentPhotoWidth - 12.toPx()).toFloat(), TextUtils.TruncateAt.END)
            textExtLayout = StaticLayout(str, textExtPaint, ceil(textExtPaint.measureText(str.toString())).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        }
    }

    internal fun checkAutoDownload(): Boolean {
        // On Wi‑Fi this returns true. Off Wi‑Fi it follows enable3gAutoDownload.
        return if (InternetUtil.checkWifiOnAndConnected(context)) {
            true
        } else {
            globalSetting.enable3gAutoDownload
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.let {
            it.save()
            it.translate(progressView.left.toFloat(), progressView.top.toFloat())
            progressView.draw(it)
            it.restore()

            textNameLayout?.let { name ->
                it.save()
                it.translate((paddingStart + progressViewSize + 16.toPx()).toFloat(), 8.toPx().toFloat())
                name.draw(it)
                it.restore()
            }

            textSizeLayout?.let { size ->
                it.save()
                it.translate((paddingStart + progressViewSize + 16.toPx()).toFloat(),
                    (measuredHeight - size.height).toFloat() - 8.toPx())
                size.draw(it)
                it.restore()
            }

            textExtLayout?.let {ext ->
                if (textSizeLayout == null) {
                    it.save()
                    it.translate((paddingStart + progressViewSize + 16.toPx()).toFloat(),
                        (measuredHeight - ext.height).toFloat() - 8.toPx())
                    ext.draw(it)
                    it.restore()
                }
            }
        }


    }
}
