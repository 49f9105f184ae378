/*
 * Groups stateless Android helpers: screen-width checks, soft keyboard control, a timestamped
 * picture path, file-size text, a recursive transition-name search and three animations that fly
 * an image between two views. Each animation finds absolute positions by summing x and y up the
 * parent chain with getAbsX and getAbsY, and subtracts the platform status bar height from the
 * start y. It then adds a temporary image copy to the given container, animates it and removes it
 * when the animator ends. The two clipping variants drive one ValueAnimator from 0 to 1 and
 * recompute crop, scale and position on every frame in an update listener that is added before
 * start.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.ClippingImageView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.funtome.api.ui.components.InnerImages
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds no fields, so every result depends only on the arguments and on the device's resources.
 */
object AndroidUtil {
    /**
     * Compares the display width from ScreenUtil with 800 converted through toPx;
     * secondFragmentWidth uses this to choose between a split and a full-width layout.
     */
    fun isTableType(context: Context): Boolean =
        ScreenUtil.getDisplayWidth(context) >= 800.toPx()

    /**
     * On wide layouts the main_fragment_container_width dimension is subtracted from the display
     * width; otherwise the full width is returned. The subtraction is done in Float and truncated
     * by toInt, so a 1920 display minus a 360.5 dimension gives 1559.
     */
    fun secondFragmentWidth(context: Context): Int =
        if (isTableType(context)) {
            ScreenUtil.getDisplayWidth(context) -
                    context.resources.getDimension(R.dimen.main_fragment_container_width)
        } else {
            ScreenUtil.getDisplayWidth(context)
        }.toInt()

    /**
     * A null activity does nothing. When no view has focus, a new View created for the activity
     * supplies the window token, and hideSoftInputFromWindow is called with flags 0.
     */
    fun hideKeyboard(activity: Activity?) {
        if (activity != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view: View = activity.currentFocus ?: View(activity)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Uses the root view's window token, so any view inside the fragment's hierarchy can be
     * passed; a null context skips the call.
     */
    fun hideKeyboardInFragment(context: Context?, view: View) {
        if (context != null) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.rootView.windowToken, 0)
        }
    }

