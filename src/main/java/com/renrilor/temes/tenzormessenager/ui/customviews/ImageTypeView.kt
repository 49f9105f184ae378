/*
 * Displays a message image inside a rounded card, with an overlay that shows upload or download
 * progress and lets the user cancel or retry. show() is the entry point: it picks the local file
 * or the remote URL, then either follows an UploadService transfer (when imageLocalSize is -1) or
 * loads through Glide, wrapping remote URLs in ImageProgress so byte counts reach the progress
 * view. downloadFromRemote and cancelDownload switch the progress button between its download and
 * cancel states. prepareGlideThumbnailLoader supplies the thumbnail request used by the loads in
 * show() and downloadFromRemote. Callers set URLs, paths, sizes, transformations and listeners
 * before calling show().
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.glide.progressloader.ImageProgress
import com.renrilor.temes.tenzormessenager.glide.progressloader.ProgressModuleLoader
import com.renrilor.temes.tenzormessenager.ui.customviews.downloadprogress.DownloadProgressView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import javax.inject.Inject

/**
 * A CardView whose child is the image view, with the shadowLayout overlay added after it so the
 * progress controls draw on top of the picture.
 */
class ImageTypeView : CardView {

    /**
     * Filled by App.applicationComponent in the constructor, so the component must already exist
     * when the view is created.
     */
    @Inject
    lateinit var downloadService: DownloadService
    @Inject
    lateinit var uploadService: UploadService
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Only a PhotoView built with resizable = true reports real zoom values; a plain ImageView
     * yields 0 here.
     */
    val minimumScale: Float
        get() = (imageView as? PhotoView)?.minimumScale ?: 0F
    /**
     * Falls back to 1, meaning unzoomed, when the view is not a PhotoView.
     */
    val scale: Float
        get() = (imageView as? PhotoView)?.scale ?: 1F

    /**
     * Remote address, used when localPath does not point to a complete file according to
     * TransferUtils.isExistFullFile.
     */
    var imageUrl: String? = null
    var localPath: String? = null
    private var thumbUrl: String? = null

    /**
     * Combined into one MultiTransformation and applied to the full-image options each time show()
     * runs.
     */
    var imageTransformationList: Array<Transformation<Bitmap>>? = null
    /**
     * Applied both to the thumbnail options in show() and to the preview drawable in
     * prepareGlideThumbnailLoader.
     */
    var thumbTransformationList: Array<Transformation<Bitmap>>? = null
    /**
     * Used as the thumbnail only while the image view has no drawable yet; otherwise thumbUrl is
     * loaded instead.
     */
    var previewDrawable: Drawable? = null

    private val imageView: ImageView
    private val shadowLayout: RelativeLayout
    private val progressView: DownloadProgressView
    private val progressText: TextView

    /**
     * Shared by every full-image load, so cache-only and disk strategy settings are set again on
     * each request.
     */
    private val glideImageRequestOptions = RequestOptions()
    private val glideThumbnailOptions = RequestOptions()
    var imageTransitionName = ""
    /**
     * Key passed to uploadService for registering and cancelling, and reported through
     * onCancelUpload.
     */
    var id = ""
    /**
     * Written into progressView.tag by show(); upload callbacks whose anchor differs from this tag
     * are ignored.
     */
    var anchorId = ""
    var mainMessageLocalId = -1L

    /**
     * Read once, in the constructor, to size the progress view; later changes do not resize it.
     */
    var progressViewSize = 60.toPx()
    /**
     * -1 marks an image whose upload has not finished; show() then follows the upload, and
     * onFinish replaces it with the uploaded total.
     */
    var imageLocalSize = -1L

    // Only the layout params are updated; the stored value is left as is
    var imageWidth: Int = 0
        set(imageWidth) {
            layoutParams.width = imageWidth
            shadowLayout.layoutParams.width = imageWidth
            imageView.layoutParams.width = imageWidth
        }

    /**
     * Like imageWidth, only the three layout heights change and the backing field keeps its
     * initial 0.
     */
    var imageHeight: Int = 0
        set(imageHeight) {
            layoutParams.height = imageHeight
            shadowLayout.layoutParams.height = imageHeight
            imageView.layoutParams.height = imageHeight
        }

    var onImageClickListener: OnImageClickListener? = null
    var onGPSClickListener: OnGPSClickListener? = null
    var onImageScaleListener: OnImageScaleListener? = null

    interface OnGPSClickListener {
        fun onGPSClick()
    }

    interface OnImageClickListener {
        fun onImageClick(anchorId: String, transitionName: String)
        fun onCancelUpload(id: String)
    }

    interface OnImageScaleListener {
        fun onImageScale(scaleFactor: Float, focusX: Float, focusY: Float)
    }

