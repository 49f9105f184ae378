package com.renrilor.temes.tenzormessenager.ui.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.text.format.DateUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.ui.PlayerView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.VideoHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.ui.customviews.downloadprogress.DownloadProgressView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import javax.inject.Inject

/**
 * Full-screen preview of the device photos and videos picked in MediaAttachmentFragment, in its
 * own window over the activity: swipe between them, zoom photos, play videos, check or uncheck the
 * current one, toggle compression and send. It zooms in from the tapped thumbnail and back onto it
 * when hidden.
 */
@SuppressLint("ViewConstructor")
class LocalMediaViewer(activity: Activity) : FrameLayout(activity) {

    interface OnMediaViewerListener {
        fun send()
        fun onChangeCompress(compress: Boolean)
        fun handleMedia(media: MediaUI)
        fun cancel()
        fun edit(media: MediaUI)
    }

    internal val shadowView = View(context).apply {
        setBackgroundColor(Color.BLACK)
        alpha = 0f
    }
    internal val imgPicture = ImageView(context)
    internal val viewRecycler = HackyRecycler(context)
    internal var blockGesture = false
    internal lateinit var mediaAdapter: MediaViewerAdapter
    var onMediaViewerListener: OnMediaViewerListener? = null
        private set
    var isShow = false
        private set

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val snapHelper = PagerSnapHelper()
    private val mediaList = ArrayList<MediaUI>()
    private var currentPosition = 0
    private var sourceViewGroup: ViewGroup? = null
    private var checkedLimit = 0
    private var checkedCount = 0
    private val checkBox = AnimCheckBox(context)
    private val txtCount = DigitTextView(context)
    private val switchCompress = SwitchCompat(context)

