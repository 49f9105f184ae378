/*
 * Shows a collapsible link preview bar whose child views are all built in code: first a
 * placeholder with the raw URL while metadata loads, then a card with an optional thumbnail,
 * title, description, the link and a close button. Each fill method removes all children, rebuilds
 * the bar, and then slides it open by animating layoutParams.height up to viewHeight. hide slides
 * the height back to zero and sets the view GONE. Every slide shares one ValueAnimator, and isOpen
 * changes only when a slide finishes.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

class LinkPreviewView : RelativeLayout {

    /**
     * Target height of the open bar: 64 dp, converted to pixels by toPx.
     */
    var viewHeight = 64.toPx()
    private var isOpen = false
    /**
     * Reused for every slide. slide attaches new listeners each time, and they remove themselves
     * on end or cancel, so they do not pile up.
     */
    private val slideAnimator = ValueAnimator()

    var onLinkPreviewClickListener: OnLinkPreviewClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    fun fillWebLinkPreload(url: String) {
        visibility = VISIBLE

        removeAllViews()

        val txtUrl = TextView(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.marginStart = 8.toPx()
        lp.marginEnd = 8.toPx()
        txtUrl.layoutParams = lp
        txtUrl.isSingleLine = true
        txtUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        txtUrl.setTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        txtUrl.text = url
        addView(txtUrl)

        val txtPreparing = TextView(context)
        val lp2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp2.marginStart = 8.toPx()
        lp2.marginEnd = 8.toPx()
        lp2.topMargin = 24.toPx()
        txtPreparing.layoutParams = lp2
        txtPreparing.isSingleLine = true
        txtPreparing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        txtPreparing.setTextColor(Color.BLACK)
        txtPreparing.text = context.applicationContext.getString(R.string.text_preparing)
        addView(txtPreparing)

        // Slides open when the bar is closed or when an animation is running, so a hide in
        // progress is turned around from its current height. A bar that is already fully open is
        // left as it is.
        if (!isOpen || slideAnimator.isRunning)
            slide(true)
    }

    fun fillWebLinkContent(meta: WebLinkPasreHelper.WebLinkMeta) {
        visibility = View.VISIBLE
        removeAllViews()
        // Texts are stacked by top margins and shifted right when a thumbnail is shown
        var startMargin = 0
        var topMargin = 0
        var topMargin2 = 0

        // A 54 dp thumbnail, centred vertically, pushes all texts 60 dp to the right through
        // startMargin.
        if (meta.imageUrl != null) {
            startMargin += 60.toPx()
            val img = ImageView(context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.addRule(CENTER_VERTICAL)
            lp.width = 54.toPx()
            lp.height = 54.toPx()
            img.layoutParams = lp
            addView(img)
            // Glide loads the image at exactly the thumbnail's size, cropped to fill it, and shows
            // an error drawable if loading fails.
            val options = RequestOptions().centerCrop().error(R.drawable.ic_error_photo)
                .override(img.layoutParams.width, img.layoutParams.height)

            Glide.with(context.applicationContext).setDefaultRequestOptions(options)
                .load(meta.imageUrl)
                .into(img)
        }

        if (meta.title != null || meta.name != null) {
            // topMargin2 tracks where the next text row starts; the single-line title takes the
            // top 16 dp.
            topMargin2 = 16.toPx()
            val tvTitle = TextView(context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.marginStart = startMargin
            lp.marginEnd = startMargin
            tvTitle.layoutParams = lp
            tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTitle.isSingleLine = true
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            tvTitle.setTextColor(Color.BLACK)
            // Title wins over name. The empty string only satisfies the type, since one of the two
            // is non-null inside this branch.
            tvTitle.text = meta.title ?: meta.name ?: ""
            tvTitle.ellipsize = TextUtils.TruncateAt.END
            addView(tvTitle)
        }

        if (meta.description != null) {
            // Rows stack down by margin. With a title, the description sits at 16 dp and the link
            // at 42 dp; without one, they sit at 0 and 26 dp. With no description, the link goes
            // at 16 dp or 0.
            topMargin = topMargin2
            topMargin2 += 26.toPx()
            val tvDescription = TextView(context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            lp.marginStart = startMargin
            lp.topMargin = topMargin
            tvDescription.layoutParams = lp
            tvDescription.includeFontPadding = false
            tvDescription.maxLines = 2
            tvDescription.setLineSpacing(0f, .8f)
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tvDescription.setTextColor(Color.BLACK)
            tvDescription.text = meta.description
            tvDescription.ellipsize = TextUtils.TruncateAt.END
            addView(tvDescription)
        }

        // The link row is always added, and Linkify.ALL makes its URL tappable.
        val tvLink = TextView(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.marginStart = startMargin
        lp.topMargin = topMargin2
        tvLink.layoutParams = lp
        tvLink.autoLinkMask = Linkify.ALL
        tvLink.setLinkTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        tvLink.maxLines = 1
        tvLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tvLink.setTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        tvLink.ellipsize = TextUtils.TruncateAt.END
        tvLink.text = meta.url
        addView(tvLink)

        // A 24 dp close button at the end edge. Clicking it only notifies the listener, which
        // decides whether to hide the bar.
        val linkPreviewControl = CircleImageView(context)
        val lp2 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp2.addRule(ALIGN_PARENT_END)
        lp2.addRule(CENTER_VERTICAL)
        lp2.height = 24.toPx()
        lp2.width = 24.toPx()
        linkPreviewControl.setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        linkPreviewControl.layoutParams = lp2
        linkPreviewControl.setImageResource(R.drawable.ic_cros)
        addView(linkPreviewControl)
        linkPreviewControl.setOnClickListener {
            onLinkPreviewClickListener?.onLinkPreviewCancel()
        }

        if (!isOpen || slideAnimator.isRunning)
            slide(true)
    }

    /**
     * Depends on isOpen, which turns true only when an opening slide finishes, so this call does
     * nothing while the bar is still opening.
     */
    fun hide() {
        if (isOpen) {
            slide(false)
        }
    }
    
    private fun slide(show: Boolean) {
        // Cancelling fires the previous run's onAnimationCancel, which strips its listeners before
        // new ones are added.
        slideAnimator.cancel()

        if (show)
            // Starts from the current height, so a reversed slide continues smoothly: a fill
            // arriving while a hide is at 30 px animates from 30 px back up to viewHeight over 200
            // ms.
            slideAnimator.setIntValues(layoutParams.height, viewHeight)
        else
            slideAnimator.setIntValues(layoutParams.height, 0)

        slideAnimator.duration = 200
        slideAnimator.addListener(object : Animator.AnimatorListener {
            // Only a finished slide records the new state and, for a hide, sets the view GONE; a
            // cancelled slide leaves isOpen unchanged.
            override fun onAnimationEnd(animation: Animator?) {
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()
                isOpen = show
                if (!show)
                    visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        slideAnimator.addUpdateListener {
            val anim = (it.animatedValue as Int)
            // Each frame writes the animated height into the layout params and requests a new
            // layout pass, so the view must already have layout params.
            layoutParams.height = anim
            requestLayout()
        }
        slideAnimator.start()
    }


    interface OnLinkPreviewClickListener {
        fun onLinkPreviewCancel()
    }
}
