/*
 * Shows a static map image for a geo message, loaded with Glide into an ImageReceiverView that
 * covers the whole cell but is never added as a child. fillGeoMessage stores the message and
 * starts loading at once when the cell already has a size. Otherwise the first layout pass starts
 * it, because both the map URL and the image request use the measured size. draw paints the image
 * over what the superclass draws, and onTouchEvent turns a tap released inside the image into a
 * click on that image view.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class GeoMessageCell: ViewGroup {

    private val imageReceiverView = ImageReceiverView(context)

    private var message: MessageUI? = null
    private var mainMessageId: String? = null

    private var wasLayout = false

    private var tapOnView = false
    /**
     * Optional outer view. When set, it becomes the image view's parent on attach and makes
     * ACTION_UP consume the event. It is cleared on every detach, so it must be set again before
     * the next attach.
     */
    var parentView: View? = null


    // A ViewGroup without a background skips draw(), where the map image is drawn.
    constructor(context: Context) : super(context) {
        setWillNotDraw(false)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Falls back to this cell when no outer view was given.
        imageReceiverView.parentView = parentView ?: this
        imageReceiverView.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        imageReceiverView.onDetachedFromWindow()
        // Drops the transition name and the drawable so the cell keeps no map image after it is
        // detached.
        imageReceiverView.setTransitionName(null)
        imageReceiverView.setImageDrawable(null)
        parentView = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sizes come straight from the specs, so the parent decides the exact size of the
        // map.
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            View.MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) {
            val onlyPreLayout = !wasLayout

            imageReceiverView.layout(0, 0, measuredWidth, measuredHeight)

            if (onlyPreLayout) {
                // Loading happens once here; later changed layouts only invalidate and do not
                // request a map for the new size.
                wasLayout = true
                fillAllFields()
            }
            if (!onlyPreLayout) {
                invalidate()
            }
        }
    }

    fun fillGeoMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId

        // Both dimensions are needed, since the map URL and the Glide override each take width and
        // height.
        if (measuredWidth != 0 && measuredHeight != 0) {
            fillAllFields()
        }
    }

    private fun fillAllFields() {
        val message = message
        imageReceiverView.scaleType = ImageView.ScaleType.CENTER

        if (message != null) {
            val urlFile: String

            // The cast is unchecked; callers must pass a message whose content is a GeoMessage, or
            // reading the coordinates fails.
            val messageContent = message.message as MessageUI.MessageContent<MessageUI.GeoMessage>
            val latitude = messageContent.content.latitude
            val longitude = messageContent.content.longitude

            urlFile = ChatUtils.formatMapUrl(
                context, 0,
                latitude, longitude, measuredWidth, measuredHeight, true, 15
            )
            // The image is decoded at the cell size with the source data cached on disk, then
            // centre-cropped and given 16-unit rounded corners, in that order.
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .override(measuredWidth, measuredHeight)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transforms(
                            MultiTransformation(
                                CenterCrop()
                            ),
                            RoundedCorners(16.toPx())
                        )
                )
                .load(urlFile)
                .into(imageReceiverView)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true on DOWN makes this view receive the rest of the gesture.
                tapOnView = true
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The click fires only when the release point lies inside the image bounds. With
                // parentView set the event is consumed here; otherwise super also receives it.
                if ((tapOnView || parentView != null)
                    && Rect(
                        imageReceiverView.left,
                        imageReceiverView.top,
                        imageReceiverView.right,
                        imageReceiverView.bottom
                    ).contains(ev.x.toInt(), ev.y.toInt())) {
                    imageReceiverView.callOnClick()
                    if (parentView != null) return true //если нет ParentView вызываем super в конце
                }
            }
            // MOVE returns before the reset below, so tapOnView survives until UP.
            MotionEvent.ACTION_MOVE -> return true
        }
        // Any UP, CANCEL or other action ends the current tap.
        tapOnView = false
        return super.onTouchEvent(ev)
    }

    override fun draw(canvas: Canvas?) {
        // Overrides draw rather than onDraw and paints the image after super, so it lies above the
        // background and any children.
        super.draw(canvas)

        if (canvas == null)
            return

        canvas.save()
        canvas.translate(imageReceiverView.left.toFloat(), imageReceiverView.top.toFloat())
        imageReceiverView.draw(canvas)
        canvas.restore()
    }


}
