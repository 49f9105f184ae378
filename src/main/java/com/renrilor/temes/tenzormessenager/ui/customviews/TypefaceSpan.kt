/*
 * Applies a typeface loaded from an asset path to the text it spans, keeping loaded typefaces in
 * an LruCache of up to 12 entries keyed by that path.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.LruCache

class TypefaceSpan : MetricAffectingSpan {
    /** An <code>LruCache</code> for previously loaded typefaces.  */
    private var sTypefaceCache = LruCache<String, Typeface>(12)

    private var mTypeface: Typeface? = null

    /**
     * Load the [android.graphics.Typeface] and apply to a [Spannable].
     */
    constructor(context: Context, typefaceName: String) {
        // On a cache miss the font is read from the application context's assets and then stored
        // under its path.
        mTypeface = sTypefaceCache.get(typefaceName)

        if (mTypeface == null) {
            val typeface = Typeface.createFromAsset(context.applicationContext.assets, typefaceName)
            mTypeface = typeface

            /** Cache the loaded [Typeface]  */
            sTypefaceCache.put(typefaceName, typeface)
        }
    }

    override fun updateMeasureState(p: TextPaint) {
        p.typeface = mTypeface

        // Both methods set the same typeface and subpixel flag, so measured widths match the drawn
        // text.
        p.flags = p.flags or Paint.SUBPIXEL_TEXT_FLAG
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = mTypeface

        tp.flags = tp.flags or Paint.SUBPIXEL_TEXT_FLAG
    }
}