    init {
        App.applicationComponent!!.inject(this)
        addView(shadowView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imgPicture.visibility = INVISIBLE
        addView(imgPicture, LayoutParams(ScreenUtil.getDisplayWidth(context),
            ScreenUtil.getDisplayHeight(context) - AndroidUtil.getStatusBarHeight(context), Gravity.CENTER))
        viewRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(viewRecycler)
        viewRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val snapView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                val position = recyclerView.getChildAdapterPosition(snapView)
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    // The video of the page left behind stops and shows its preview again.
                    if (mediaAdapter.playVideo) {
                        mediaAdapter.stopPlayer()
                        mediaAdapter.notifyItemChanged(currentPosition)
                    }
                    currentPosition = position
                    updateCheckBox(false)
                }
            }
        })
        viewRecycler.visibility = INVISIBLE
        addView(viewRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val topBar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(context.getColor(R.color.mediaviewer_tolbar))
            addView(icon(R.drawable.ic_arrow_left) { hide() })
            addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(icon(R.drawable.ic_pencil) { mediaList.getOrNull(currentPosition)?.let { onMediaViewerListener?.edit(it) } })
            addView(checkBox, LinearLayout.LayoutParams(28.toPx(), 28.toPx()).apply { marginEnd = 16.toPx() })
        }
        checkBox.setOnClickListener {
            mediaList.getOrNull(currentPosition)?.let {
                onMediaViewerListener?.handleMedia(it)
                updateCheckBox(true)
            }
        }
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, 56.toPx(), Gravity.TOP))

        switchCompress.text = LocaleController().getStringInternal("txt_send_with_compression", R.string.txt_send_with_compression)
        switchCompress.setTextColor(Color.WHITE)
        switchCompress.setOnCheckedChangeListener { _, checked -> onMediaViewerListener?.onChangeCompress(checked) }
        txtCount.setTextColor(Color.WHITE)
        val bottomBar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(16.toPx(), 0, 0, 0)
            setBackgroundColor(context.getColor(R.color.mediaviewer_tolbar))
            addView(switchCompress)
            addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(txtCount)
            addView(icon(R.drawable.ic_send) { onMediaViewerListener?.send() })
        }
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, 56.toPx(), Gravity.BOTTOM))
    }

    private fun icon(resId: Int, onClick: () -> Unit) = ImageView(context).apply {
        setImageResource(resId)
        setPadding(16.toPx(), 16.toPx(), 16.toPx(), 16.toPx())
        setOnClickListener { onClick() }
    }

    fun setOnMediaViewerListener(listener: OnMediaViewerListener?) {
        onMediaViewerListener = listener
    }

    fun setCheckedLimit(limit: Int) {
        checkedLimit = limit
        updateCheckBox(false)
    }

    fun setCheckedCount(count: Int) {
        checkedCount = count
        if (count == 0) txtCount.reset() else txtCount.setValue(count)
        updateCheckBox(false)
    }

    /** Shows the compression choice without reporting it back. */
    fun updateCompress(compress: Boolean) {
        val listener = onMediaViewerListener
        onMediaViewerListener = null
        switchCompress.isChecked = compress
        onMediaViewerListener = listener
    }

    /** The check mark follows the current item; an unchecked item is dimmed once the limit is reached. */
    private fun updateCheckBox(animate: Boolean) {
        val media = mediaList.getOrNull(currentPosition) ?: return
        checkBox.setChecked(media.checked, animate)
        checkBox.alpha = if (!media.checked && checkedCount >= checkedLimit) 0.5f else 1f
    }

    /**
     * Opens at startPos of mediaList; the thumbnail named transitionName in viewGroup is the one
     * zoomed from (and back onto, for the item shown when hidden).
     */
    fun show(transitionName: String, viewGroup: ViewGroup, mediaList: List<MediaUI>, startPos: Int) {
        if (isShow) return
        isShow = true
        sourceViewGroup = viewGroup
        this.mediaList.clear()
        this.mediaList.addAll(mediaList)
        currentPosition = startPos
        viewRecycler.locked = false
        mediaAdapter = MediaViewerAdapter(context, viewRecycler)
        mediaAdapter.update(this.mediaList)
        viewRecycler.adapter = mediaAdapter
        viewRecycler.scrollToPosition(startPos)
        updateCheckBox(false)
        addViewToWindow()

        val source = AndroidUtil.findViewByTransitionName(transitionName, viewGroup) as? ImageView
        if (source?.drawable != null) {
            imgPicture.setImageDrawable(source.drawable.constantState?.newDrawable())
            imgPicture.visibility = VISIBLE
            post(ZoomInTransitionRunnable(this, source))
        } else {
            viewRecycler.visibility = VISIBLE
            shadowView.alpha = 1f
        }
    }

    /** Zooms the current item back onto its thumbnail, then dismisses and tells the listener. */
    fun hide() {
        if (!isShow) return
        val media = mediaList.getOrNull(currentPosition)
        val source = sourceViewGroup
        val from = media?.let { AndroidUtil.findViewByTransitionName(it.path, viewRecycler) } as? ImageView
        val to = if (media != null && source != null) AndroidUtil.findViewByTransitionName(media.path, source) as? ImageView else null
        if (from == null || to == null) {
            dismiss()
            onMediaViewerListener?.cancel()
            return
        }
        AndroidUtil.transitionWithClippingFromCenterToCrop(from, to, this, 225, ZoomOutAnimationListener(this, to))
    }

    /** Removes the viewer at once; hard also forgets the items (a dismissal not caused by a configuration change). */
    fun dismiss(hard: Boolean = false) {
        if (!isShow) return
        isShow = false
        blockGesture = false
        mediaAdapter.stopPlayer()
        if (hard) {
            mediaList.clear()
            viewRecycler.adapter = null
        }
        sourceViewGroup = null
        imgPicture.setImageDrawable(null)
        viewRecycler.visibility = INVISIBLE
        shadowView.alpha = 0f
        if (isAttachedToWindow) windowManager.removeView(this)
    }

    private fun addViewToWindow() {
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            format = PixelFormat.TRANSLUCENT
            type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        }
        windowManager.addView(this, params)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean = blockGesture || super.dispatchTouchEvent(event)

    /** A video stopped because the window was hidden starts again when it shows. */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!::mediaAdapter.isInitialized) return
        if (visibility == VISIBLE) mediaAdapter.resumePlayer() else mediaAdapter.pausePlayer()
    }

    /** Holds the items and the shared video player of the pager. */
    abstract class LocalViewerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Inject
        lateinit var videoHelper: VideoHelper

        protected val items = ArrayList<MediaUI>()

        fun update(list: List<MediaUI>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size
    }

    /** One page per item: a zoomable photo, or a video preview that plays in place when tapped. */
    class MediaViewerAdapter(private val context: Context, val viewPager: HackyRecycler?) : LocalViewerAdapter() {

        interface VideoCellRefreshListener {
            fun refresh()
        }

        /** Refills the page of the video playing last and plays it again. */
        var videoCellRefresher: VideoCellRefreshListener? = null
        var playVideo = false
        private var paused = false

        init {
            App.applicationComponent!!.inject(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val container = holder.itemView as FrameLayout
            val media = items[position]
            if (media.isVideo) fillVideo(container, media, false) else fillImage(container, media)
        }

        private fun fillImage(container: FrameLayout, media: MediaUI) {
            container.removeAllViews()
            val photo = PhotoView(context)
            photo.transitionName = media.path
            // A zoomed photo locks the pager, so panning it doesn't turn the page.
            photo.setOnScaleChangeListener { _, _, _ -> viewPager?.locked = photo.scale - photo.minimumScale > 0.1f }
            container.addView(photo, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            Glide.with(context).load(media.path).into(photo)
        }

        /** play = true starts the video at once instead of waiting for a tap. */
        fun fillVideo(container: FrameLayout, media: MediaUI, play: Boolean) {
            container.removeAllViews()
            val preview = ImageView(context).apply { transitionName = media.path }
            container.addView(preview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            Glide.with(context).load(media.path).into(preview)
            // Above the preview, so it covers it once playing.
            val videoView = PlayerView(context).apply { visibility = View.GONE }
            container.addView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val imagePlay = ImageView(context).apply { setImageResource(R.drawable.ic_play) }
            container.addView(imagePlay, FrameLayout.LayoutParams(56.toPx(), 56.toPx(), Gravity.CENTER))
            val progressBar = DownloadProgressView(context).apply { visibility = View.GONE }
            container.addView(progressBar, FrameLayout.LayoutParams(56.toPx(), 56.toPx(), Gravity.CENTER))
            val progressText = TextView(context).apply {
                setTextColor(Color.WHITE)
                text = DateUtils.formatElapsedTime(media.duration / 1000)
            }
            container.addView(progressText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
                setMargins(16.toPx(), 0, 0, 72.toPx())
            })
            val playListener = FillVideoClickListener(this, imagePlay, progressBar, progressText, videoView, container, media)
            imagePlay.setOnClickListener(playListener)
            preview.setOnClickListener(SecondFillVideoClickListener(this, imagePlay, progressBar, progressText, videoView, container, media))
            if (play) playListener.onClick(imagePlay)
        }

        fun stopPlayer() {
            if (playVideo) videoHelper.stop()
            playVideo = false
        }

        fun pausePlayer() {
            paused = playVideo
            stopPlayer()
        }

        fun resumePlayer() {
            if (paused) videoCellRefresher?.refresh()
            paused = false
        }
    }
}
