/*
 * Full-screen image viewer that overlays the app as its own window: show() loads a photo with
 * Glide into a zoomable PhotoView, attaches this layout through the WindowManager and animates the
 * image out of a source thumbnail found in a view group by transition name. Every touch first
 * passes through SwipeDirectionDetector, and its result decides whether SwipeDetector may drag the
 * image vertically. A drag fades the black backdrop and toolbar, and a release past a quarter of
 * the image height triggers hide(). hide() runs the reverse animation back into the thumbnail,
 * then dismiss() restores the thumbnail, clears state and removes the window before
 * onDismissListener fires. isShow, sourceViewGroup and sourceTransitionName tie these steps
 * together.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterInsideMatrixTransformation
import com.renrilor.temes.tenzormessenager.ui.extensions.toDp
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.AnimationListener
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Class for image overlay
 * @param activity activity
 */
class ImageViewer(activity: Activity) : FrameLayout(activity) {
    /**
     * Zoomable image; its scale drives inScaleMode, and SwipeDetector drags it by translation,
     * which resetViewStates clears before each show.
     */
    private val imgPicture: PhotoView
    /**
     * Full-screen black backdrop behind the image; its alpha rises from 0 to 1 during zoom-in and
     * falls as the image is dragged away.
     */
    private val shadowView: LinearLayout
    private val swipeToDissmissListener: SwipeDetector
    private val swipeDirectionDetector: SwipeDirectionDetector
    private val toolbar: RelativeLayout
    private val txtTitle: TextView

    /**
     * Preview currently shown; its transitionName is used to hide and restore the source thumbnail
     * while the image is dragged.
     */
    private var preview: PreviewUI? = null

    var activity: Activity? = null
    private var sourceViewGroup: ViewGroup?= null
    /**
     * Captured in show() and cleared by dismiss(); zoom-out and dismiss look the thumbnail up
     * again by this name instead of holding the view.
     */
    private var sourceTransitionName: String? = null

    /**
     * Last direction from swipeDirectionDetector; it is set to STOP on every up or cancel, so a
     * new gesture cannot drag until its first detected direction is UP or DOWN.
     */
    private var swipeDirection: SwipeDirectionDetector.Direction? = null
    val windowManager: WindowManager

    /**
     * True while the image is zoomed more than 0.1 above its minimum scale; vertical drags are
     * then blocked and the backdrop stays opaque.
     */
    var inScaleMode: Boolean = false
        private set
    /**
     * Guards show(), hide() and dismiss() against repeated calls; true from show() until
     * dismiss().
     */
    var isShow: Boolean = false
        private set

    var onDismissListener: OnDismissListener? = null

