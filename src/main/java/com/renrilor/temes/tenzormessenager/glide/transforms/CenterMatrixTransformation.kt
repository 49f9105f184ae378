/*
 * Glide bitmap transformation that scales an image, keeping its aspect ratio, until it covers the
 * requested width and height. One side may end up larger than requested, and nothing is cropped
 * here.
 */
package com.renrilor.temes.tenzormessenager.glide.transforms

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class CenterMatrixTransformation: BitmapTransformation() {

    private val ID = "com.bumptech.glide.transformations.CenterMatrixTransformation"

    // Scales to the output width, growing to the output height if the result would be shorter
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val inRatio = toTransform.height.toFloat() / toTransform.width

        var newW = outWidth.toFloat()
        var newH = newW * inRatio
        // Example: a 200x100 bitmap with a 400x300 target gives height 200, which is below 300, so
        // the result becomes 600x300.
        if (newH < outHeight) {
            newH = outHeight.toFloat()
            newW = newH / inRatio
            newH = newW * inRatio
        }
        // The false filter flag scales without bilinear filtering, unlike the fitting variant.
        return Bitmap.createScaledBitmap(toTransform, newW.toInt(), newH.toInt(), false)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charset.forName("UTF-8")))
    }

    override fun equals(other: Any?): Boolean {
        return other is CenterMatrixTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }
}
