/*
 * Shows a message as a run of plain words and small inline pictures, where each picture is an
 * ImageSpan on a one-character placeholder. setImageWordList builds the whole text at once, using
 * drawables from the shared pictureCacheMap or an error drawable, and starts a Glide load for
 * every picture not yet cached. Each load swaps its placeholder span in place and pushes the text
 * to the view again only when all loads for the current list have reported back. Loads belonging
 * to an earlier list are told apart by marker and ignored. posList records where each picture sits
 * so that taps can be mapped back to its index in the word list.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.PictureCacheHelper.Companion.PICTURE_CACHE_SIZE
import com.renrilor.temes.tenzormessenager.glide.PictureCacheHelper.Companion.pictureCacheMap
import com.renrilor.temes.tenzormessenager.glide.SimpleObjectKey
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.PunktCacheUtil.Companion.punktSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import kotlin.math.min

class ImageTextView : AppCompatTextView {
    /**
     * All three constructors apply the same setup: auto-linking of every Linkify kind, black text,
     * links in fill_blue, and simple line breaking where the API level supports it.
     */
    constructor(context: Context) : super(context) {
        autoLinkMask = Linkify.ALL
        setTextColor(Color.BLACK)
        setLinkTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        autoLinkMask = Linkify.ALL
        setTextColor(Color.BLACK)
        setLinkTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        autoLinkMask = Linkify.ALL
        setTextColor(Color.BLACK)
        setLinkTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }
    }

    /**
     * Picture height in pixels; ids found in punktSet are drawn at half this width.
     */
    var imageSize = toPx(40)
    /**
     * Drawable shown while a picture is loading; it stays in place if the load fails.
     */
    var errorResource = R.drawable.ic_err_picture

    @SuppressLint("SetTextI18n")
    fun setImageWordList(list: List<ImageWord>, calcSize: Boolean = false){
        // Resetting first means posList and countDown only ever describe the text built by this
        // call.
        posList.clear()
        marker = Any()
        countDown = 0
        // The new words are built into fresh text, replacing whatever the view holds now.
        val spannableStringBuilder = SpannableStringBuilder()
        var realText = ""
        val realWidth = if (calcSize) {
            list.sumOf {
                // Entries with a non-null id other than -2 count as pictures of imageSize width,
                // or half of it for ids in punktSet; every other entry's word is gathered into
                // realText so that the paint can measure it.
                if (it.id != null && it.id != -2) {
                    if (punktSet.contains(it.id)) imageSize/2 else imageSize
                } else {
                    realText += it.word
                    0
                }
            }
        } else {
            0
        }

        list.forEachIndexed{ index, imageWord ->
            if (imageWord.id == null){
                spannableStringBuilder.append(SpannableString(imageWord.word))
            } else {
                // An entry with id -2 appends nothing to the built text.
                if (imageWord.id != -2) {
                    val drawableFromCache = pictureCacheMap[imageWord.id]
                    val drawable = drawableFromCache?.let {
                        val heightImage = imageSize
                        val widthImage = if (punktSet.contains(imageWord.id)) heightImage / 2 else heightImage

                        // A fresh mutated copy is given its own bounds, so the cached drawable
                        // shared with other views keeps its own.
                        it.constantState!!.newDrawable().mutate().apply {
                            setBounds(0, 0, widthImage, heightImage)
                        }
                    } ?: run {
                        // The error placeholder is always square, even for an id in punktSet.
                        ContextCompat.getDrawable(context, errorResource)!!.apply {
                            setBounds(0, 0, imageSize, imageSize)
                        }
                    }

                    val span = ImageSpan(drawable)
                    // The single character "s" carries the span, so each picture takes exactly one
                    // offset, and length 1 is what posList stores.
                    val imageToAppend = SpannableString("s")
                    imageToAppend.setSpan(span, 0, imageToAppend.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val start = spannableStringBuilder.length
                    spannableStringBuilder.append(imageToAppend)
                    val stop = spannableStringBuilder.length

                    posList.add(ActivePos(index, start,  imageToAppend.length))

                    // Only pictures missing from the cache start a load, and countDown counts
                    // them.
                    if (drawableFromCache == null) {
                        fillImage(spannableStringBuilder, imageWord, start, stop, marker, index)
                        countDown++
                    }
                }
            }
        }
        if (calcSize) {
            layoutParams.apply {
                // Example: with imageSize 100, "Hi " measuring 30, one punktSet picture and one
                // other picture, realWidth is 50 + 100 = 150 and contentWidth is min(180,
                // maxWidth); the width then adds both paddings.
                val contentWidth = min((paint.measureText(realText) + realWidth).toInt(), maxWidth)
                width = paddingStart + contentWidth + paddingEnd
                // The layout is built from the same builder, so cached pictures and placeholders
                // give the line heights; the result plus toPx(4) becomes the view height.
                val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StaticLayout.Builder
                        .obtain(spannableStringBuilder, 0, spannableStringBuilder.length, paint, contentWidth)
                        .setBreakStrategy(breakStrategy)
                        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .build()
                } else {
                    StaticLayout(spannableStringBuilder, paint, contentWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false)
                }
                height = layout.height + toPx(4)
            }
        }
        // With END ellipsizing the text is cut to fit layoutParams.width.
        text = if (this.ellipsize == TextUtils.TruncateAt.END) {
            TextUtils.ellipsize(spannableStringBuilder, paint, layoutParams.width.toFloat(), TextUtils.TruncateAt.END)
        } else {
            spannableStringBuilder
        }
    }

    // Identifies the current word list so that callbacks of older image loads are ignored
    private lateinit var marker: Any
    /**
     * Number of loads still pending for the current marker; the text is pushed to the view again
     * when it reaches zero.
     */
    private var countDown = 0

    /**
     * Starts an asynchronous load of the picture for imageWord.id into the placeholder spanning
     * start to stop, tagged with the marker that was current when it began.
     */
    @SuppressLint("SetTextI18n")
    private fun fillImage(spannableStringBuilder: SpannableStringBuilder, imageWord: ImageWord, start: Int, stop: Int, marker: Any , index: Int) {
        val heightImage = imageSize
        val widthImage = if (punktSet.contains(imageWord.id!!)) heightImage/2 else heightImage
        // Glide decodes at PICTURE_CACHE_SIZE, halved in width for punktSet ids, and skips its
        // memory cache because decoded pictures are kept in pictureCacheMap instead.
        val round = PICTURE_CACHE_SIZE
        val targetSizeWidth = if (punktSet.contains(imageWord.id!!)) round/2 else round

        Glide
            .with(context.applicationContext)
            .asDrawable()
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(targetSizeWidth, round)
                    .centerInside()
                    .skipMemoryCache(true)
                    .signature(SimpleObjectKey(imageWord.id!!))
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // A failure still counts down, so the text is refreshed once the last pending
                    // load ends, with the error placeholder left in place.
                    if (this@ImageTextView.marker == marker) {
                        countDown--
                        context?.let {
                            if (countDown == 0) {
                                text = if (this@ImageTextView.ellipsize == TextUtils.TruncateAt.END) {
                                    TextUtils.ellipsize(
                                        spannableStringBuilder,
                                        paint,
                                        layoutParams.width.toFloat(),
                                        TextUtils.TruncateAt.END
                                    )
                                } else {
                                    spannableStringBuilder
                                }
                            }
                        } ?: return false
                    }

                    // Returning false lets Glide go on to the target's own failure handling, which
                    // BaseTarget leaves empty.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide deliver the drawable to the target below.
                    return false
                }
            })
            .load(GlideUrlFetcher().buildFileUrl(imageWord.id!!))
            .into(object : BaseTarget<Drawable>() {
                // No size is ever reported to the callback, so the load relies on the dimensions
                // given by override.
                override fun getSize(cb: SizeReadyCallback) { request?.isComplete }
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The cache is filled even for a stale marker, so a later list can use this
                    // picture without loading it.
                    pictureCacheMap.put(imageWord.id!!, resource)

                    if (this@ImageTextView.marker == marker) {
                        countDown--
                        context?.let {
                            resource.setBounds(0, 0, widthImage, heightImage)
                            val span = ImageSpan(resource)
                            val imageToAppend = SpannableString("s")
                            imageToAppend.setSpan(span, 0, imageToAppend.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The old span is removed before its one character is replaced by
                            // another single character, so the offsets of the other pictures and
                            // of posList stay valid.
                            val spans = spannableStringBuilder.getSpans(start, stop, ImageSpan::class.java)
                            spans.forEach { spannableStringBuilder.removeSpan(it) }

                            spannableStringBuilder.replace(start, stop, imageToAppend)

                            // The view receives the text once, after every load for this list has
                            // succeeded or failed.
                            if (countDown == 0) {
                                text = if (this@ImageTextView.ellipsize == TextUtils.TruncateAt.END) {
                                    TextUtils.ellipsize(
                                        spannableStringBuilder,
                                        paint,
                                        layoutParams.width.toFloat(),
                                        TextUtils.TruncateAt.END
                                    )
                                } else {
                                    spannableStringBuilder
                                }
                            }
                        }
                    }
                }

                // Nothing needs removing, because getSize never keeps the callback.
                override fun removeCallback(cb: SizeReadyCallback) {}
            })
    }

    /**
     * pos is the picture's index in the word list given to setImageWordList; start and length are
     * its character range in the built text.
     */
    private data class ActivePos(
        val pos: Int,
        val start: Int,
        val length: Int,
    )

    private  val posList = mutableListOf<ActivePos>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        onImageClickListener?.let {
            when(event?.action){
                // Taking ACTION_DOWN is what lets the view receive the ACTION_UP that follows.
                MotionEvent.ACTION_DOWN -> {
                  return true
                }
                MotionEvent.ACTION_UP -> {
                    val layout: Layout? = layout
                    val x: Float = event.x
                    val y: Int = event.y.toInt()

                    layout?.let {
                        // The tap is turned into the nearest character offset on the line under
                        // it.
                        val offsetForHorizontal: Int = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x )

                        posList.firstOrNull {
                            // The range reaches one offset to the left: a picture at start 4
                            // matches offsets 3 to 5. Where ranges of neighbouring pictures
                            // overlap, firstOrNull picks the earlier one.
                            offsetForHorizontal >= it.start - 1 && offsetForHorizontal <= it.start + it.length
                        }?.let { activePos ->
                            onImageClickListener?.onImageClick(activePos.pos)
                            return true
                        }
                    }
                }
                else -> {}
            }
        }

        /**
         * Other actions, taps that miss every picture and any touch while no listener is set are
         * handled by TextView, including its links.
         */
        return super.onTouchEvent(event)
    }

    var onImageClickListener: OnImageClickListener? = null

    /**
     * onImageClick receives the index of the tapped picture in the word list.
     */
    interface OnImageClickListener{
        fun onImageClick(pos: Int)
        fun onWordClick()
    }
}
