package com.funtome.api.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.PictureCacheHelper.Companion.PICTURE_CACHE_SIZE
import com.renrilor.temes.tenzormessenager.glide.PictureCacheHelper.Companion.pictureCacheMap
import com.renrilor.temes.tenzormessenager.utils.PunktCacheUtil.Companion.punktSet
import kotlin.math.ceil
import kotlin.math.min

/**
 * Builds the text of a JSON message (a word list) for the StaticLayouts of the cells: plain words as
 * they are, pictures (words with an img_id) as image spans one text line high, punctuation pictures
 * half as wide. A picture missing from the shared picture cache is loaded into it and swapped into
 * the text last built, which shows it on its next draw.
 */
class ImageTextFetcher(private val context: Context, private val maxWidth: Int) {

    /** A picture in the text: its index in the word list and its place in the text. */
    data class ActivePos(val pos: Int, val start: Int, val length: Int)

    /** The text and the width it needs (at most maxWidth). */
    data class JsonPair(val text: CharSequence?, val width: Int)

    val posList = mutableListOf<ActivePos>()

    var currentImageText: Spannable? = null
        private set

    /** singleLine turns line breaks into spaces. */
    fun fetchJSONMessage(words: List<ImageWord>, paint: TextPaint, singleLine: Boolean): JsonPair {
        posList.clear()
        val size = paint.fontMetricsInt.let { it.descent - it.ascent }
        val text = SpannableStringBuilder()
        words.forEachIndexed { index, word ->
            val id = word.id
            if (id == null || id < 0) {
                text.append(if (singleLine) word.word.replace('\n', ' ') else word.word)
            } else {
                val start = text.length
                text.append("s")
                text.setSpan(ImageSpan(picture(id, size)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                posList.add(ActivePos(index, start, 1))
                if (pictureCacheMap[id] == null) load(text, id, start, size)
            }
        }
        currentImageText = text
        return JsonPair(text, min(ceil(Layout.getDesiredWidth(text, paint)).toInt(), maxWidth))
    }

    private fun picture(id: Int, size: Int): Drawable {
        val width = if (punktSet.contains(id)) size / 2 else size
        val cached = pictureCacheMap[id]
        return (cached?.constantState?.newDrawable()?.mutate() ?: ContextCompat.getDrawable(context, R.drawable.ic_err_picture)!!)
            .apply { setBounds(0, 0, if (cached != null) width else size, size) }
    }

    private fun load(text: SpannableStringBuilder, id: Int, start: Int, size: Int) {
        val width = if (punktSet.contains(id)) PICTURE_CACHE_SIZE / 2 else PICTURE_CACHE_SIZE
        Glide.with(context.applicationContext)
            .asDrawable()
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).centerInside())
            .load(GlideUrlFetcher().buildFileUrl(id))
            .into(object : CustomTarget<Drawable>(width, PICTURE_CACHE_SIZE) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    pictureCacheMap.put(id, resource)
                    if (currentImageText !== text) return
                    text.getSpans(start, start + 1, ImageSpan::class.java).forEach { text.removeSpan(it) }
                    text.setSpan(ImageSpan(picture(id, size)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
