/*
 * Shows a chat's images and videos full-screen in an overlay window added straight to the
 * WindowManager, with a horizontal RecyclerView snapped one page at a time for browsing. show()
 * seeds a process-wide list with the tapped message, zooms the chat thumbnail up into place and
 * fetches neighbouring media; paging near either end fetches another page and splices it in,
 * shifting currentPosition when items land in front. Every touch passes first through a direction
 * detector, so vertical drags move the pager and fade the backdrop, and a drag past a quarter of
 * the height calls hide(). hide() animates back to the thumbnail and clears the static state,
 * while a soft dismiss() keeps the companion list, position and end flags so the next show()
 * resumes where the user left off. The toolbar menu saves or shares the current file, first
 * copying it under a .jpg or .mp4 name when needed.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.VideoHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ImageMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VideoMessageCell
import com.renrilor.temes.tenzormessenager.ui.extensions.toDp
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.PhoneUtils
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat

import javax.inject.Inject

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Has only an Activity constructor, so it cannot be inflated from layout XML, which needs a
 * Context and AttributeSet constructor; the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class MediaViewer(activity: Activity) : FrameLayout(activity) {
    /**
     * Full-screen black backdrop; its alpha goes from 0 to 1 when the zoom-in ends and then
     * follows the vertical drag, for example 0.5 when the pager is dragged half-way to the dismiss
     * limit.
     */
    internal val shadowView: LinearLayout
    /**
     * Carries the thumbnail during the zoom-in and is hidden once the pager shows; its
     * transitionName and drawable are then handed to the first matching cell as a preview.
     */
    internal val imgPicture: ImageView
    private val toolbar: RelativeLayout

    private val txtAuthor: TextView
    private val txtDate: TextView
    private val saveImage: ImageView
    /**
     * Sits in the same spot as the menu button; saveToGallery swaps the two and swaps them back as
     * each of its paths finishes.
     */
    private val shareProgress: ProgressBar
    /**
     * Set by show(); its type decides whether the toolbar shows the channel name or the author.
     */
    private var chat: ChatUI? = null
    /**
     * Used only to start share choosers; with a null activity sharing does nothing.
     */
    var activity: Activity?
    private var sourceViewGroup: ViewGroup? = null
    /**
     * Horizontal pager of media cells; its locked flag is set here during drags and zoom and is
     * checked by video cells before they start playback.
     */
    internal val viewRecycler: HackyRecycler
    /**
     * The single in-flight page request; it is disposed through RxUtil before each new request and
     * in hide() and dismiss(), so only the latest subscription delivers.
     */
    private var getMessagesDisposable: Disposable? = null
    /**
     * True from show() until dismiss(). It stops show() from adding the view to the window twice
     * and turns hide()/dismiss() into no-ops once closed; hide() leaves it true until its
     * animation calls dismiss().
     */
    var isShow = false
        private set

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var videoHelper: VideoHelper

    /**
     * First assigned in show(), so dispatchTouchEvent and the swipe listeners, which read it, must
     * only run after show(); hide() swaps in a fresh adapter with no image.
     */
    private lateinit var mediaAdapter: MediaAdapter

    var onMediaViewerListener: OnMediaViewerListener? = null
    /**
     * Vertical-only drag-to-dismiss on the pager, since enableX is false.
     */
    private val swipeToDissmissListener: SwipeDetector
    /**
     * Null until the first gesture's direction is found; after a release it stays STOP until the
     * next gesture passes the touch slop, so the first moves of a new gesture are not forwarded
     * for dragging.
     */
    private var swipeDirection: SwipeDirectionDetector.Direction? = null
    private val swipeDirectionDetector: SwipeDirectionDetector
    /**
     * Lowest and highest createTime in ms of the loaded media. Starting at MAX/MIN means the first
     * real value widens both ends; on a first show, show() sets both ends to the opened message.
     */
    private val timeRange = arrayOf(Long.MAX_VALUE, Long.MIN_VALUE)
    /**
     * Same as timeRange but for localId; messages with localId -1 never touch it, so if none has
     * an id it stays at MAX/MIN.
     */
    private val localIdRange = arrayOf(Long.MAX_VALUE, Long.MIN_VALUE)
    private val snapHelper = PagerSnapHelper()
    /**
     * True when the list runs from higher localId/time to lower, which flips which end
     * tryToGetNewMessages prepends to.
     */
    private var reverse = false
    val windowManager: WindowManager
    /**
     * While true, dispatchTouchEvent consumes every event before the detectors or children see it.
     */
    internal var blockGesture = false
    /**
     * Message types to fetch; show() copies them in, so later changes to the caller's list don't
     * reach paging.
     */
    private var listType = ArrayList<MessageType>()

    /**
     * Static state shared by every MediaViewer in the process. It outlives the instance, so a
     * later show() finds the old list and position unless hide() or dismiss(true) cleared them.
     */
    companion object {
        // -1 means nothing is open, and show() treats that as a first show.
        private var currentPosition = -1
        private val messageMediaList = ArrayList<MessageUI>()
        // Ids of the listed messages, rebuilt on the first show and again when the first neighbour
        // request arrives.
        private val messageSet = HashSet<String>()
        // Set by stopPlayer() when a cell was playing and stopped past 0 ms; the next bind of a
        // page with the same video source then resumes it at the saved position.
        var isPlayVideo = false

        // Set when a page request for that end added nothing; tryToGetNewMessages stops asking
        // that end until clearStaticFields().
        private var endNext = false
        private var endBack = false
    }

    init {
        App.applicationComponent!!.inject(this)
        fitsSystemWindows = true
        shadowView = LinearLayout(context)
        shadowView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        shadowView.setBackgroundColor(Color.BLACK)
        shadowView.alpha = 0f
        addView(shadowView)
        imgPicture = ImageView(context)
        val layoutParamsPicture = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        imgPicture.layoutParams = layoutParamsPicture
        // Sized to the screen below the status bar, the same height each video page gets, so the
        // zoom-in ends on the area the page will cover.
        imgPicture.layoutParams.width = ScreenUtil.getDisplayWidth(context)
        imgPicture.layoutParams.height =
            ScreenUtil.getDisplayHeight(context) - AndroidUtil.getStatusBarHeight(context)
        imgPicture.visibility = INVISIBLE
        layoutParamsPicture.gravity = Gravity.CENTER
        addView(imgPicture)
        toolbar = RelativeLayout(context)
        toolbar.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        toolbar.layoutParams.height = toPx(56)
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.mediaviewer_tolbar))
        toolbar.elevation = toPx(4).toFloat()
        val imgBack = ImageView(context)
        val layoutParamsBack = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParamsBack.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParamsBack.marginStart = toPx(10)
        imgBack.layoutParams = layoutParamsBack
        imgBack.setPadding(toPx(6), toPx(6), toPx(6), toPx(6))
        imgBack.setImageResource(R.drawable.ic_arrow_left)
        imgBack.setColorFilter(Color.WHITE)
        imgBack.setOnClickListener { hide() }
        toolbar.addView(imgBack)
        txtAuthor = TextView(context)
        val layoutParamsAuthor = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParamsAuthor.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParamsAuthor.addRule(RelativeLayout.ALIGN_PARENT_START)
        // The 52dp start margin clears the back button and the 86dp end margin keeps the name off
        // the menu button; long names are cut with an ellipsis.
        layoutParamsAuthor.marginStart = toPx(52)
        layoutParamsAuthor.topMargin = toPx(4)
        layoutParamsAuthor.marginEnd = toPx(86)
        txtAuthor.layoutParams = layoutParamsAuthor
        txtAuthor.ellipsize = TextUtils.TruncateAt.END
        txtAuthor.maxLines = 1
        txtAuthor.typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Regular.ttf")
        txtAuthor.setTextColor(Color.WHITE)
        // getDimension returns pixels; toDp turns them back into a number that textSize reads as
        // sp.
        txtAuthor.textSize = toDp(context.resources.getDimension(R.dimen.text_medium).toInt()).toFloat()
        toolbar.addView(txtAuthor)
        txtDate = TextView(context)
        val layoutParamsDate = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_START)
        layoutParamsDate.marginStart = toPx(52)
        // A 32dp top margin puts the date on a second line under the author.
        layoutParamsDate.topMargin = toPx(32)
        txtDate.layoutParams = layoutParamsDate
        txtDate.typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Regular.ttf")
        txtDate.setTextColor(Color.WHITE)
        txtDate.textSize = toDp(context.resources.getDimension(R.dimen.text_smallX).toInt()).toFloat()
        toolbar.addView(txtDate)
        saveImage = ImageView(context)
        val layoutParamsSave = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParamsSave.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParamsSave.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParamsSave.marginEnd = toPx(10)
        saveImage.layoutParams = layoutParamsSave
        saveImage.setPadding(toPx(6), toPx(6), toPx(6), toPx(6))
        saveImage.setImageResource(R.drawable.ic_dots_vert)
        saveImage.setColorFilter(Color.WHITE)
        toolbar.addView(saveImage)
        // Entries are retitled by index 0, 1 and 2, so the menu resource has to hold at least
        // three items with save, share and show-in-chat in that order.
        val menuPopup = PopupMenu(context, saveImage)
        menuPopup.menuInflater.inflate(R.menu.media_viewer, menuPopup.menu)
        menuPopup.menu.getItem(0).title =
            LocaleController().getStringInternal("text_save_to_gallery", R.string.text_save_to_gallery)
        menuPopup.menu.getItem(1).title =
            LocaleController().getStringInternal("text_share", R.string.text_share)
        menuPopup.menu.getItem(2).title =
            LocaleController().getStringInternal("text_show_in_chat", R.string.text_show_in_chat)
        menuPopup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_save -> saveToGallery(false)
                R.id.menu_share -> saveToGallery(true)
                R.id.menu_show_in_chat -> {
                    // getOrNull keeps a stale or -1 position from throwing; the listener is simply
                    // not called then.
                    messageMediaList.getOrNull(currentPosition)?.let {
                        onMediaViewerListener?.onShowMessageInChat(it)
                    }
                }
            }
            true
        }
        saveImage.setOnClickListener { menuPopup.show() }
        shareProgress = ProgressBar(context)
        val layoutParamsShare = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParamsShare.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParamsShare.addRule(RelativeLayout.ALIGN_PARENT_END)
        // Uses the menu button's end margin so the spinner appears exactly where the button was.
        layoutParamsShare.marginEnd = layoutParamsSave.marginEnd
        shareProgress.layoutParams = layoutParamsShare
        shareProgress.visibility = GONE
        toolbar.addView(shareProgress)
        addView(toolbar)
        viewRecycler = HackyRecycler(context)
        viewRecycler.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewRecycler.setBackgroundColor(Color.TRANSPARENT)
        viewRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The PagerSnapHelper turns the horizontal list into one-page-per-swipe paging;
        // scrollStateChanged asks it for the snapped view to learn the page.
        snapHelper.attachToRecyclerView(viewRecycler)
        viewRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollStateChanged(recyclerView, newState)
            }
        })
        viewRecycler.visibility = INVISIBLE
        addView(viewRecycler)
        // A drag released past the limit ends in hide(), the same exit as the back arrow.
        val dismisListener: OnDismissListener = object : OnDismissListener {
            override fun onDismiss() {
                hide()
            }
        }
        val moveListener: SwipeDetector.OnViewMoveListener = object : SwipeDetector.OnViewMoveListener {
            override fun onMoveStartOrEnd(start: Boolean) {
                // inMoveMode is cleared on both start and end; onViewMove sets it again on each
                // frame, including the settle-back animation, so it is true only while moves keep
                // arriving.
                mediaAdapter.inMoveMode = false
                val viewGroup = sourceViewGroup
                val mainMessage = messageMediaList.getOrNull(currentPosition)
                if (viewGroup != null && mainMessage != null) {
                    val forwardMessage = mainMessage.forwardMessage ?: mainMessage
                    if (forwardMessage.type == MessageType.UNSUPPORTED) {
                        return
                    }
                    // Cells and the chat thumbnail share the transition name message id + media
                    // url; that is how the thumbnail is found here and in zoomOutTransition.
                    val uniqueName =
                        mainMessage.id + (forwardMessage.message as MessageUI.MessageContent<BaseMedia>).content!!.url
                    val animatingImage =
                        AndroidUtil.findViewByTransitionName(uniqueName, viewGroup)
                    // While dragging, the chat's own thumbnail is hidden so only the dragged copy
                    // is seen, and the pager is locked; on release the thumbnail returns and the
                    // pager unlocks unless the image is still zoomed.
                    if (start) {
                        viewRecycler.locked = start // true
                        animatingImage?.visibility = INVISIBLE
                    } else {
                        if (!mediaAdapter.inScaleMode) {
                            viewRecycler.locked = start // false
                        }
                        animatingImage?.visibility = VISIBLE
                    }
                }
            }

            // Fades backdrop and toolbar linearly with distance: with a 500 px limit, 125 px gives
            // (500-125)/500 = 0.75 and 500 px or more gives 0. A zoomed image keeps everything
            // opaque.
            override fun onViewMove(translationY: Float, translationLimit: Int) {
                mediaAdapter.inMoveMode = true
                var alpha: Float
                if (!mediaAdapter.inScaleMode) {
                    val absTranslationY = abs(translationY)
                    if (translationLimit - absTranslationY > 0) {
                        alpha = (translationLimit - absTranslationY) / translationLimit
                    } else {
                        alpha = 0f
                    }
                } else {
                    alpha = 1f
                }
                shadowView.alpha = alpha
                toolbar.alpha = alpha
                txtAuthor.alpha = alpha
                txtDate.alpha = alpha
            }
        }
        swipeToDissmissListener =
            SwipeDetector(viewRecycler, false, dismisListener, moveListener)
        // Only records the direction; dispatchTouchEvent reads it to decide which moves reach the
        // swipe detector.
        swipeDirectionDetector = object : SwipeDirectionDetector(context) {
            override fun onDirectionDetected(direction: Direction) {
                swipeDirection = direction
            }
        }
        this.activity = activity
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Every event feeds the direction detector first. With no zoom and an idle pager, moves reach
     * the swipe detector only once the gesture is judged UP or DOWN, while down, up and cancel
     * always do so it can start and end tracking. When zoomed or paging, only up and cancel go
     * through, so a drag already begun settles back. The event is then dispatched to the children
     * as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (blockGesture) {
            return true
        }
        if (event != null) {
            swipeDirectionDetector.onTouchEvent(event)
            if (!mediaAdapter.inScaleMode && viewPagerState == ViewPager.SCROLL_STATE_IDLE) {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    if (swipeDirection != null) {
                        when (swipeDirection) {
                            SwipeDirectionDetector.Direction.UP, SwipeDirectionDetector.Direction.DOWN -> swipeToDissmissListener.onTouch(
                                viewRecycler,
                                event
                            )
                            else -> {
                            }
                        }
                    }
                } else {
                    swipeToDissmissListener.onTouch(viewRecycler, event)
                }

            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                swipeToDissmissListener.onTouch(viewRecycler, event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Holds RecyclerView scroll states; the comparison uses ViewPager's idle constant, which has
     * the same value 0 as RecyclerView's.
     */
    private var viewPagerState = ViewPager.SCROLL_STATE_IDLE

    /**
     * Runs on every state change, so the page can count as changed already while settling. When
     * the snapped page differs from currentPosition it asks for more items, refreshes the toolbar
     * and stops any playing video, then records the new position.
     */
    private fun scrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        viewPagerState = newState
        if (isShow) {
            val snapView = snapHelper.findSnapView(recyclerView.layoutManager)
            if (snapView != null) {
                val position = recyclerView.layoutManager!!.getPosition(snapView)
                // NO_POSITION, the page already recorded and positions past the list are all
                // ignored.
                if (position != RecyclerView.NO_POSITION && currentPosition != position && position < messageMediaList.size) {
                    tryToGetNewMessages(position)
                    updateMediaInfo(position)
                    mediaAdapter.refreshVideoCell()
                    currentPosition = position
                }
            }
        }
    }

    /**
     * Widens both ranges from a page's first and last entries, taking the first as the lowest and
     * the last as the highest; the ranges only grow. For localId it skips entries with -1 at
     * either end, e.g. ids [-1, 7, 9, -1] give 7 and 9. An empty page changes nothing.
     */
    private fun setFirstAndLastMessageInfo(messages: List<MessageUI>) {
        val minLocalId = messages.firstOrNull { it.localId != -1L }
        val maxLocalId = messages.lastOrNull { it.localId != -1L }
        if (minLocalId != null && maxLocalId != null) {
            if (this.localIdRange[0] > minLocalId.localId) {
                this.localIdRange[0] = minLocalId.localId
            }
            if (this.localIdRange[1] < maxLocalId.localId) {
                this.localIdRange[1] = maxLocalId.localId
            }
        }
        val minTime = messages.firstOrNull()
        val maxTime = messages.lastOrNull()
        if (minTime != null && maxTime != null) {
            if (this.timeRange[0] > minTime.createTime.time) {
                this.timeRange[0] = minTime.createTime.time
            }
            if (this.timeRange[1] < maxTime.createTime.time) {
                this.timeRange[1] = maxTime.createTime.time
            }
        }
    }

    /**
     * Opens the viewer on message, whose thumbnail in viewGroup carries transitionName. A first
     * show (static position -1) seeds the list with just this message, zooms from the thumbnail,
     * sets both ranges to it and fetches neighbours. A show after a soft dismiss keeps the old
     * list and position, scrolls straight there and makes the backdrop opaque without animation.
     * Either way a new adapter is made and the view is added to the window.
     */
    fun show(
        transitionName: String,
        viewGroup: ViewGroup,
        message: MessageUI,
        chatUI: ChatUI,
        listType: List<MessageType>,
        reverse: Boolean = false
    ) {
        if (isShow) {
            return
        }
        chat = chatUI
        isShow = true
        this.reverse = reverse
        this.listType.clear()
        this.listType.addAll(listType)

        resetViewStates(viewGroup)

        val firstShow = currentPosition == -1

        if (firstShow) {
            currentPosition = 0
            messageSet.clear()
            messageMediaList.clear()

            messageMediaList.add(message)
            messageSet.add(message.id)
        }
        updateMediaInfo(currentPosition)
        imgPicture.transitionName = transitionName
        // A new adapter per show carries imgPicture, whose transition name lets the first bound
        // cell with the same id + url take its drawable as a preview.
        mediaAdapter = MediaAdapter(context, viewRecycler, imgPicture)
        viewRecycler.adapter = mediaAdapter
        mediaAdapter.updateItems(messageMediaList)

        val animatingImage = AndroidUtil.findViewByTransitionName(transitionName, viewGroup)
        // The view found must be an ImageView or the cast throws; without one, the first show
        // skips the zoom and reveals the pager at once.
        if (firstShow && animatingImage != null) {
            animatingImage as ImageView

            imgPicture.setImageDrawable(
                animatingImage.drawable?.constantState?.newDrawable()
            )  // Not copy drawable from view, get new instance from ConstantState

            zoomInTransition(animatingImage, message)
        } else {
            viewRecycler.scrollToPosition(currentPosition)

            viewRecycler.visibility = VISIBLE
            shadowView.alpha = 1f
        }

        if (firstShow) {
            this.timeRange[0] = message.createTime.time
            this.timeRange[1] = message.createTime.time
            // localId -1 means the message has no local id, so that range stays empty at MAX/MIN
            // for the first page to fill.
            if (message.localId != -1L) {
                this.localIdRange[0] = message.localId
                this.localIdRange[1] = message.localId
            } else {
                this.localIdRange[0] = Long.MAX_VALUE
                this.localIdRange[1] = Long.MIN_VALUE
            }
            firstRequestMessages(message)
        }
        // Added last, after the content and adapter are ready; dismiss() removes it again.
        addViewToWindow()
    }

    /**
     * With isShare false the current media goes to the gallery, with true to a share chooser; the
     * menu button is swapped for a spinner meanwhile. A forward is resolved to the forwarded
     * message first. Images come from the full download if present, else through Glide; videos
     * only from local files, with a toast if there is none.
     */
    private fun saveToGallery(isShare: Boolean) {
        saveImage.visibility = GONE
        shareProgress.visibility = VISIBLE
        val mainMessage = messageMediaList.getOrNull(currentPosition)
        val message = mainMessage?.let {
            it.forwardMessage ?: it
        }
        if (message != null) {
            if (message.type == MessageType.IMAGE) {
                val realMessage = message.message as MessageUI.MessageContent<BaseMedia.Image>

                // isExistFullFile yields the path of a fully downloaded file for this media, or
                // null.
                val file = File(
                    TransferUtils.isExistFullFile(
                        message.type, realMessage.content!!.id,
                        realMessage.content!!.name,
                        realMessage.content!!.size
                    ) ?: ""
                )

                var shareFile = file
                // A file with another extension is copied beside it as name.jpg and the copy is
                // used; e.g. a 1000-byte x.bin yields x.jpg, copied again only when x.jpg is
                // missing or its length differs. The copy runs on the main thread.
                if (file.exists() && file.extension != "jpg") {
                    val newFile = File(file.parent, file.nameWithoutExtension + ".jpg")
                    if (!newFile.exists() || newFile.length() != file.length()) {
                        file.copyTo(newFile, true)
                    }
                    shareFile = newFile
                }

                if (shareFile.exists()) {
                    if (isShare) {
                        saveImage.visibility = VISIBLE
                        shareProgress.visibility = GONE
                        // The authority has to match a FileProvider declared by the app, or
                        // getUriForFile throws IllegalArgumentException.
                        val contentUri = FileProvider.getUriForFile(
                            context, context.applicationContext
                                .packageName + ".com.renrilor.temes.tenzormessenager", shareFile
                        )

                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri as Parcelable)
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
                        this.activity?.startActivity(Intent.createChooser(shareIntent, "Share File"))
                    } else {
                        PhoneUtils.addMediaToGallery(context, false, shareFile)
                        Toast.makeText(
                            context, LocaleController().getStringInternal(
                                "text_success_save_image", R.string.text_success_save_image
                            ), Toast.LENGTH_SHORT
                        ).show()
                        saveImage.visibility = VISIBLE
                        shareProgress.visibility = GONE
                    }
                } else {
                    // With no local file the url is fetched as a File in Glide's disk cache: DATA
                    // keeps the original bytes and dontTransform skips resizing. submit() loads
                    // off the main thread, so both callbacks post their UI work, and returning
                    // false lets Glide finish the request normally.
                    Glide.with(context.applicationContext).asFile().apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontTransform()
                    ).listener(object : RequestListener<File> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<File>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            post {
                                Toast.makeText(
                                    context,
                                    LocaleController().getStringInternal("err_error", R.string.err_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                                saveImage.visibility = VISIBLE
                                shareProgress.visibility = GONE
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: File?,
                            model: Any?,
                            target: Target<File>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            post {
                                saveImage.visibility = VISIBLE
                                shareProgress.visibility = GONE
                                if (resource != null) {
                                    if (isShare) {
                                        val contentUri = FileProvider.getUriForFile(
                                            context, context.applicationContext
                                                .packageName + ".com.renrilor.temes.tenzormessenager", resource
                                        )
                                        val shareIntent = Intent(Intent.ACTION_SEND)
                                        shareIntent.type = "image/*"
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri as Parcelable)
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
                                        activity?.startActivity(Intent.createChooser(shareIntent, "Share File"))
                                    } else {
                                        PhoneUtils.addMediaToGallery(context, false, resource)
                                        Toast.makeText(
                                            context, LocaleController().getStringInternal(
                                                "text_success_save_image", R.string.text_success_save_image
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                            return false
                        }
                    }).load(
                        realMessage.content!!.url
                    ).submit()

                }
            } else if (message.type == MessageType.VIDEO) {
                val realMessage = message.message as MessageUI.MessageContent<BaseMedia.Video>

                // Prefers message.localPath when it is a complete file, then the downloaded copy;
                // videos have no network fallback here.
                var file: File? = null
                val fileSourceName = TransferUtils.isExistFullFile(
                    message.type, realMessage.content!!.id,
                    realMessage.content!!.name,
                    realMessage.content!!.size
                )
                val isPlayerVideoFile = TransferUtils.isExistFullFile(message.localPath)
                if (isPlayerVideoFile) {
                    file = File(message.localPath)
                } else {
                    val sourceFile = if (TransferUtils.isExistFullFile(fileSourceName)) {
                        File(fileSourceName)
                    } else {
                        null
                    }

                    if (sourceFile != null) {
                        // Same .mp4 copy rule as for images; both branches of the inner if yield
                        // the .mp4 file, since copyTo returns its target.
                        file = if (sourceFile.exists() && sourceFile.extension != "mp4") {
                            val newFile =
                                File(sourceFile.parent, sourceFile.nameWithoutExtension + ".mp4")
                            if (!newFile.exists() || newFile.length() != sourceFile.length()) {
                                sourceFile.copyTo(newFile, true)
                            } else {
                                newFile
                            }
                        } else {
                            sourceFile
                        }
                    }
                }

                if (file != null) {
                    if (isShare) {
                        shareProgress.visibility = GONE
                        saveImage.visibility = VISIBLE
                        // Pauses playback before the chooser covers the viewer.
                        videoHelper.pause()
                        val contentUri = FileProvider.getUriForFile(
                            context,
                            context.applicationContext.packageName + ".com.renrilor.temes.tenzormessenager",
                            file
                        )

                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "video/mp4"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri as Parcelable)
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
                        this.activity?.startActivity(Intent.createChooser(shareIntent, "Share File"))
                    } else {
                        val videoFile: File = file
                        // The gallery insert for video runs on a plain background thread; the
                        // spinner is swapped back through post() and no toast is shown.
                        Thread {
                            PhoneUtils.addMediaToGallery(context, true, videoFile)
                            post {
                                saveImage.visibility = VISIBLE
                                shareProgress.visibility = GONE
                            }
                        }.start()
                    }
                } else {
                    Toast.makeText(
                        context, LocaleController().getStringInternal(
                            "err_video_share_in_apps", R.string.err_video_share_in_apps
                        ), Toast.LENGTH_SHORT
                    ).show()
                    saveImage.visibility = VISIBLE
                    shareProgress.visibility = GONE
                }

            } else {
                Toast.makeText(
                    context,
                    LocaleController().getStringInternal("err_error", R.string.err_error),
                    Toast.LENGTH_SHORT
                ).show()
                saveImage.visibility = VISIBLE
                shareProgress.visibility = GONE
            }
        } else {
            Toast.makeText(
                context,
                LocaleController().getStringInternal("err_error", R.string.err_error),
                Toast.LENGTH_SHORT
            ).show()
            saveImage.visibility = VISIBLE
            shareProgress.visibility = GONE
        }
    }

    /**
     * Undoes what a previous drag or close left: pager offset and lock, faded toolbar, visible
     * transition image. The backdrop starts transparent, and show() or the zoom-in makes it
     * opaque.
     */
    private fun resetViewStates(viewGroup: ViewGroup) {
        viewRecycler.translationY = 0f
        viewRecycler.locked = false
        shadowView.alpha = 0f
        toolbar.alpha = 1f
        txtAuthor.alpha = 1f
        txtDate.alpha = 1f
        sourceViewGroup = viewGroup
        imgPicture.visibility = INVISIBLE
        imgPicture.layoutParams.width = ScreenUtil.getDisplayWidth(context)
    }

    /**
     * Adds this view as a full-screen translucent application window. FLAG_NOT_FOCUSABLE leaves
     * key input with the activity's window; LAYOUT_IN_SCREEN and INSET_DECOR lay it out over the
     * whole screen while accounting for the system bars.
     */
    private fun addViewToWindow() {
        val windowParams = WindowManager.LayoutParams()
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.format = PixelFormat.TRANSLUCENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.CENTER
        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
        windowParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        windowManager.addView(this, windowParams)
    }

    /**
     * Animated close. zoomOutTransition reads the list and position, so it must run before
     * clearStaticFields wipes them; dismiss() follows when the zoom ends, or at once if no target
     * is found. Clearing the static state makes the next show() a first show.
     */
    fun hide() {
        if (!isShow) {
            return
        }

        RxUtil.unsubscribe(getMessagesDisposable)

        zoomOutTransition()

        mediaAdapter.apply {
            reset()
        }
        mediaAdapter = MediaAdapter(context, viewRecycler, null)
        viewRecycler.adapter = mediaAdapter

        clearStaticFields()
    }

    /**
     * Removes the window at once. A soft dismiss keeps the static list, position and end flags so
     * a later show() resumes there, and hard clears them too. reset() stops the player, which can
     * leave isPlayVideo set so that video resumes on reopening.
     */
    fun dismiss(hard: Boolean = false) {
        if (!isShow) {
            return
        }
        if (hard) {
            clearStaticFields()
        }
        isShow = false
        RxUtil.unsubscribe(getMessagesDisposable)

        mediaAdapter.apply {
            reset()
        }
        sourceViewGroup = null
        imgPicture.setImageDrawable(null)
        // removeView throws for a view the window manager does not hold, hence the attachment
        // check.
        if (isAttachedToWindow) {
            windowManager.removeView(this)
        }
    }

    /**
     * Returns the static state to nothing open; currentPosition -1 makes the next show() a first
     * show.
     */
    private fun clearStaticFields() {
        currentPosition = -1
        isPlayVideo = false
        messageMediaList.clear()
        messageSet.clear()
        endNext = false
        endBack = false
    }

    /**
     * Fetches 20 more items when position is within 3 of either end. With 11 items and reverse
     * false, position 2 gives 2-3 <= 0 and asks with true, prepended; position 8 leaves 11-8 = 3
     * items, not more than 3, and asks with false, appended; position 5 returns. The start is
     * checked first, so a short list keeps asking at the start until that end is done.
     */
    private fun tryToGetNewMessages(position: Int) {
        // isLegacyReverse is the query direction; the page is prepended when it differs from
        // reverse. In reverse mode the start of the list maps to
        // false and is gated by endNext; otherwise the start maps to true and is gated by endBack.
        val isLegacyReverse = if (reverse) {
            if ((!endNext) && (position - 3 <= 0)) {
                false
            } else
                if ((endBack) || (messageMediaList.size - position > 3)) {
                    return
                } else {
                    true
                }
        } else {
            if ((!endBack) && (position - 3 <= 0)) {
                true
            } else
                if ((endNext) || (messageMediaList.size - position > 3)) {
                    return
                } else {
                    false
                }
        }

        val prepend = isLegacyReverse != reverse
        // Only the chat id is read from the first item; an empty list skips the request.
        val minLocalId = messageMediaList.firstOrNull()

        if (minLocalId != null) {
            val chatId = minLocalId.chatId!!
            // In both modes true is paired with index 0 of each range and false with index 1, so a
            // true request uses the lowest loaded localId and time as its bound and a false one
            // the highest.
            val previousMessageLocalId = if (reverse) {
                if (!isLegacyReverse) this.localIdRange[1] else this.localIdRange[0]
            } else {
                if (isLegacyReverse) this.localIdRange[0] else this.localIdRange[1]
            }
            val previousMessageDate = if (reverse) {
                if (!isLegacyReverse) this.timeRange[1] else this.timeRange[0]
            } else {
                if (isLegacyReverse) this.timeRange[0] else this.timeRange[1]
            }

            RxUtil.unsubscribe(getMessagesDisposable)

            // Errors are swallowed, leaving the list and end flags as they were, so the next page
            // change near that end asks again.
            getMessagesDisposable = dataManager.getTypeMessagesFromChat(
                chatId,
                isLegacyReverse,
                previousMessageLocalId,
                previousMessageDate,
                20,
                listType,
                false
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    when (it) {
                        is TypeMessagesPack.MessagesPackSuccess -> {
                            // The ranges widen before the merge, so the next request for either
                            // end starts past this page.
                            setFirstAndLastMessageInfo(it.messages)

                            val oldMessages = ArrayList<MessageUI>()
                            oldMessages.addAll(messageMediaList)
                            messageMediaList.clear()

                            if (prepend) {
                                messageMediaList.addAll(it.messages)
                                messageMediaList.addAll(oldMessages)
                            } else {
                                messageMediaList.addAll(oldMessages)
                                messageMediaList.addAll(it.messages)
                            }
                            // Items added at the start move currentPosition (and the pager) on by
                            // their number; items added at the end move neither.
                            val movedBy = if (prepend) messageMediaList.size - oldMessages.size else 0
                            if (messageMediaList.size > oldMessages.size) {
                                // E.g. 20 items prepended to 11 with the viewer at 2 move
                                // currentPosition to 22, keeping the same media on screen.
                                currentPosition += movedBy
                            } else {
                                // A page that added nothing marks its end done: endBack when the
                                // flag was true and endNext otherwise, the flags the early-return
                                // checks at the top read for each.
                                if (isLegacyReverse) {
                                    endBack = true
                                } else {
                                    endNext = true
                                }
                            }
                            // DiffUtil matches by id, so existing pages keep their views and only
                            // new ones bind.
                            mediaAdapter.updateItems(messageMediaList)
                            if (currentPosition in messageMediaList.indices) {
                                // A scroll while the pager settles on a page would leave it settling.
                                if (movedBy > 0) viewRecycler.scrollToPosition(currentPosition)
                                updateMediaInfo(currentPosition)
                            }
                        }
                        else -> {
                        }
                    }

                },
                {
                }
            )
        }
    }

    /**
     * Requests up to 5 items with true and up to 5 with false around the opened message; the true
     * query's bounds are one past its localId and time, the false query's are exactly those. The
     * second request starts only after the first emits, because it sits in flatMap. Each failure
     * becomes an empty page, so one side can still arrive alone.
     */
    private fun firstRequestMessages(message: MessageUI) {
        val chatId = message.chatId!!
        val localId = message.localId
        val time = message.createTime.time

        RxUtil.unsubscribe(getMessagesDisposable)

        getMessagesDisposable = dataManager.getTypeMessagesFromChat(
            chatId,
            true,
            localId + 1,
            time + 1,
            5,
            listType,
            false
        )
            .onErrorReturnItem(
                TypeMessagesPack.MessagesPackSuccess(
                    0L,
                    0L,
                    ArrayList<MessageUI>()
                )
            )
            .flatMap { itPrev ->
                dataManager.getTypeMessagesFromChat(
                    chatId,
                    false,
                    localId,
                    time,
                    5,
                    listType,
                    false
                )
                    .onErrorReturnItem(
                        TypeMessagesPack.MessagesPackSuccess(
                            0L,
                            0L,
                            ArrayList<MessageUI>()
                        )
                    )
                    .map { itNext ->
                        val unionMessages = ArrayList<MessageUI>()
                        if (itPrev is TypeMessagesPack.MessagesPackSuccess) {
                            unionMessages.addAll(itPrev.messages)
                        }
                        if (itNext is TypeMessagesPack.MessagesPackSuccess) {
                            unionMessages.addAll(itNext.messages)
                        }
                        TypeMessagesPack.MessagesPackSuccess(0L, 0L, unionMessages)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The union replaces the list only if it holds the message on screen when the
                    // reply lands; e.g. union [a, b, c, d, e] with c showing gives index 2, so
                    // currentPosition becomes 2 and the pager jumps there with no visible change.
                    // Otherwise the viewer stays on its seeded item.
                    val currentId = messageMediaList.getOrNull(currentPosition)?.id
                    val index = it.messages.indexOfFirst { item -> item.id == currentId }
                    if (index != -1) {
                        setFirstAndLastMessageInfo(it.messages)
                        messageMediaList.clear()
                        messageMediaList.addAll(it.messages)
                        messageSet.clear()
                        messageMediaList.forEach { item -> messageSet.add(item.id) }
                        currentPosition = index

                        mediaAdapter.updateItems(messageMediaList)
                        viewRecycler.scrollToPosition(currentPosition)
                        updateMediaInfo(currentPosition)
                    }
                },
                {
                }
            )
    }

    /**
     * Channels show the chat name and other chats the message author, with an empty string for a
     * null name. The date pattern is the localized chatFullDate string, formatted in the app's
     * configured locale.
     */
    private fun updateMediaInfo(position: Int) {
        if (position < messageMediaList.size) {
            txtAuthor.text =
                (if (chat?.type == ChatType.CHANNEL) chat?.name else messageMediaList[position].author.name)
                    ?: ""
            txtDate.text = SimpleDateFormat(
                LocaleController().getStringInternal("chatFullDate", R.string.chatFullDate),
                context.applicationContext.resources.configuration.locale
            ).format(
                messageMediaList[position].createTime
            )
        }
    }

    /**
     * Posted so the overlay is laid out before measuring. Animates from the chat thumbnail to
     * imgPicture over 250 ms; at the end the pager takes over, imgPicture hides and the backdrop
     * becomes opaque.
     */
    private fun zoomInTransition(backingImage: ImageView, message: MessageUI) {

        this.post {
            AndroidUtil.transitionWithClippingFromCenterToCrop(
                backingImage,
                imgPicture,
                this,
                250,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        viewRecycler.visibility = VISIBLE
                        imgPicture.visibility = INVISIBLE
                        shadowView.alpha = 1f
                    }
                }
            )
        }

    }

    /**
     * Reverse of the zoom-in, from the current page's view back to its chat thumbnail, both found
     * by the id + url transition name. The thumbnail is made visible first because a drag may have
     * hidden it. Unsupported media, a missing source group or either view not found close at once
     * with dismiss() and cancel(); otherwise both run when the 250 ms animation ends.
     */
    private fun zoomOutTransition() {
        val animatingSourceView = sourceViewGroup
        val mainMessage = messageMediaList.getOrNull(currentPosition)

        if (animatingSourceView != null && mainMessage != null) {
            val forwardMessage = mainMessage.forwardMessage ?: mainMessage

            if (forwardMessage.type == MessageType.UNSUPPORTED) {
                onMediaViewerListener?.cancel()
                dismiss()
                return
            }

            // Any type other than UNSUPPORTED is cast to media content and its url read, so
            // content must be non-null here.
            val uniqueName = mainMessage.id + (forwardMessage.message as MessageUI.MessageContent<BaseMedia>).content!!.url
            val animatingTargetView =
                AndroidUtil.findViewByTransitionName(uniqueName, viewRecycler)

            val fromBackingImage =
                AndroidUtil.findViewByTransitionName(uniqueName, animatingSourceView)

            if (fromBackingImage != null) {
                fromBackingImage.visibility = VISIBLE
            }
            if (fromBackingImage == null || animatingTargetView == null) {
                dismiss()
                onMediaViewerListener?.cancel()
                return
            }
            AndroidUtil.transitionWithClippingFromCenterToCrop(
                animatingTargetView as ImageView,
                fromBackingImage as ImageView,
                this,
                250,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        fromBackingImage.visibility = VISIBLE
                        dismiss()
                        onMediaViewerListener?.cancel()
                    }
                }
            )
        } else {
            dismiss()
            onMediaViewerListener?.cancel()
        }
    }

    /**
     * Takes the new list first, then the old. Same item means same message id; contents always
     * count as equal, so updateItems dispatches only inserts, removals and moves and never rebinds
     * a page whose fields changed.
     */
    class ViewAdapterDiffUtil(
        val newMessages: List<MessageUI>,
        val oldMessages: List<MessageUI>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldMessages.size
        }

        override fun getNewListSize(): Int {
            return newMessages.size
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return newMessages[newItemPosition].id == oldMessages[oldItemPosition].id
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            return true
        }
    }

    /**
     * The viewer's pages: each message becomes an image or video page by its type. It tracks zoom
     * (inScaleMode) and drag (inMoveMode) to lock the pager, and which video cell plays so a page
     * change can stop it. image is the zoom-in ImageView whose drawable seeds the first matching
     * page; reset() drops both references.
     */
    class MediaAdapter(
        private val context: Context,
        private var recycler: HackyRecycler?,
        private var image: ImageView?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val messageList = ArrayList<MessageUI>()

        init {
            App.applicationComponent!!.inject(this)
        }

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * True while an image is zoomed more than 0.1 above its minimum scale; only the scale
         * listeners and reset() change it.
         */
        var inScaleMode = false
            private set
        /**
         * Set by MediaViewer's drag listener; while true, zoom changes leave the pager lock alone.
         */
        var inMoveMode = false

        /**
         * Main message id of the page whose player was started; stopPlayer() and
         * refreshVideoCell() read and clear it.
         */
        private var lastPlayVideoCellId: String? = null

        @Inject
        lateinit var uploadService: UploadService

        @Inject
        lateinit var downloadService: DownloadService

        @Inject
        lateinit var videoHelper: VideoHelper

        /**
         * Diffs on the main thread against the adapter's own copy, then replaces that copy, so
         * changes to the caller's list are not seen until the next call.
         */
        fun updateItems(items: List<MessageUI>) {
            val diffResult = DiffUtil.calculateDiff(ViewAdapterDiffUtil(items, messageList))
            messageList.clear()
            messageList.addAll(items)
            diffResult.dispatchUpdatesTo(this)
        }

        fun reset() {
            stopPlayer()
            inScaleMode = false
            messageList.clear()
            recycler = null
            image = null
        }

        /**
         * viewType is MessageType.value from getItemViewType; only VIDEO and IMAGE have holders,
         * so any other outer message type in the list throws here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (MessageType.fromValue(viewType)) {
                MessageType.VIDEO -> onCreateVideoViewHolder(parent)
                MessageType.IMAGE -> onCreateImageViewHolder(parent)
                else -> throw IllegalArgumentException("ViewType $viewType is wrong")
            }
        }

        /**
         * RecyclerView binds through this overload, with an empty payload list for full binds.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            val type = MessageType.fromValue(getItemViewType(position))
            when (type) {
                MessageType.VIDEO -> onBindVideoViewHolder(holder as VideoViewHolder, position, payloads)
                MessageType.IMAGE -> onBindImageViewHolder(holder as ImageViewHolder, position, payloads)
                else -> throw IllegalArgumentException("ViewType $type is wrong")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val type = MessageType.fromValue(getItemViewType(position))
            when (type) {
                MessageType.VIDEO -> onBindVideoViewHolder(holder as VideoViewHolder, position)
                MessageType.IMAGE -> onBindImageViewHolder(holder as ImageViewHolder, position)
                else -> throw IllegalArgumentException("ViewType $type is wrong")
            }
        }

        private fun onCreateVideoViewHolder(parent: ViewGroup): VideoViewHolder {
            val frameLayout = FrameLayout(parent.context)
            frameLayout.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Full screen minus the status bar, the same height as imgPicture.
            frameLayout.layoutParams.height = ScreenUtil.getDisplayHeight(parent.context) -
                    AndroidUtil.getStatusBarHeight(parent.context)
            return VideoViewHolder(frameLayout)
        }

        private fun onBindVideoViewHolder(holder: VideoViewHolder, position: Int) {
            val media = messageList[position]

            fillVideo(holder, media, image)
        }

        /**
         * Each bind of a video page through here rebuilds its cell and player view first, so a
         * page whose player was stopped gets a fresh PlayerView; the payload contents are not
         * inspected.
         */
        private fun onBindVideoViewHolder(holder: VideoViewHolder, position: Int, payloads: List<Any>) {
            val media = messageList[position]

            holder.reInitVideoView()

            fillVideo(holder, media, image)

        }

        /**
         * Shows the thumbnail cell and hides the player, then picks the source: the message's
         * localPath if complete, else the downloaded file, else the remote url.
         */
        private fun fillVideo(
            holder: VideoViewHolder,
            mainMessageUI: MessageUI,
            imageView: ImageView?
        ) {

            val forwardMessage = mainMessageUI.forwardMessage ?: mainMessageUI
            val realMessage = forwardMessage.message as MessageUI.MessageContent<BaseMedia.Video>
            val videoView = holder.videoView
            val videoCell = holder.videoCell

            videoCell.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            val filePath = if (TransferUtils.isExistFullFile(forwardMessage.localPath)) {
                forwardMessage.localPath
            } else {
                TransferUtils.isExistFullFile(
                    forwardMessage.type, realMessage.content!!.id,
                    realMessage.content!!.name,
                    realMessage.content!!.size
                )
                    ?: realMessage.content!!.url
            }

            // Resume path: when isPlayVideo is set and this page's source equals the helper's last
            // video, playback continues at lastStopPosition without a tap, unless the pager is
            // locked.
            if (isPlayVideo && filePath.equals(videoHelper.previosVideoUrl)) {
                if (recycler == null || !recycler!!.locked) {
                    videoCell.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    lastPlayVideoCellId = mainMessageUI.id
                    videoHelper.setMediaSource(
                        filePath!!,
                        videoView,
                        isPlayVideo,
                        videoHelper.lastStopPosition
                    )
                }
            }

            videoCell.onVideoClickListener = object : VideoMessageCell.OnVideoClickListener {
                override fun onVideoClick(anchorId: String, transitionName: String) {
                    // Taps are ignored while a drag or zoom holds the pager lock; otherwise
                    // playback starts from the beginning.
                    if (recycler != null && recycler!!.locked) {
                        return
                    }
                    videoCell.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    lastPlayVideoCellId = mainMessageUI.id
                    videoHelper.setMediaSource(filePath!!, videoView, true)
                }

                override fun onCancelUpload(id: String) {

                }

            }

            // The transition name is cleared after use, so only the first page bound with a
            // matching id + url gets the zoom-in drawable as a preview; later binds of that page
            // load without it.
            val backgroundDrawable =
                if (imageView?.transitionName.equals(mainMessageUI.id + realMessage.content!!.url)) {
                    imageView?.transitionName = null
                    imageView?.drawable
                } else null


            videoCell.previewDrawable = backgroundDrawable
            videoCell.fillVideoMessage(forwardMessage, mainMessageUI.id)
        }

        private fun onCreateImageViewHolder(parent: ViewGroup): ImageViewHolder {
            val imageCell = ImageMessageCell(parent.context, "_1", true)
            imageCell.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Square corners, since the cell fills the page.
            imageCell.roundCorner = 0
            return ImageViewHolder(imageCell)
        }

        private fun onBindImageViewHolder(holder: ImageViewHolder, position: Int) {
            val media = messageList[position]
            holder.fillImage(context, media, image)
            // E.g. minimum 1.0 and scale 1.05 leave inScaleMode false, while 1.3 sets it. The
            // pager lock follows it unless a vertical drag is under way, whose listener holds the
            // lock then.
            holder.imageCell.onImageScaleListener = object : ImageMessageCell.OnImageScaleListener {
                override fun onImageScale(scaleFactor: Float, focusX: Float, focusY: Float) {
                    inScaleMode = holder.imageCell.scale - holder.imageCell.minimumScale > 0.1f
                    if (!inMoveMode) {
                        recycler?.locked = inScaleMode
                    }
                }
            }
        }

        /**
         * Same as the two-argument bind; payloads are not inspected.
         */
        private fun onBindImageViewHolder(holder: ImageViewHolder, position: Int, payloads: MutableList<Any>) {
            val media = messageList[position]
            holder.fillImage(context, media, image)
            holder.imageCell.onImageScaleListener = object : ImageMessageCell.OnImageScaleListener {
                override fun onImageScale(scaleFactor: Float, focusX: Float, focusY: Float) {
                    inScaleMode = holder.imageCell.scale - holder.imageCell.minimumScale > 0.1f
                    if (!inMoveMode) {
                        recycler?.locked = inScaleMode
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return messageList.size
        }

        override fun getItemViewType(position: Int): Int {
            return messageList[position].type.value
        }

        /**
         * Called on each page change. Clearing lastPlayVideoCellId before stopPlayer() makes
         * isPlayVideo false, so the stopped video does not resume when its page binds again; the
         * payload change rebinds the cell, which rebuilds its views.
         */
        fun refreshVideoCell() {
            val currentPos = messageList.indexOfFirst { it.id.equals(lastPlayVideoCellId) }
            if (currentPos != -1) {
                lastPlayVideoCellId = null
                stopPlayer()
                // Payload 4 asks the cell to stop its video
                notifyItemChanged(currentPos, mutableSetOf(4))
            }
        }

        /**
         * E.g. a stop at 12000 ms with a page playing sets isPlayVideo true; a stop at 0 or with
         * no page recorded sets it false.
         */
        fun stopPlayer() {
            videoHelper.stop()
            isPlayVideo = videoHelper.lastStopPosition > 0 && lastPlayVideoCellId != null
            lastPlayVideoCellId = null
        }

        class ImageViewHolder(val imageCell: ImageMessageCell) : RecyclerView.ViewHolder(imageCell) {
            init {
                imageCell.showProgressInTop = false
            }

            fun fillImage(
                context: Context,
                mainMessageUI: MessageUI,
                imageView: ImageView?
            ) {
                val forwardMessage = mainMessageUI.forwardMessage ?: mainMessageUI
                val realMessage =
                    forwardMessage.message as MessageUI.MessageContent<BaseMedia.Image>

                val backgroundDrawable =
                    if (imageView?.transitionName.equals(mainMessageUI.id + realMessage.content!!.url)) {
                        imageView?.transitionName = null
                        imageView?.drawable
                    } else null

                imageCell.previewDrawable = backgroundDrawable
                imageCell.fillImageMessage(forwardMessage, mainMessageUI.id)
            }
        }

        /**
         * Stacks a black, aspect-fit PlayerView under the thumbnail cell in the page's
         * FrameLayout; the cell, added last, is drawn on top, and fillVideo toggles which one is
         * visible.
         */
        class VideoViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView) {
            var videoCell = VideoMessageCell(itemView.context, "_1", true)
            var videoView = PlayerView(itemView.context)

            init {
                videoCell.showProgressInTop = false
                videoCell.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                videoView.layoutParams = params
                videoView.setBackgroundColor(Color.BLACK)
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                itemView.addView(videoView)
                itemView.addView(videoCell)
            }

            /**
             * Replaces both views with new instances, so callers must read videoView and videoCell
             * from the holder after this call rather than keep earlier references.
             */
            fun reInitVideoView() {
                (itemView as FrameLayout).removeAllViews()
                videoCell = VideoMessageCell(itemView.context, "_1", true)
                videoCell.showProgressInTop = false
                videoCell.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                videoView = PlayerView(videoCell.context)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                videoView.layoutParams = params
                videoView.setBackgroundColor(Color.BLACK)
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                (itemView as FrameLayout).addView(videoView)
                (itemView as FrameLayout).addView(videoCell)
            }

        }

        private interface VideoCellRefreshListener {
            fun refresh()
        }
    }

    /**
     * Moves swipeView vertically, and horizontally if enableX, by the finger's offset from
     * ACTION_DOWN; on release it either dismisses or animates back. The limit is a quarter of the
     * touched view's height, recomputed on every event.
     */
    class SwipeDetector(
        private val swipeView: View,
        private val enableX: Boolean,
        private val dismissListener: OnDismissListener?,
        private val moveListener: OnViewMoveListener?
    ) : View.OnTouchListener {

        private var startY = 0f
        private var startX = 0f
        private var tracking = false
        private var translationLimit = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            translationLimit = v.height / 4

            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val rect = Rect()
                    swipeView.getHitRect(rect)
                    // Tracking starts only for a down inside swipeView's hit rect, which is in its
                    // parent's coordinates; MediaViewer passes its own events and is the pager's
                    // parent, so the coordinates line up.
                    if (rect.contains(event.x.toInt(), event.y.toInt())) {
                        tracking = true
                    }
                    startY = event.y

                    if (enableX) {
                        startX = event.x
                    }

                    // Down, move, up and cancel are all reported as consumed; other actions return
                    // false.
                    true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (tracking) {
                        tracking = false
                        animateSwipeView(v.height)
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> {

                    if (tracking) {
                        val prevTranslationY = swipeView.translationY
                        val y = event.y - startY
                        swipeView.translationY = y

                        if (enableX) {
                            val x = event.x - startX
                            swipeView.translationX = x
                        }

                        // The first move away from rest fires onMoveStartOrEnd(true); after that
                        // translationY is non-zero, so it fires once per drag.
                        if (prevTranslationY == 0f && y != 0f) {
                            moveListener?.onMoveStartOrEnd(true)
                        }

                        callMoveListener(y, translationLimit)
                    }

                    true
                }
                else -> false
            }

        }

        /**
         * With height 2000 the limit is 500: a release at 520 or -520 dismisses with no animation,
         * and exactly 500 does not. A release at 300 animates 300 to 0 over 200 ms, feeding each
         * frame to onViewMove so the backdrop fades back in, and calls onMoveStartOrEnd(false) at
         * the end; a release at 0 does nothing.
         */
        private fun animateSwipeView(parentHeight: Int) {
            val translationY = swipeView.translationY
            val translationX = swipeView.translationX

            val dismissed =
                translationY < -translationLimit || translationY > translationLimit

            if (dismissed) {
                callDismissListener()
                return
            }

            if (translationY == 0f) {
                return
            }

            val animatorSet = AnimatorSet()
            val objectAnimatorY =
                ObjectAnimator.ofFloat(swipeView, PROPERTY_TRANSLATION_Y, translationY, 0f)
            objectAnimatorY.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    moveListener?.onMoveStartOrEnd(false)
                    if (dismissed) {
                        callDismissListener()
                    }
                }
            })
            objectAnimatorY.addUpdateListener { valueAnimator ->
                callMoveListener(valueAnimator.animatedValue as Float, translationLimit)
            }

            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            if (enableX) {
                val objectAnimatorX =
                    ObjectAnimator.ofFloat(swipeView, PROPERTY_TRANSLATION_X, translationX, 0f)
                animatorSet.playTogether(objectAnimatorY, objectAnimatorX)
            } else {
                animatorSet.playTogether(objectAnimatorY)
            }

            animatorSet.start()
        }

        private fun callDismissListener() {
            dismissListener?.onDismiss()
        }

        private fun callMoveListener(translationY: Float, translationLimit: Int) {
            moveListener?.onViewMove(translationY, translationLimit)
        }

        interface OnViewMoveListener {
            fun onViewMove(translationY: Float, translationLimit: Int)
            fun onMoveStartOrEnd(start: Boolean)
        }

        companion object {
            private const val PROPERTY_TRANSLATION_Y = "translationY"
            private const val PROPERTY_TRANSLATION_X = "translationX"
        }
    }

    /**
     * Reports one direction per gesture, once the finger has moved past the system touch slop from
     * ACTION_DOWN, and STOP on release or cancel. It never consumes events.
     */
    abstract class SwipeDirectionDetector(context: Context) {
        enum class Direction {
            NOT_DETECTED, UP, DOWN, LEFT, RIGHT, STOP;

            companion object {
                /**
                 * Angle in degrees counter-clockwise from the right, with screen y flipped: UP 45
                 * to 135, DOWN 225 to 315, RIGHT 315 to 45, LEFT everything else.
                 */
                operator fun get(angle: Double): Direction {
                    return if (inRange(angle, 45f, 135f)) {
                        UP
                    } else if (inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f)) {
                        RIGHT
                    } else if (inRange(angle, 225f, 315f)) {
                        DOWN
                    } else {
                        LEFT
                    }
                }

                private fun inRange(angle: Double, init: Float, end: Float): Boolean {
                    return angle >= init && angle < end
                }
            }
        }

        private var isDetected = false
        private val touchSlop: Int
        private var startX = 0f
        private var startY = 0f
        abstract fun onDirectionDetected(direction: Direction)

        fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    onDirectionDetected(Direction.STOP)
                    startX = 0f
                    startY = 0f
                    isDetected = false
                }
                // isDetected stops later moves from reporting again until the gesture ends.
                MotionEvent.ACTION_MOVE -> if (!isDetected && getDistance(event) > touchSlop) {
                    isDetected = true
                    onDirectionDetected(getDirection(startX, startY, event.x, event.y))
                }
            }
            return false
        }

        fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
            val angle = getAngle(x1, y1, x2, y2)
            return Direction[angle]
        }

        /**
         * atan2 gets y1 - y2, so upward screen motion counts as positive; adding pi, then 180
         * degrees, then mod 360 maps the -180..180 result onto 0..360. E.g. straight up gives 90
         * and (90+180+180) % 360 = 90, UP; straight right gives 360 % 360 = 0, RIGHT; straight
         * down gives -90, which maps to 270, DOWN.
         */
        fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
            val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI
            return (rad * 180 / Math.PI + 180) % 360
        }

        /**
         * Straight-line distance of the first pointer from the ACTION_DOWN point.
         */
        private fun getDistance(ev: MotionEvent): Float {
            val sumX = ev.getX(0) - startX
            val sumY = ev.getY(0) - startY
            return 0f + sqrt(sumX * sumX + sumY * sumY)
        }

        init {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
        }
    }

    /**
     * cancel() runs after every close that goes through hide(), but not after dismiss() called
     * alone; onShowMessageInChat receives the message on screen.
     */
    interface OnMediaViewerListener {
        fun onShowMessageInChat(message: MessageUI)
        fun cancel()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Pages right of centre (position > 0) keep full size and are pushed further right by position
     * times width; pages to the left shrink to |1+position|, never below half size, and drift
     * right by a quarter of their offset. E.g. position -0.4 gives scale 0.6 and translationX 0.1
     * times width; position -0.8 gives scale 0.5 and 0.2 times width.
     */
    private class CustomPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(
            view: View,
            position: Float
        ) {
            val pageHeight = view.height
            val pageWidth = view.width
            val scale = max(if (position > 0) 1f else abs(1 + position), 0.5f)
            view.scaleX = scale
            view.scaleY = scale
            view.pivotX = pageWidth * 0.5f
            view.pivotY = pageHeight * 0.5f
            view.translationX =
                if (position > 0) pageWidth * position else -pageWidth * position * 0.25f
        }
    }
}