    init {
        // The !! throws if the application component is not yet built, so the viewer must be
        // created after it.
        App.applicationComponent!!.inject(this)

        fitsSystemWindows = true

        // Children are added backdrop first, then image, then toolbar, so the FrameLayout draws
        // the toolbar on top and the backdrop beneath everything.
        shadowView = LinearLayout(context)
        shadowView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        shadowView.setBackgroundColor(Color.BLACK)
        shadowView.alpha = 0f
        addView(shadowView)
        imgPicture = PhotoView(context)

        val pictureParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        imgPicture.layoutParams = pictureParams
        // The image box fills the display minus the status bar and is centred by gravity; e.g.
        // 1080 by 2340 with a 63 pixel bar gives 1080 by 2277.
        imgPicture.layoutParams.width = ScreenUtil.getDisplayWidth(context)
        imgPicture.layoutParams.height = ScreenUtil
            .getDisplayHeight(context) - AndroidUtil.getStatusBarHeight(context)
        // Stays invisible until the zoom-in animation ends, or until show() finds no source view.
        imgPicture.visibility = View.INVISIBLE
        pictureParams.gravity = Gravity.CENTER
        // Recomputed on every scale change; e.g. with minimum 1.0, a scale of 1.05 is not scale
        // mode but 1.2 is.
        imgPicture.setOnScaleChangeListener { _, _, _ ->
            inScaleMode = imgPicture.scale - imgPicture.minimumScale > 0.1f
        }

        addView(imgPicture)

        toolbar = RelativeLayout(context)
        toolbar.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        toolbar.layoutParams.height = 56.toPx()
        toolbar.setBackgroundColor(
            ContextCompat.getColor(context, R.color.mediaviewer_tolbar)
        )
        toolbar.elevation = 4.toPx().toFloat()

        val backBtn = ImageView(context)
        val imgBackParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        imgBackParams.addRule(RelativeLayout.CENTER_VERTICAL)
        imgBackParams.marginStart = 10.toPx()
        backBtn.layoutParams = imgBackParams
        backBtn.setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        backBtn.setImageResource(R.drawable.ic_arrow_left)
        backBtn.setColorFilter(Color.WHITE)
        // The back button goes through hide(), so the zoom-out animation and onDismissListener
        // both run.
        backBtn.setOnClickListener {
            hide()
        }

        toolbar.addView(backBtn)

        addView(toolbar)

        txtTitle = TextView(context)
        val titleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL)
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        // A start margin of 72 clears the back button at the toolbar's start; marginEnd keeps the
        // ellipsized title off the edge.
        titleParams.marginStart = 72.toPx()
        titleParams.marginEnd = 16.toPx()
        txtTitle.layoutParams = titleParams
        txtTitle.ellipsize = TextUtils.TruncateAt.END
        txtTitle.maxLines = 1
        txtTitle.typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/" + "SF-Regular.ttf"
        )
        txtTitle.setTextColor(Color.WHITE)
        // TextView.textSize is set in scaled pixels while getDimension returns pixels, hence the
        // conversion through toDp.
        txtTitle.textSize = context.resources.getDimension(R.dimen.text_medium).toInt().toDp()

        toolbar.addView(txtTitle)

        // enableX is false, so drags move the image only vertically; a release past the limit
        // reaches hide() through the dismiss callback.
        swipeToDissmissListener = SwipeDetector(
            imgPicture,
            false,
            object : OnDismissListener {
                override fun onDismiss() {
                    hide()
                }
            },
            object : SwipeDetector.OnViewMoveListener {
                // Hides the source thumbnail when a drag begins, so the image seems lifted out of
                // it, and shows it again when the snap-back animation ends. Nothing happens when
                // no view group is recorded.
                override fun onMoveStartOrEnd(start: Boolean) {
                    val viewGroup = sourceViewGroup
                    if (viewGroup != null) {
                        val view = AndroidUtil.findViewByTransitionName(
                            preview?.transitionName ?: "",
                            viewGroup
                        )

                        if (start) {
                            view?.visibility = View.INVISIBLE
                        } else {
                            view?.visibility = View.VISIBLE
                        }
                    }
                }

                // Backdrop and toolbar alpha shrink linearly with drag distance: with limit 500
                // and translation -200, the range is 300 and alpha is 0.6; at or beyond 500, alpha
                // is 0. In scale mode both stay fully opaque.
                override fun onViewMove(translationY: Float, translationLimit: Int) {
                    var alpha = when (inScaleMode) {
                        true -> 1F
                        else -> {
                            val range = (translationLimit - abs(translationY))
                            if (range > 0) {
                                range / translationLimit.toFloat()
                            } else {
                                0F
                            }
                        }
                    }

                    shadowView?.alpha = alpha
                    toolbar?.alpha = alpha
                }
            }
        )

        // Only records the direction; dispatchTouchEvent reads it to decide whether drag moves
        // pass.
        swipeDirectionDetector = object : SwipeDirectionDetector(context) {
            override fun onDirectionDetected(direction: Direction) {
                swipeDirection = direction
            }
        }

        this.activity = activity
        windowManager = context
            .getSystemService(Activity.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Each event goes to the direction detector first, so the move that crosses the touch slop
     * already sees the new direction. Outside scale mode, moves reach SwipeDetector only for UP or
     * DOWN, while down, up and cancel always pass so tracking can start and end. In scale mode
     * only up and cancel pass, which ends a drag in progress. The event is then dispatched
     * normally, so PhotoView still gets it for zoom and pan.
     */
    public override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            swipeDirectionDetector.onTouchEvent(ev)
            if (!inScaleMode) {
                if (ev.action == MotionEvent.ACTION_MOVE) {
                    when (swipeDirection) {
                        SwipeDirectionDetector.Direction.UP,
                        SwipeDirectionDetector.Direction.DOWN -> swipeToDissmissListener.onTouch(
                            imgPicture,
                            ev
                        )
                        else -> {}
                    }
                } else {
                    swipeToDissmissListener.onTouch(imgPicture, ev)
                }
            } else {
                if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    swipeToDissmissListener.onTouch(imgPicture, ev)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Show ImageViewer with zoom in animation from source view
     *
     * @param viewGroup view group containing the source view
     * @param preview preview to show
     */
    @UiThread
    fun show(viewGroup: ViewGroup, preview: PreviewUI) {
        // A second call while showing is ignored, so hide() or dismiss() must run first.
        if (isShow) return
        this@ImageViewer.preview = preview

        sourceViewGroup = viewGroup

        isShow = true

        // Clears alpha, position and translation left over from an earlier drag or animation.
        resetViewStates(viewGroup)

        // Looked up before the image loads; null when no child carries the preview's transition
        // name.
        val view = AndroidUtil.findViewByTransitionName(preview.transitionName, viewGroup)

        sourceTransitionName = preview.transitionName

        txtTitle?.text = preview.title ?: ""

        // The full photo and its thumbnail request use the same options: caching of source data on
        // disk, the matrix transformation and the preview's error drawable.
        val options = RequestOptions()
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
        options.transform(CenterInsideMatrixTransformation())
        options.error(preview.errorId)

        val builder: RequestBuilder<Drawable> = Glide.with(context.applicationContext)
            .setDefaultRequestOptions(options)
            .load(preview.photoUrl)
        // The thumbnail request is displayed while the full photo is still loading.
        builder.thumbnail(
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(options)
                .load(preview.thumbnailUrl)
        )

        builder.into(imgPicture)

        // The found view is cast to ImageView, so the matching view must be one. Without a source
        // view, the image and an opaque backdrop appear at once.
        if (view != null) {
            zoomInTransition((view as ImageView), preview)
        } else {
            imgPicture.visibility = View.VISIBLE
            shadowView.alpha = 1.0f
        }

        // Called last; zoomInTransition only posts its work, so the animation runs after this view
        // has been added to the window.
        addViewToWindow()
    }

    /**
     * Reset view states
     *
     * @param viewGroup
     */
    private fun resetViewStates(viewGroup: ViewGroup) {
        shadowView.alpha = 0.0f
        toolbar.alpha = 1.0f
        txtTitle.alpha = 1.0f

        sourceViewGroup = viewGroup
        imgPicture.visibility = View.INVISIBLE
        imgPicture.x = 0f
        imgPicture.y = 0f
        imgPicture.translationX = 0f
        imgPicture.translationY = 0f

        imgPicture.layoutParams.width = ScreenUtil.getDisplayWidth(context)
    }

    /**
     * Adds this view to the window as a full screen overlay.
     */
    private fun addViewToWindow() {
        // Full-screen translucent overlay in the application window layer, so the app beneath
        // shows through transparent areas.
        val windowParams = WindowManager.LayoutParams()
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.format = PixelFormat.TRANSLUCENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.CENTER

        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW

        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        // FLAG_NOT_FOCUSABLE leaves key input with the window beneath, and the layout flags place
        // the overlay over the whole screen, including the decor area.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR

        // isShow keeps this view from being added to the window twice.
        windowManager.addView(this, windowParams)
    }

    /**
     * Hide ImageViewer with zoom out animation in the same source view
     */
    @UiThread
    fun hide() {
        // Does nothing unless the viewer is shown; the actual teardown happens in dismiss() after
        // the zoom-out animation.
        if (!isShow) return

        zoomOutTransition()
    }

    /**
     * Tears down at once without animation: it makes the source thumbnail visible again, drops the
     * source references and the drawable, resets scale mode and removes the window if attached. It
     * does not call onDismissListener; zoomOutTransition calls it right after.
     */
    @UiThread
    fun dismiss() {
        if (!isShow) return

        // Cleared first, so the callback posted by zoomOutTransition skips a second dismissal.
        isShow = false

        val transitionName = sourceTransitionName
        val viewGroup = sourceViewGroup

        if (transitionName != null && viewGroup != null) {
            val sourceView = AndroidUtil.findViewByTransitionName(transitionName, viewGroup)
            sourceView?.visibility = View.VISIBLE
        }

        sourceTransitionName = null
        sourceViewGroup = null
        // Clearing the drawable leaves no stale image visible at the start of the next show().
        imgPicture?.setImageDrawable(null)

        inScaleMode = false

        if (isAttachedToWindow) {
            windowManager.removeView(this)
        }
    }

    /**
     * Show with zoom in animation
     *
     * @param source ImageView
     */
    private fun zoomInTransition(source: ImageView, preview: PreviewUI) {
        // Deferred with post, so it runs after show() returns and this view has been added to the
        // window.
        post {
            AndroidUtil.transitionWithClippingFromCropToCenter(
                source,
                imgPicture,
                this@ImageViewer,
                150,
                object : AnimationListener() {
                    // At the start, the full image is hidden and the source thumbnail made
                    // invisible; at the end, both are visible again and the backdrop is fully
                    // opaque.
                    override fun onAnimationStart(animation: Animator) {
                        if (context == null) {
                            return
                        }
                        imgPicture?.visibility = View.GONE
                        source.visibility = View.INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (context == null) {
                            return
                        }
                        source.visibility = View.VISIBLE
                        imgPicture?.visibility = View.VISIBLE
                        shadowView?.alpha = 1.0f
                    }
                },
                ValueAnimator.AnimatorUpdateListener { animation ->
                    if (animation != null) {
                        // The backdrop fades in with animator progress; halfway through the
                        // animator's duration, alpha is 0.5.
                        shadowView?.alpha = animation.currentPlayTime / animation.duration.toFloat()
                    }
                },
                true
            )
        }
    }

    /**
     * Hide with zoom out animation
     */
    private fun zoomOutTransition() {
        // Hidden before the source lookup, so the viewer closes without showing the image again
        // even when no source view exists.
        imgPicture.visibility = View.INVISIBLE

        val transitionName = sourceTransitionName
        val viewGroup = sourceViewGroup

        if (transitionName != null && viewGroup != null) {
            val view = AndroidUtil.findViewByTransitionName(transitionName, viewGroup)

            if (view != null) {
                AndroidUtil.transitionWithClippingFromCenterToCrop(
                    imgPicture,
                    view as ImageView,
                    this@ImageViewer,
                    150,
                    object : AnimationListener() {
                        override fun onAnimationStart(animation: Animator) {}

                        // The source thumbnail is shown first, then dismissal is posted; the
                        // isShow check skips it if dismiss() already ran in the meantime.
                        override fun onAnimationEnd(animation: Animator) {
                            if (context == null) {
                                return
                            }
                            view.visibility = View.VISIBLE
                            post {
                                if (!isShow) return@post
                                dismiss()
                                onDismissListener?.onDismiss()
                            }
                        }
                    },
                    false,
                    null,
                    true
                )
            } else {
                // No matching view in the group, so the viewer closes at once without animation.
                dismiss()
                onDismissListener?.onDismiss()
            }
        } else {
            dismiss()
            onDismissListener?.onDismiss()
        }
    }

    private fun initSwipeDissmissListener() {}

    /**
     * Detects swiping up and down.
     */
    class SwipeDetector(
        private val swipeView: View,
        private val enableX: Boolean,
        private val dismissListener: OnDismissListener?,
        private val moveListener: OnViewMoveListener?
    ) : View.OnTouchListener {
        /**
         * Gesture start point; startX is only used when enableX is true.
         */
        private var startX = 0f
        private var startY = 0f
        /**
         * True only for gestures that began inside swipeView's hit rect; moves and releases are
         * ignored otherwise.
         */
        private var tracking = false
        /**
         * A quarter of the touched view's height, recomputed on every event; e.g. a height of 2000
         * gives 500.
         */
        private var translationLimit = 0

        /**
         * Reports drag progress for fading, and whether a drag started (true) or its snap-back
         * ended (false).
         */
        interface OnViewMoveListener {
            fun onViewMove(translationY: Float, translationLimit: Int)

            fun onMoveStartOrEnd(start: Boolean)
        }

        /**
         * Returns true for down, move, up and cancel whether or not it is tracking, and false for
         * any other action.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            translationLimit = v.height / 4

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val rect = Rect()
                    swipeView.getHitRect(rect)
                    // getHitRect gives the parent's coordinates, which match the events
                    // ImageViewer forwards from its own dispatchTouchEvent. startY is recorded
                    // even when the touch misses.
                    if (rect.contains(event.x.toInt(), event.y.toInt())) {
                        tracking = true
                    }
                    startY = event.y
                    if (enableX) startX = event.x
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (tracking) {
                        val prevTranslationY = swipeView.translationY
                        // Translation follows the finger directly from the start point; e.g. a
                        // start of 400 and a current y of 250 give -150.
                        val scrollTranslationY = event.y - startY
                        swipeView.translationY = scrollTranslationY

                        if (enableX) {
                            val scrollTranslationX = event.x - startX
                            swipeView.translationX = scrollTranslationX
                        }

                        // The start is reported on the first move that leaves the rest position,
                        // once per drag.
                        if (prevTranslationY == 0f && scrollTranslationY != 0f) {
                            moveListener?.onMoveStartOrEnd(true)
                        }

                        callMoveListener(scrollTranslationY, translationLimit)
                    }
                    return true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (tracking) {
                        tracking = false
                        // The gesture is judged only on release, against the height of the view
                        // passed in.
                        animateSwipeView(v.height)
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Animates child back to its original position,
         * calls back if parent needs to be dismissed.
         *
         * @param parentHeight
         */
        private fun animateSwipeView(parentHeight: Int) {
            val currentTranslationY = swipeView.translationY
            val currentTranslationX = swipeView.translationX
            // Only strictly beyond the limit, in either direction, dismisses: with limit 500, -501
            // dismisses and 500 snaps back.
            val shouldDismiss = currentTranslationY < -translationLimit ||
                currentTranslationY > translationLimit

            // On dismiss, the view stays where it is and no snap-back runs;
            // onMoveStartOrEnd(false) is not sent, and ImageViewer.dismiss() restores the
            // thumbnail instead.
            if (shouldDismiss) {
                callDismissListener()
                return
            }
            val animatorSet = AnimatorSet()
            val animY =
                ObjectAnimator.ofFloat(swipeView, PROPERTY_TRANSLATION_Y, currentTranslationY, 0f)
            animY.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    moveListener?.onMoveStartOrEnd(false)
                    if (shouldDismiss) callDismissListener()
                }
            })

            // Each update feeds the animated translation back, so the backdrop and toolbar fade in
            // again as the image returns.
            animY.addUpdateListener { animation ->
                callMoveListener(
                    animation.animatedValue as Float,
                    translationLimit
                )
            }
            // The image returns in 200 ms, speeding up toward the rest position.
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            if (enableX) {
                val animX = ObjectAnimator
                    .ofFloat(swipeView, PROPERTY_TRANSLATION_X, currentTranslationX, 0f)
                animatorSet.playTogether(animY, animX)
            } else {
                animatorSet.playTogether(animY)
            }
            animatorSet.start()
        }

        /**
         * Calls `onDismiss` if such listener exists
         */
        private fun callDismissListener() {
            if (dismissListener != null) dismissListener.onDismiss()
        }

        /**
         * Calls `onViewMove` if such listener exists
         *
         * @param translationY Y-axis translation
         * @param translationLimit Y-axis translation limit
         */
        private fun callMoveListener(translationY: Float, translationLimit: Int) {
            moveListener?.onViewMove(translationY, translationLimit)
        }

        companion object {
            private const val PROPERTY_TRANSLATION_Y = "translationY"
            private const val PROPERTY_TRANSLATION_X = "translationX"
        }
    }

    /**
     * Detects direction of the swipe
     */
    abstract class SwipeDirectionDetector(context: Context) {
        /**
         * Start point of the current gesture, reset to zero on up or cancel.
         */
        private var startX = 0f
        private var startY = 0f
        /**
         * Latch so that at most one direction is reported per gesture, until up or cancel.
         */
        private var isDetected = false
        /**
         * Minimum finger travel in pixels before a direction is decided, taken from the platform's
         * scaled touch slop.
         */
        private val touchSlop: Int

        /**
         * Returns false for every event, so callers only observe. Up and cancel always report
         * STOP, even when no direction was detected earlier.
         */
        fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }
                MotionEvent.ACTION_MOVE -> if (!isDetected && getDistance(event) > touchSlop) {
                    isDetected = true
                    val x2 = event.x
                    val y2 = event.y
                    onDirectionDetected(getDirection(startX, startY, x2, y2))
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onDirectionDetected(Direction.STOP)
                    startX = 0f
                    startY = 0f
                    isDetected = false
                }
            }

            return false
        }

        /**
         * Direction enum
         */
        enum class Direction {
            NOT_DETECTED,
            UP,
            DOWN,
            LEFT,
            RIGHT,
            STOP;

            companion object {

                /**
                 * Angles are degrees counter-clockwise from the right with up at 90, in half-open
                 * ranges: 45 up to 135 is UP, 225 up to 315 is DOWN, 0 up to 45 and 315 up to 360
                 * are RIGHT, and 135 up to 225 falls to LEFT. NOT_DETECTED and STOP are never
                 * returned here.
                 */
                operator fun get(angle: Double): Direction {
                    return when {
                        inRange(angle, 45f, 135f) -> UP
                        inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f) -> RIGHT
                        inRange(angle, 225f, 315f) -> DOWN
                        else -> LEFT
                    }
                }

                private fun inRange(angle: Double, init: Float, end: Float): Boolean {
                    return angle >= init && angle < end
                }
            }
        }

        /**
         * Calls when direction detected
         *
         * @param direction direction enum
         */
        abstract fun onDirectionDetected(direction: Direction)

        /**
         * @param x1 start x
         * @param y1 start y
         * @param x2 end x
         * @param y2 end y
         * @return angle of the direction
         */
        fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
            // y1 - y2 flips screen y so that upward travel is positive. Adding π and then 180
            // degrees makes a full turn, so after % 360 the result is the plain atan2 angle within
            // 0 until 360. E.g. from (100,300) to (100,250), atan2 gives 90, plus 180 plus 180 is
            // 450, and mod 360 gives 90, which maps to UP.
            val rad = atan2((y1
                - y2).toDouble(),
                (x2 - x1).toDouble()
            ) + Math.PI
            return (rad * 180 / Math.PI + 180) % 360
        }

        /**
         * @param x1 start x
         * @param y1 start y
         * @param x2 end x
         * @param y2 end y
         * @return direction
         */
        fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
            val angle = getAngle(x1, y1, x2, y2)
            return Direction.get(angle)
        }

        /**
         * @param ev the motion event
         * @return distance between start and end points
         */
        private fun getDistance(ev: MotionEvent): Float {
            // Uses only the first pointer, measured from the gesture start; e.g. offsets of 3 and
            // 4 pixels give a distance of 5.
            val x: Float = ev.getX(0) - startX
            val y: Float = ev.getY(0) - startY
            return sqrt(x * x + y * y) + 0.0f
        }

        init {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
        }
    }

    /**
     * Used both for SwipeDetector's release callback and for the viewer's public
     * onDismissListener.
     */
    interface OnDismissListener {
        fun onDismiss()
    }
}
