/*
 * Holds one process-wide LRU cache of drawables keyed by int, sized in bytes.
 */
package com.renrilor.temes.tenzormessenager.glide

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

class PictureCacheHelper {
    companion object {
        val PICTURE_CACHE_SIZE = 40.toPx()
        // Capacity is an eighth of the VM's max memory value truncated to an int.
        val pictureCacheMap: LruCache<Int, Drawable> = object : LruCache<Int, Drawable>(Runtime.getRuntime().maxMemory().toInt() / 8) {
            // Non-bitmap drawables without a size report -1, which is clamped to 1, so a
            // 10-pixel-high drawable with no width costs 1*10*4=40.
            override fun sizeOf(key: Int, value: Drawable): Int =
                (value as? BitmapDrawable)?.bitmap?.byteCount
                    ?: value.intrinsicWidth.coerceAtLeast(1) * value.intrinsicHeight.coerceAtLeast(1) * 4
        }
    }
}