    /**
     * Asks the input method service of the view's own context to show the keyboard for this view
     * with SHOW_FORCED.
     */
    fun showKeyboard(view: View?) {
        (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Unlike showKeyboard, this toggles the keyboard for the window instead of targeting the view,
     * so calling it while the keyboard is shown hides it.
     */
    fun showForceKeyboard(view: View?) {
        (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Builds a path in an exampleapp folder under the public Pictures directory, creating the
     * folder first. Returns null only when the folder is missing and cannot be created. The file
     * itself is not created, and two calls within the same second give the same name, IMG_ plus
     * the yyyyMMdd_HHmmss stamp plus .jpg.
     */
    fun getOutputMediaFile(): File? {
        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "exampleapp")
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        // The formatter uses the device's default locale and time zone.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
    }

    /**
     * Adds the x of the view and of each ancestor until the parent is the root view; the root's
     * own x is not added, and a parent that is not a View adds 0. Example: x 10 inside a parent at
     * 30 whose parent is the root gives 40. View.x includes translationX, so moving ancestors
     * shift the result.
     */
    fun getAbsX(view: View): Float = if (view.parent == view.rootView) {
        view.x
    } else {
        view.x + ((view.parent as? View)?.let { getAbsX(it) } ?: 0f)
    }

    /**
     * Same walk as getAbsX along the y axis; no status bar offset is applied here, which is why
     * the animations subtract it themselves.
     */
    fun getAbsY(view: View): Float = if (view.parent == view.rootView) {
        view.y
    } else {
        view.y + ((view.parent as? View)?.let { getAbsY(it) } ?: 0f)
    }


    /**
     * Flies a plain ImageView copy from startView's position and size toward finishView, animating
     * translationX, translationY and both scales together with LinearOutSlowIn easing. The
     * caller's listener receives every callback. The copy is removed from container on end, while
     * cancel only forwards. updateListener is attached to the translation X animator only.
     */
    fun transition(
        startView: View,
        finishView: View,
        container: ViewGroup,
        duration: Int,
        listener: Animator.AnimatorListener?,
        updateListener: ValueAnimator.AnimatorUpdateListener? = null
    ) {
        val context = startView.context
        // Looks the platform status_bar_height dimension up by name; an id of 0 means it was not
        // found and the offset becomes 0. The same lookup is repeated in each animation and in
        // getStatusBarHeight.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0

        val startX = getAbsX(startView)
        // Only y is shifted by the status bar height; x is used as is.
        val startY = getAbsY(startView) - statusHeight
        val finishX = getAbsX(finishView)
        val finishY = getAbsY(finishView) - statusHeight


        val imageView = ImageView(startView.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.layoutParams.width = startView.width
        imageView.layoutParams.height = startView.height
        imageView.x = startX
        imageView.y = startY

        imageView.pivotX = (imageView.width / 2).toFloat()
        imageView.pivotY = (imageView.height / 2).toFloat()


        // The start view wins when both are ImageViews. If neither is, no drawable is set and only
        // the copy's bounds animate.
        if (startView is ImageView) {
            imageView.scaleType = startView.scaleType
            imageView.setImageDrawable(startView.drawable)
        } else if (finishView is ImageView) {
            imageView.scaleType = finishView.scaleType
            imageView.setImageDrawable(finishView.drawable)
        }

        // Added before the animators are built; onAnimationEnd below removes it again.
        container.addView(imageView)

        val dx = finishX
        val dy = finishY

        // Uses laid-out widths, so a 100 wide start and a 200 wide finish give scale 2.
        val scaleXRatio = finishView.width.toFloat() / startView.width.toFloat()
        val scaleYRatio = finishView.height.toFloat() / startView.height.toFloat()

        // Each play call adds an animator with no ordering between them, so all four start
        // together and share the set's duration and interpolator.
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                listener?.onAnimationEnd(animation)
                animation?.removeAllListeners()
                container.removeView(imageView)
            }

            override fun onAnimationCancel(animation: Animator?) {
                listener?.onAnimationCancel(animation)
            }

            override fun onAnimationStart(animation: Animator?) {
                listener?.onAnimationStart(animation)
            }
        })

        val translationAnim = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, dx)
        if (updateListener != null) {
            translationAnim.addUpdateListener(updateListener)
        }
        animatorSet.play(translationAnim)
        animatorSet.play(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, dy))
        animatorSet.play(ObjectAnimator.ofFloat(imageView, View.SCALE_X, scaleXRatio))
        animatorSet.play(ObjectAnimator.ofFloat(imageView, View.SCALE_Y, scaleYRatio))
        animatorSet.interpolator = LinearOutSlowInInterpolator()
        animatorSet.duration = duration.toLong()
        animatorSet.start()
    }

    /**
     * Flies a ClippingImageView copy of startView's drawable from the part visible in the start
     * view to the whole image fitted and centred inside finishView. The copy is sized to the
     * drawable's intrinsic size, and each frame sets its crop, scale and position. With a null
     * drawable nothing is added and the bare animator still runs and forwards callbacks. Both end
     * and cancel remove the copy.
     */
    fun transitionWithClippingFromCropToCenter(
        startView: ImageView,
        finishView: ImageView,
        container: ViewGroup,
        duration: Int,
        listener: Animator.AnimatorListener?,
        updateListener: ValueAnimator.AnimatorUpdateListener? = null,
        roundCorner: Boolean = false
    ) {
        val context = startView.context
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0

        val imageView = ClippingImageView(startView.context)

        val drawable = startView.drawable
        val interpolator = LinearOutSlowInInterpolator()
        val valueAnimator = ValueAnimator()
        valueAnimator.setFloatValues(0f, 1f)

        // Final x of the image, read by the update listener
        var dx = 0f
        if (drawable != null) {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            val dheight = height.toFloat()
            val dwidth = width.toFloat()
            val ratio = dheight/dwidth

            // Fit the image into the finish view, as laid out, keeping its aspect ratio
            var newFinishWidth = finishView.width.toFloat()
            var newFinishHeight = newFinishWidth * ratio

            // Example: a 400x300 image (ratio 0.75) fits a 300x600 finish view by width as
            // 300x225. In a 600x300 view the 450 height overflows, so it becomes 400x300.
            if (newFinishHeight > finishView.height) {
                newFinishHeight = finishView.height.toFloat()
                newFinishWidth = newFinishHeight / ratio
            }

            val startX = getAbsX(startView)
            val startY = getAbsY(startView) - statusHeight
            val finishX = getAbsX(finishView)
            // Centres the fitted image horizontally: with finishX 0, a 600 wide view and a 400
            // wide image, dx is 100.
            dx = finishX + (finishView.width - newFinishWidth) / 2
            val dy = getAbsY(finishView)

            imageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageView.layoutParams.width = width
            imageView.layoutParams.height = height

            // Laid-out bounds of the start view are used here, not its layout params as in the
            // reverse animation.
            val startViewWidth = startView.right - startView.left
            val startViewHeight = startView.bottom - startView.top

            // Centres the intrinsic-size copy over the start view: a 400 wide image over a 200
            // wide view is placed 100 left of startX.
            imageView.x = startX - Math.round(((width - startViewWidth) / 2).toDouble()).toFloat()
            imageView.y = startY - Math.round(((height - startViewHeight) / 2).toDouble()).toFloat()


            imageView.pivotX = (imageView.width / 2).toFloat()
            imageView.pivotY = (imageView.height / 2).toFloat()

            imageView.setNewImageDrawable(drawable)

            container.addView(imageView)

            // Scales that bring the intrinsic size to the fitted size: 400x300 fitted to 300x225
            // gives 0.75 on both axes, because the aspect ratio is kept.
            val scaleXRatio = newFinishWidth / imageView.layoutParams.width
            val scaleYRatio = newFinishHeight / imageView.layoutParams.height
            // Start cropped to the visible area of the start view
            val startImageCropX = 1.0f - startViewWidth / dwidth
            val startImageCropY = 1.0f - startViewHeight / dheight
            imageView.setImageCrop(startImageCropX, startImageCropY)

            // Distances from the copy's start placement to the finish; the listener below counts
            // back from the finish values with val1 = 1 - value, so value 0 gives the start
            // placement and value 1 the finish.
            val dxAnim = dx - imageView.x
            val finishY = dy + (finishView.height - newFinishHeight) / 2
            val dyAnim = finishY - imageView.y

            // scaleX and scaleY are still 1 here, so the copy begins at its intrinsic size and the
            // deltas are the ratios minus 1.
            val dScaleXAnim = scaleXRatio - imageView.scaleX
            val dScaleYAnim = scaleYRatio - imageView.scaleY

            valueAnimator.addUpdateListener(
                ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    // With roundCorner the third crop argument grows from 0 to 1 along with value;
                    // otherwise it stays at 1.
                    val radius = if (roundCorner) value else 1f
                    // Crop falls linearly from the start values to 0 as value goes from 0 to 1.
                    imageView.setImageCrop(
                        startImageCropX - startImageCropX * value,
                        startImageCropY - startImageCropY * value,
                        radius
                    )
                    val val1 = 1.0f - value
                    imageView.scaleX = scaleXRatio - dScaleXAnim * val1
                    imageView.scaleY = scaleYRatio - dScaleYAnim * val1
                    imageView.x = dx - dxAnim * val1
                    imageView.y = finishY - dyAnim * val1
                })

        }


        // Registered whether or not a drawable was found, so callers get start, end and cancel
        // callbacks in every case.
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                listener?.onAnimationEnd(animation)
                animation?.removeAllListeners()
                container.removeView(imageView)
            }

            override fun onAnimationCancel(animation: Animator?) {
                listener?.onAnimationCancel(animation)
                animation?.removeAllListeners()
                container.removeView(imageView)
            }

            override fun onAnimationStart(animation: Animator?) {
                listener?.onAnimationStart(animation)
            }
        })
        // The caller's update listener is added after the internal one, so on each frame it runs
        // once the copy has been moved.
        if (updateListener != null) {
            valueAnimator.addUpdateListener(updateListener)
        }
        valueAnimator.interpolator = interpolator
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }


    /**
     * Reverse of the previous animation: the copy starts uncropped at the drawable's intrinsic
     * size, centred on startView, and ends scaled to cover finishView and cropped to its bounds.
     * resetStartX replaces the start view's absolute x with 0. On end the copy is removed later
     * through container.post, while cancel removes it at once.
     */
    fun transitionWithClippingFromCenterToCrop(
        startView: ImageView,
        finishView: ImageView,
        container: ViewGroup,
        duration: Int,
        listener: Animator.AnimatorListener?,
        resetStartX: Boolean = true,
        updateListener: ValueAnimator.AnimatorUpdateListener? = null,
        roundCorner: Boolean = false
    ) {
        val context = startView.context
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0

        val startX = if (resetStartX) 0f else getAbsX(startView)
        val startY = getAbsY(startView) - statusHeight
        val finishX = getAbsX(finishView)
        val finishY = getAbsY(finishView)

        val imageView = ClippingImageView(startView.context)

        val drawable = startView.drawable
        val interpolator = LinearOutSlowInInterpolator()
        val valueAnimator = ValueAnimator()
        valueAnimator.setFloatValues(0f, 1f)

        if (drawable != null) {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            imageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageView.layoutParams.width = width
            imageView.layoutParams.height = height

            // Exact layout params sizes are used when present. The laid-out bounds are the fallback,
            // also for match_parent and wrap_content, whose params are negative.
            val startViewImage = startView.layoutParams?.height?.takeIf { it >= 0 } ?: (startView.bottom - startView.top)
            val startViewWidth = startView.layoutParams?.width?.takeIf { it >= 0 } ?: (startView.right - startView.left)

            // Same centring as the other clipping variant, using the start size chosen above.
            imageView.x = startX - Math.round(((width - startViewWidth) / 2).toDouble()).toFloat()
            imageView.y = startY - Math.round(((height - startViewImage) / 2).toDouble()).toFloat()

            imageView.pivotX = (imageView.width / 2).toFloat()
            imageView.pivotY = (imageView.height / 2).toFloat()

            imageView.setNewImageDrawable(drawable)

            container.addView(imageView)

            val imageFinishWidth = finishView.right - finishView.left
            val imageFinishHeight = finishView.bottom - finishView.top

            // Both ratios are height over width.
            val imageRatio = height.toFloat() / width
            val finishRatio = imageFinishHeight.toFloat() / imageFinishWidth

            var imageWidth = imageFinishWidth.toFloat()
            var imageHeight = imageFinishHeight.toFloat()

            // Scale the image so that it covers the finish view
            if (imageWidth * imageRatio / finishRatio > imageHeight) {
                imageHeight = imageWidth * imageRatio
            } else {
                imageWidth = imageHeight / imageRatio
            }

            val scaleXRatio = imageWidth / imageView.layoutParams.width
            val scaleYRatio = imageHeight / imageView.layoutParams.height
            val startImageCropX = 0f
            val startImageCropY = 0f
            imageView.setImageCrop(startImageCropX, startImageCropY)
            // The finish crop is the overflow fraction: 400 wide in a 300 view gives 0.25 on x and
            // 0 on y, and the listener grows the crop from 0 to these values.
            val finishImageCropX = 1.0f - imageFinishWidth.toFloat() / imageWidth.toFloat()
            val finishImageCropY = 1.0f - imageFinishHeight.toFloat() / imageHeight.toFloat()

            // Shadows the outer finishX and finishY to centre the covering image on the finish
            // view: a 400 wide image over a 300 wide view at x 0 ends at -50.
            val finishX = finishX + (imageFinishWidth - imageWidth) / 2
            val dx = finishX - imageView.x
            val finishY = finishY + (imageFinishHeight - imageHeight) / 2
            val dy = finishY - imageView.y

            val dScaleXAnim = scaleXRatio - imageView.scaleX
            val dScaleYAnim = scaleYRatio - imageView.scaleY

            valueAnimator.addUpdateListener(
                ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    // When roundCorner is set, the third crop argument runs from 1 down to 0, the
                    // opposite direction of the other clipping variant.
                    val radius = if (roundCorner) 1.0f - value else 1f
                    imageView.setImageCrop(
                        finishImageCropX * value,
                        finishImageCropY * value,
                        radius
                    )
                    val val1 = 1.0f - value
                    imageView.scaleX = scaleXRatio - dScaleXAnim * val1
                    imageView.scaleY = scaleYRatio - dScaleYAnim * val1
                    imageView.x = finishX - dx * val1
                    imageView.y = finishY - dy * val1
                })

        }


        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                listener?.onAnimationEnd(animation)
                animation?.removeAllListeners()
                // Removal is queued on the container after the caller's end callback has run, so
                // the copy stays attached until that message is handled.
                container.post { container.removeView(imageView) }
            }

            override fun onAnimationCancel(animation: Animator?) {
                listener?.onAnimationCancel(animation)
                animation?.removeAllListeners()
                container.removeView(imageView)
            }

            override fun onAnimationStart(animation: Animator?) {
                listener?.onAnimationStart(animation)
            }
        })
        if (updateListener != null) {
            valueAnimator.addUpdateListener(updateListener)
        }
        valueAnimator.interpolator = interpolator
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }


    /**
     * A null context or a resource that is not found gives 0; the value is read through the
     * application context's resources.
     */
    fun getStatusBarHeight(context: Context?): Int {
        val resourceId = context?.applicationContext?.resources?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
        return if (resourceId > 0) context?.applicationContext?.resources?.getDimensionPixelSize(resourceId) ?: 0 else 0
    }

    /**
     * Same null handling as getStatusBarHeight, for the platform navigation_bar_height dimension.
     */
    fun getNavigationBarHeight(context: Context?): Int {
        val resourceId = context?.applicationContext?.resources?.getIdentifier("navigation_bar_height", "dimen", "android") ?: 0
        return if (resourceId > 0) context?.applicationContext?.resources?.getDimensionPixelSize(resourceId) ?: 0 else 0
    }

    /**
     * Always keeps one decimal, so 2048 bytes gives 2.0 KB.
     */
    fun formatFileSize(size: Long): String = formatFileSize(size, false)

    /**
     * Picks the unit at 1024, 1024^2 and 1024^3 bytes, and bytes are always printed whole. With
     * removeZero the decimal is dropped only when the value has no fraction at all: 2048 gives 2
     * KB, 1536 gives 1.5 KB. String.format uses the default locale, so the decimal separator can
     * be a comma.
     */
    fun formatFileSize(size: Long, removeZero: Boolean): String {
        return when {
            size < 1024 -> String.format("%d B", size)
            size < 1048576 -> {
                val kb: Float = size / 1024.toFloat()
                if (removeZero) {
                    val good: Int = kb.toInt()
                    val bad: Float = ((kb - good) * 10)
                    if (bad == 0f) String.format("%d KB", good) else String.format("%.1f KB", kb)
                } else {
                    String.format("%.1f KB", kb)
                }
            }
            size < 1073741824 -> {
                val mb: Float = (size / 1024.toFloat()) / 1024.toFloat()
                if (removeZero) {
                    val good: Int = mb.toInt()
                    val bad: Float = ((mb - good) * 10)
                    if (bad == 0f) String.format("%d MB", good) else String.format("%.1f MB", mb)
                } else {
                    String.format("%.1f MB", mb)
                }
            }
            else -> {
                // There is no unit above GB, so 2^41 bytes prints as 2048.0 GB.
                val gb: Float = ((size / 1024.toFloat()) / 1024.toFloat()) / 1024.toFloat()
                if (removeZero) {
                    val good: Int = gb.toInt()
                    val bad: Float = ((gb - good) * 10)
                    if (bad == 0f) String.format("%d GB", good) else String.format("%.1f GB", gb)
                } else {
                    String.format("%.1f GB", gb)
                }
            }
        }
    }

    /**
     * Depth-first search in child order: a child whose transitionName matches wins, then for a
     * ViewGroup child an InnerImages lookup by the same name, then recursion into it. Returns the
     * first hit or null. The return inside forEach leaves the whole function because forEach is
     * inline.
     */
    fun findViewByTransitionName(transitionName: String, viewGroup: ViewGroup): View? {
        (0 until viewGroup.childCount).forEach {
            val view = viewGroup.getChildAt(it)
            if (transitionName == view.transitionName) {
                return view
            } else if (view is ViewGroup) {
                if (view is InnerImages && view.innerImages()?.get(transitionName) != null) {
                    return view.innerImages()?.get(transitionName)
                }
                val result = findViewByTransitionName(transitionName, view)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

}
