/*
 * Glide bitmap transformation that scales an image to fit inside the requested width and height
 * while keeping its aspect ratio. Its cache key, equality and hash depend only on a fixed ID
 * string, so all instances count as the same transformation.
 */
package com.renrilor.temes.tenzormessenager.glide.transforms

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class CenterInsideMatrixTransformation: BitmapTransformation() {

    private val MIN_SIZE = 1000
    private val ID = "com.bumptech.glide.transformations.CenterInsideMatrixTransformation"

    // Scales to the output width, shrinking to the output height if the result would be taller
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val inRatio = toTransform.height.toFloat() / toTransform.width

        var newW = outWidth.toFloat()
        var newH = newW * inRatio
        // Example: a 200x100 bitmap with a 400x150 target gives ratio 0.5 and height 200. That
        // exceeds 150, so the result becomes 300x150.
        if (newH > outHeight) {
            newH = outHeight.toFloat()
            newW = newH / inRatio
        }
        return Bitmap.createScaledBitmap(toTransform, newW.toInt(), newH.toInt(), true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charset.forName("UTF-8")))
    }

    override fun equals(other: Any?): Boolean {
        return other is CenterInsideMatrixTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }
}