    /**
     * With resizable = true the image is a PhotoView that forwards pinch-zoom to
     * onImageScaleListener and makes the card background transparent; cornerRadius becomes the
     * card radius.
     */
    constructor(context: Context, cornerRadius: Int, resizable: Boolean = false) : super(context) {
        App.applicationComponent!!.inject(this)
        imageView = if (resizable) {
            PhotoView(context).apply {
                setOnScaleChangeListener { scaleFactor, focusX, focusY ->
                    if (onImageScaleListener != null) {
                        onImageScaleListener!!.onImageScale(scaleFactor, focusX, focusY)
                    }
                }
                this@ImageTypeView.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            ImageView(context)
        }
        radius = cornerRadius.toFloat()
        imageView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // CENTER keeps the bitmap at its own size without scaling, so any sizing comes from the
        // Glide transformations.
        imageView.scaleType = ImageView.ScaleType.CENTER
        addView(imageView)

        shadowLayout = RelativeLayout(context)
        val parms = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // -1 is RelativeLayout.TRUE, the value addRule expects for rules that take no anchor view.
        parms.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        shadowLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        progressView = DownloadProgressView(context)
        progressText = TextView(context)
        val textParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // Puts the size/percent label in the bottom-end corner of the overlay, 8dp in from both
        // edges.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1)
        textParams.setMargins(0, 0, 8.toPx(), 8.toPx())
        progressText.layoutParams = textParams
        progressText.setTextColor(Color.WHITE)
        shadowLayout.addView(progressText)
        val progressViewParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        progressViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        progressView.layoutParams = progressViewParams
        // Width and height are overwritten after assigning the params, so the WRAP_CONTENT values
        // above are only placeholders.
        progressView.layoutParams.height = progressViewSize
        progressView.layoutParams.width = progressViewSize

        shadowLayout.addView(progressView)
        addView(shadowLayout)
    }

    fun setThumbUrl(thumbUrl: String?) {
        this.thumbUrl = thumbUrl
    }

    /**
     * Returns an empty string instead of null, so ImageProgress always gets a non-null URL.
     */
    fun getThumbUrl(): String {
        return if (thumbUrl == null) "" else thumbUrl!!
    }

    /**
     * Clears both the view's transition name and the stored one, so the next show() also sets an
     * empty name.
     */
    fun resetTransitionName() {
        imageView.transitionName = null
        imageTransitionName = ""
    }

    /**
     * gps only chooses the click action at the end; the loading path depends on imageLocalSize,
     * the network and whether the local file exists.
     */
    fun show(gps: Boolean) {
        val isExist = TransferUtils.isExistFullFile(localPath)
        // A complete local file wins over the URL, e.g. a finished download or the sender's own
        // copy.
        val uri = if (isExist) localPath else imageUrl
        // Snapshot of the field, since onFinish below writes the field directly before calling
        // show() again.
        val imageLocalSize = imageLocalSize
        if (imageTransformationList != null) glideImageRequestOptions.transform(MultiTransformation(*imageTransformationList!!))
        if (thumbTransformationList != null) glideThumbnailOptions.transform(MultiTransformation(*thumbTransformationList!!))
        // Tagging with the anchor lets upload and progress callbacks tell whether this view still
        // shows the same message.
        progressView.tag =  anchorId
        imageView.transitionName = imageTransitionName
        shadowLayout.visibility = View.VISIBLE
        if (imageLocalSize == -1L) {
            // Not uploaded yet: follow the upload progress
            progressText.visibility = View.VISIBLE
            progressView.visibility = View.VISIBLE
            val listener = object : UploadService.UploadListener {
                override fun onProgress(total: Long, progress: Long, processing: Boolean, anchor: String) {
                    progressView.let {
                        if (it.tag != anchor) return
                        val percent = TransferUtils.convertToPercents(total, progress)
                        it.setProgress(percent)
                        it.isDownloading = true
                        it.setProgressImage(R.drawable.ic_close)
                        // While the server reports processing, a localized label is shown;
                        // otherwise the percent followed by the total size formatted by Android,
                        // e.g. 42%/ plus the formatted size.
                        progressText.text = (if (processing) context.applicationContext.getString(R.string.text_processing) else "$percent%/" + Formatter.formatFileSize(context.applicationContext, total))
                        // Tapping during an upload notifies the owner first and then cancels the
                        // transfer under id.
                        progressView.setOnClickListener {
                            onImageClickListener?.onCancelUpload(id)
                            uploadService.cancel(id)
                        }
                    }
                }

                override fun onCancel(anchor: String) {
                    progressView.let {
                        if (it.tag != anchor) return
                        it.isDownloading = false
                        it.setProgressImage(R.drawable.ic_restart)
                        // Keeps a reference to this listener object so the retry click
                        // re-registers the same callbacks.
                        val listen = this
                        progressView.setOnClickListener { uploadService.addListener(id, anchorId, File(localPath!!).length(), listen) }
                    }
                }

                // Storing total makes imageLocalSize no longer -1, so the recursive show() call
                // takes the download/display branch.
                override fun onFinish(total: Long, anchor: String) {
                    progressView.let {
                        if (it.tag != anchor) return
                        it.setOnClickListener(null)
                        this@ImageTypeView.imageLocalSize = total
                        show(gps)
                    }
                }

                override fun onError(err: Throwable, anchor: String) {
                    progressView.let {
                        if (it.tag != anchor) return
                        it.isDownloading = false
                        it.setProgressImage(R.drawable.ic_restart)
                        val listen = this
                        progressView.setOnClickListener { uploadService.addListener(id, anchorId, File(localPath!!).length(), listen) }
                    }
                }
            }
            // Registers with the current file length; localPath must be non-null on this path or
            // the File constructor throws.
            uploadService.addListener(id, anchorId, File(localPath!!).length(), listener)
            // No image click while uploading; the handler is set again at the end of show().
            imageView.setOnClickListener(null)
            Glide
                    .with(context)
                    .load(uri)
                    .apply(glideImageRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(prepareGlideThumbnailLoader())
                    .into(imageView)

        } else {
            // Downloads start by themselves only on Wi-Fi, or on any network when
            // enable3gAutoDownload is on.
            if (!globalSetting.enable3gAutoDownload && !InternetUtil.checkWifiOnAndConnected(context)) {
                // No auto download on mobile data: show what is available without downloading
                progressText.visibility = View.GONE
                progressView.setProgress(0)
                progressView.visibility = View.GONE
                progressView.isDownloading = false

                imageView.setImageBitmap(null)
                // Cache-only loading is used when the file is missing, and also for an existing
                // local file while offline; an existing file while online is read directly.
                var isUrl = false
                if (isExist) {
                    if (!InternetUtil.isOnline(context)) isUrl = true
                } else {
                    isUrl = true
                }
                Glide
                        .with(context)
                        .load(uri)
                        .apply(glideImageRequestOptions
                                .onlyRetrieveFromCache(isUrl)
                                .diskCacheStrategy(if (isExist) DiskCacheStrategy.NONE else DiskCacheStrategy.DATA))
                        .listener(object : RequestListener<Drawable> {
                            // Returning false lets Glide continue its own failure handling; the
                            // overlay changes to a download button that starts the full load.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                progressView.visibility = View.VISIBLE
                                progressView.isDownloading = false
                                progressView.setProgressImage(R.drawable.ic_download)
                                // post defers downloadFromRemote to a later pass of the UI loop
                                // instead of running it inside the click callback.
                                progressView.setOnClickListener { post { downloadFromRemote(uri!!, isExist) } }
                                return false
                            }

                            // Once an image is shown, the whole overlay is hidden and the progress
                            // button stops reacting.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                progressView.isDownloading = false
                                progressView.visibility = View.GONE
                                shadowLayout.visibility = View.GONE
                                progressView.setOnClickListener(null)
                                return false
                            }
                        })
                        .thumbnail(prepareGlideThumbnailLoader())
                        .into(imageView)
            } else {
                // Only remote URLs are wrapped: ImageProgress carries the anchor and a listener
                // that turns byte counts into a percent for the progress view.
                val newUri: Any? = if (!isExist) ImageProgress(uri!!, anchorId, object: ProgressModuleLoader.UIonProgressListener{
                    override fun onProgress(bytesRead: Long, expectedLength: Long) {
                        val percent = TransferUtils.convertToPercents(expectedLength, bytesRead)
                        progressView.setProgress(percent)
                    }
                    // Requests progress updates in 5 percent steps.
                    override fun granualityPercentage(): Float {
                        return 5F
                    }
                }) else uri
                progressView.isDownloading = true
                progressView.setProgressImage(R.drawable.ic_close)
                progressView.visibility = View.VISIBLE
                // The button starts as a cancel control; cancelDownload swaps it for a download
                // button.
                progressView.setOnClickListener { cancelDownload(uri!!, isExist) }

                Glide
                        .with(context)
                        .load(newUri)
                        .apply(glideImageRequestOptions
                                .onlyRetrieveFromCache(false)
                                .diskCacheStrategy(if (isExist) DiskCacheStrategy.NONE else DiskCacheStrategy.DATA))
                        .listener(object : RequestListener<Drawable> {
                            // Dropping the listener stops further progress callbacks from reaching
                            // this view after the request ends.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                (newUri as? ImageProgress)?.listener = null
                                progressView.visibility = View.VISIBLE
                                progressView.isDownloading = false
                                progressView.setProgressImage(R.drawable.ic_download)
                                progressView.setOnClickListener { post { downloadFromRemote(uri!!, isExist) } }
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                (newUri as? ImageProgress)?.listener = null
                                progressView.isDownloading = false
                                progressView.visibility = View.GONE
                                shadowLayout.visibility = View.GONE
                                progressView.setOnClickListener(null)
                                return false
                            }
                        })
                        .thumbnail(prepareGlideThumbnailLoader())
                        .into(imageView)
            }
        }
        // With gps false, a tap reports the anchor and transition name for opening the image; with
        // gps true, it goes to the GPS listener.
        if (!gps) imageView.setOnClickListener { if (onImageClickListener != null) onImageClickListener!!.onImageClick(anchorId, imageTransitionName) }
        else imageView.setOnClickListener { if (onGPSClickListener != null) onGPSClickListener!!.onGPSClick() }
    }

    /**
     * Clearing the image view cancels its active Glide request; the thumbnail is then loaded in
     * its place.
     */
    private fun cancelDownload(uri: String, isLocal: Boolean) {
        Glide.with(context).clear(imageView)
        // Null anchor and listener mean this thumbnail load reports no progress.
        Glide.with(context).load(ImageProgress(getThumbUrl(), null, null))
                .apply(glideThumbnailOptions.diskCacheStrategy(DiskCacheStrategy.DATA)).into(imageView)
        progressView.isDownloading = false
        progressView.setProgressImage(R.drawable.ic_download)
        // The download button re-enters downloadFromRemote with the same uri and local flag.
        progressView.setOnClickListener { post { downloadFromRemote(uri, isLocal) } }
    }

    /**
     * Restarts a full load after a cancel or failure, with the same overlay states as show() and
     * the cache-only setting cleared.
     */
    private fun downloadFromRemote(uri: String, isLocal: Boolean) {
        progressView.isDownloading = true
        progressView.setProgressImage(R.drawable.ic_close)
        progressView.visibility = View.VISIBLE
        progressView.setOnClickListener {cancelDownload(uri, isLocal) }
        // Built on every call, but used only when isLocal is false.
        val newUri = ImageProgress(uri, anchorId, object: ProgressModuleLoader.UIonProgressListener{
            override fun onProgress(bytesRead: Long, expectedLength: Long) {
                val percent = TransferUtils.convertToPercents(expectedLength, bytesRead)
                progressView.setProgress(percent)
            }
            override fun granualityPercentage(): Float {
                return 5F
            }
        })
        // A local file is read with no disk caching; a remote URL goes through ImageProgress and
        // caches the original data.
        val builder = if (isLocal) Glide.with(context).load(uri).apply(glideImageRequestOptions
                .onlyRetrieveFromCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
        else Glide.with(context).load(newUri).apply(glideImageRequestOptions
                .onlyRetrieveFromCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA))
        builder.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                newUri.listener = null
                progressView.setProgressImage(R.drawable.ic_download)
                progressView.visibility = View.VISIBLE
                progressView.isDownloading = false
                progressView.setOnClickListener { post{ downloadFromRemote(uri, isLocal) }}
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                newUri.listener = null
                progressView.isDownloading = false
                progressView.visibility = View.GONE
                shadowLayout.visibility = View.GONE
                progressView.setOnClickListener(null)
                return false
            }
        }).thumbnail(prepareGlideThumbnailLoader())
                .into(object : CustomViewTarget<ImageView, Drawable>(imageView) {
                    override fun onLoadFailed(errorDrawable: Drawable?) { }
                    override fun onResourceCleared(placeholder: Drawable?) { }
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imageView.setImageDrawable(resource)
                    }
                })
    }

    /**
     * Gives the thumbnail request for a full load: the in-memory preview when the view is still
     * empty, otherwise thumbUrl.
     */
    private fun prepareGlideThumbnailLoader(): RequestBuilder<Drawable> {
        // Once the view holds a drawable, the preview is skipped and the network or disk-cached
        // thumbnail is used instead.
        return if (imageView.drawable == null && previewDrawable != null) {
            val opt = RequestOptions()
            opt
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.IMMEDIATE)
            if (thumbTransformationList != null) opt.transform(MultiTransformation(*thumbTransformationList!!))
            Glide
                    .with(context)
                    .load(previewDrawable!!)
                    .apply(opt)
        } else {
            // An empty thumbUrl still becomes a request, built from the empty string that
            // getThumbUrl returns.
            Glide
                    .with(context)
                    .load(ImageProgress(getThumbUrl(), null, null))
                    .apply(glideThumbnailOptions.diskCacheStrategy(DiskCacheStrategy.DATA))
        }
    }
}
