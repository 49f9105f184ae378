/*
 * Shows a route message as a static map image. fillAllFields joins the waypoints of every
 * RouteMessage in the message into one polyline and builds a static-map request with that encoded
 * path plus A/B markers at its ends. It then loads the image through Glide into an
 * ImageReceiverView, which this group owns without adding it as a child view. The request size
 * comes from measuredWidth and measuredHeight, so loading waits for a non-zero size, either in
 * fillRouteMessage or on the first changed layout. The inner view is laid out over the whole cell,
 * drawn by hand in draw and clicked from onTouchEvent, and attach and detach calls are forwarded
 * to it.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.maputil.PolyUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.LatLng

class RouteMessageCell(context: Context) : ViewGroup(context) {

    private var message: MessageUI? = null
    private var mainMessageId: String? = null
    var parentView: View? = null
    /**
     * Set on the first changed layout so that onLayout runs fillAllFields only once. Later size
     * changes only invalidate.
     */
    private var wasLayout = false
    /**
     * True from ACTION_DOWN until the gesture ends. It lets ACTION_UP treat the gesture as a tap
     * on this cell.
     */
    private var tapOnView = false

    private val imageReceiverView = ImageReceiverView(context)

    init {
        // A ViewGroup without a background skips draw(), where the route image is drawn.
        setWillNotDraw(false)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Assigned before the inner view's own attach call, so it is already in place when that
        // call runs.
        imageReceiverView.parentView = parentView ?: this
        imageReceiverView.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        imageReceiverView.onDetachedFromWindow()
        // Clearing the transition name and drawable means a reused cell starts without the old
        // map. parentView is dropped too, so the caller has to set it again before the next
        // attach.
        imageReceiverView.setTransitionName(null)
        imageReceiverView.setImageDrawable(null)

        parentView = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec sizes whatever their mode. An UNSPECIFIED spec of size 0 therefore gives
        // a zero size, and no image load happens.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) {
            // True only on the first changed layout.
            val invalidate = !this.wasLayout
            // The inner view always covers the full cell from local 0,0. Both draw and the touch
            // hit test depend on this.
            this.imageReceiverView.layout(0, 0, measuredWidth, measuredHeight)
            if (invalidate) {
                wasLayout = true
                fillAllFields()
            }
            if (!invalidate) {
                invalidate()
            }
        }
    }

    fun fillRouteMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId
        if (measuredWidth != 0 && measuredHeight != 0) {
            fillAllFields()
        }
    }

    private fun fillAllFields() {
        imageReceiverView.scaleType = ImageView.ScaleType.CENTER

        message?.let { message ->

            val routesArray = ArrayList<LatLng>()
            // The content has to be a list of RouteMessage. The type argument is not checked at
            // runtime, so any other item type fails only when its waypoints are read.
            val content = (message.message as MessageUI.MessageContent<ArrayList<MessageUI.RouteMessage>>).content
            content.forEachIndexed { i, elem ->
                val lastCoordinates = routesArray.lastOrNull()
                elem.waypoints.also { waypoints ->
                    if (waypoints.size != 0) {
                        var nextRouteElement = content.getOrNull(i + 1)?.waypoints
                        if (nextRouteElement != null && nextRouteElement.size == 0) {
                            nextRouteElement = null
                        }
                        // Orient each route so it joins the previous point, or the next route for the first one
                        if (lastCoordinates == null) {
                            if (nextRouteElement != null) {
                                // Direction is chosen by Manhattan distance in degrees, and a tie
                                // keeps the original order. Example: this route runs (5,5)→(0,0)
                                // and the next runs (0,1)→(9,9). End-to-next-start is 0+1=1 and
                                // start-to-next-end is 4+4=8, so this route is added in order.
                                if (Math.abs(waypoints.last().latitude - nextRouteElement.first().latitude) +
                                    Math.abs(waypoints.last().longitude - nextRouteElement.first().longitude) <=
                                    Math.abs(waypoints.first().latitude - nextRouteElement.last().latitude) +
                                    Math.abs(waypoints.first().longitude - nextRouteElement.last().longitude)
                                ) {
                                    waypoints.forEach { elem ->
                                        routesArray.add(LatLng(elem.latitude, elem.longitude))
                                    }
                                } else {
                                    waypoints.reversed().forEach { elem ->
                                        routesArray.add(LatLng(elem.latitude, elem.longitude))
                                    }
                                }
                            } else {
                                waypoints.forEach { elem ->
                                    routesArray.add(LatLng(elem.latitude, elem.longitude))
                                }
                            }
                        } else {
                            // Later routes compare both of their ends with the last added point.
                            // Example: the last point is (2,2) and the route runs (8,8)→(2,3).
                            // Start distance is 12 and end distance is 1, so the route is added
                            // reversed, starting at (2,3).
                            if (Math.abs(waypoints.first().latitude - lastCoordinates.latitude) +
                                Math.abs(waypoints.first().longitude - lastCoordinates.longitude) <=
                                Math.abs(waypoints.last().latitude - lastCoordinates.latitude) +
                                Math.abs(waypoints.last().longitude - lastCoordinates.longitude)
                            ) {
                                waypoints.forEach { elem ->
                                    routesArray.add(LatLng(elem.latitude, elem.longitude))
                                }
                            } else {
                                waypoints.reversed().forEach { elem ->
                                    routesArray.add(LatLng(elem.latitude, elem.longitude))
                                }
                            }
                        }
                    }
                }
            }

            // The polyline goes in as an encoded path from PolyUtil.encode, and %7C is an escaped
            // '|' between style fields. The key is read from a string resource.
            var mapRouteUrl = "https://maps.googleapis.com/maps/api/staticmap?size=400x400&path=weight:3%7Ccolor:0xEA4336%7Cenc:" +
                PolyUtil.encode(routesArray) + "&key=" + context.getString(R.string.mapskey_release)

            // Markers are added only when there is at least one point. With a single point, A and
            // B mark the same spot.
            routesArray.firstOrNull()?.also { firstPoint ->
                routesArray.lastOrNull()?.also { secondPoint ->
                    mapRouteUrl += "&markers=label:A|" + firstPoint.latitude.toString() + "," + firstPoint.longitude.toString() +
                        "&markers=label:B|" + secondPoint.latitude.toString() + "," + secondPoint.longitude.toString()
                }
            }

            // The image is requested at the measured cell size. Downloaded source data is
            // disk-cached, and the result is centre-cropped, then given toPx(16) rounded corners.
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .override(measuredWidth, measuredHeight)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transforms(MultiTransformation(CenterCrop()), RoundedCorners(toPx(16)))
                )
                .load(mapRouteUrl)
                .into(imageReceiverView)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes straight to the base handler.
        ev ?: return super.onTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Claiming ACTION_DOWN is what makes this cell receive the MOVE and UP events of
                // the gesture.
                return true.also {
                    tapOnView = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                return true
            }
            MotionEvent.ACTION_UP -> {
                // An UP inside the inner view's rect fires its click listener. With parentView
                // set, the event is consumed here. Without it, tapOnView is reset and the base
                // handler still runs.
                if (tapOnView || parentView != null) {
                    if (Rect(
                            imageReceiverView.left, imageReceiverView.top,
                            imageReceiverView.right, imageReceiverView.bottom
                        ).contains(ev.x.toInt(), ev.y.toInt())
                    ) {
                        imageReceiverView.callOnClick()
                        if (parentView != null) {
                            return true
                        }
                    }
                }
            }
        }

        // Reached on an UP that is not consumed, on CANCEL and on other actions, ending the tap.
        tapOnView = false

        return super.onTouchEvent(ev)
    }

    override fun draw(canvas: Canvas?) {
        // The inner view is not a real child, so it is drawn here after the group's own content,
        // shifted to its layout position.
        super.draw(canvas)
        canvas ?: return

        canvas.save()

        canvas.translate(imageReceiverView.left.toFloat(), imageReceiverView.top.toFloat())
        imageReceiverView.draw(canvas)

        canvas.restore()
    }
}
