/*
 * Draws a square avatar, clipped to a circle, onto a host view's canvas at the position held in
 * bounds; the avatar is not a View itself but a Glide Target. A caller sets parentView and bounds,
 * may call setPreloadDrawable for a placeholder, and calls draw from the host's onDraw. When Glide
 * delivers a Drawable, onResourceReady rasterizes it through updateAvatar, which swaps the shader
 * and invalidates just the bounds area of the host. Once an avatar bitmap exists, draw shows it in
 * preference to the preload bitmap.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class AvatarView : Target<Drawable> {

    /**
     * Host view that draw is called from; while it is null, delivered images are ignored and no
     * invalidation happens.
     */
    var parentView: View? = null
    private var size: Int = 0
    private var avatarBitmap: Bitmap? = null
    private var preloadBitmap: Bitmap? = null
    private var request: Request? = null
    /**
     * Position of the avatar inside the host; only its height sets the bitmap side, and left/top
     * set the drawing offset.
     */
    var bounds = Rect()
    /**
     * Shared by both images, so its shader is the one from the latest setPreloadDrawable or
     * updateAvatar call.
     */
    private val roundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val preloadRect = RectF()
    private val roundRect = RectF()

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun getRequest(): Request? = request

    override fun setRequest(request: Request?) {
        this.request = request
    }

    override fun getSize(cb: SizeReadyCallback) {

    }

    override fun removeCallback(cb: SizeReadyCallback) {

    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadStarted(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Glide results that arrive with no host are dropped rather than stored.
        if (parentView != null) {
            updateAvatar(resource)
        }
    }

    fun setPreloadDrawable(drawable: Drawable) {
        // bounds must already have a positive height, since Bitmap.createBitmap rejects a zero or
        // negative side.
        val size = bounds.height()
        preloadBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(preloadBitmap!!)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val shader = BitmapShader(preloadBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        roundPaint.shader = shader
        preloadRect.set(0f, 0f, size.toFloat(), size.toFloat())
        this.size = size
    }

    fun updateAvatar(avatarBitmap: Bitmap) {
        // The square side comes from the bounds height, whatever the bitmap's own size; the CLAMP
        // shader does not scale it.
        val size = bounds.height()
        this.avatarBitmap = avatarBitmap
        this.size = size
        val shader = BitmapShader(avatarBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        roundPaint.shader = shader
        roundRect.set(0f, 0f, size.toFloat(), size.toFloat())
        // Invalidating only bounds limits the redraw to the avatar's area of the host.
        if (parentView != null) {
            parentView!!.invalidate(bounds)
        }
    }

    fun updateAvatar(drawable: Drawable) {
        val size = bounds.height()
        val avatarBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(avatarBitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        updateAvatar(avatarBitmap)
    }

    fun draw(canvas: Canvas) {
        if (avatarBitmap != null) {
            canvas.save()
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            // A square rect with corner radius of half its side is a circle; for height 96, the
            // rect is 0..96 and the radius is 48.
            canvas.drawRoundRect(roundRect, size / 2f, size / 2f, roundPaint)
            canvas.restore()
        } else if (preloadBitmap != null) {
            canvas.save()
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            // Drawn only while no avatar bitmap has been set.
            canvas.drawRoundRect(preloadRect, size / 2f, size / 2f, roundPaint)
            canvas.restore()
        }
    }

}
