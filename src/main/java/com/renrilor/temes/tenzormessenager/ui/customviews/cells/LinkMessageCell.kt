/*
 * Renders a chat message that carries a link: the message text, then a preview row with an
 * optional image beside a title that ends with the URL, then an optional description, all painted
 * on the canvas next to a vertical bar. fillLinkMessage stores the message, and onMeasure builds
 * the StaticLayouts through fillAllFields and reports their summed height. onLayout places the
 * image, and draw translates each layout to its offset. onTouchEvent maps an ACTION_UP point back
 * through the same layouts to report picture clicks or open URLs. Detaching clears cellHeight, so
 * the next measure rebuilds everything.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.Browser
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.text.util.LinkifyCompat

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.Link
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.funtome.api.ui.components.ImageTextFetcher

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

class LinkMessageCell: ViewGroup {

    /**
     * Set in onMeasure before fillAllFields runs, so every prepare method sizes its layout against
     * the current width.
     */
    private var maxMessageWidth: Int = 0

    private var jSONMessageLayout: StaticLayout? = null

    private var titleLayout: StaticLayout? = null
    private var descLayout: StaticLayout? = null
    private var imageSize: Int = 0
    private var message: MessageUI? = null
    private var mainMessageId: String? = null

    var parentView: View? = null
    var onMessageClickListener: ChatAdapter.OnMessagesListener? = null

    private val imageView: ImageReceiverView

    private val jSONMessagePaint: TextPaint
    private val titleTextPaint: TextPaint
    private val descTextPaint: TextPaint

    private val jsonMessageFetcher: ImageTextFetcher

    private var titleChars: SpannableStringBuilder? = null

    @Inject
    lateinit var chatUtils: ChatUtils

    /**
     * Set on ACTION_DOWN and cleared after every other action; ACTION_UP is handled only while it
     * is true or a parentView is assigned.
     */
    private var tapOnView = false

    private val leftMargin: Float
    private val separatorMargin: Float

    /**
     * Cached total height, where zero means the layouts must be rebuilt on the next measure.
     */
    var cellHeight = 0
        private set

    private var wasLayout = false

    constructor(context: Context) : super(context) {

        jsonMessageFetcher = ImageTextFetcher(context.applicationContext, 9999)

        jSONMessagePaint = ThemeHelper.getChatMessageTextPaint(context)
        titleTextPaint = ThemeHelper.getChatMessageTextPaint(context)
        descTextPaint = ThemeHelper.getChatMessageTextPaint(context)

        imageView = ImageReceiverView(context)

        tapOnView = true

        leftMargin = 6F.toPx()
        separatorMargin = 6F.toPx()

        // Fills chatUtils and needs App.applicationComponent to exist before any cell is
        // constructed, otherwise the !! throws.
        App.applicationComponent!!.inject(this)

        // A ViewGroup skips its own drawing by default, and the whole cell is painted in draw, so
        // drawing has to be enabled here.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newMaxMessageWidth = MeasureSpec.getSize(widthMeasureSpec)
        maxMessageWidth = newMaxMessageWidth
        // Layouts are built only while cellHeight is zero, so a later measure with another width
        // keeps the old layouts and height until detach resets it.
        if (cellHeight == 0) {
            val maxHeight = fillAllFields()
            cellHeight = maxHeight
        }
        setMeasuredDimension(newMaxMessageWidth, cellHeight)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Falls back to this cell when no parent view was assigned.
        imageView.parentView = parentView ?: this
        imageView.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        // Zeroing the height forces fillAllFields on the next measure after reattach, and a
        // cleared parentView makes attach fall back to this cell unless a parent is set again.
        cellHeight = 0
        parentView = null
        imageView.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!changed)
            return

        val animated = !wasLayout
        // The image sits right-aligned under the message text with a 4dp gap; for example, with a
        // text height of 40px and a 4dp gap of 8px, it spans y 48 to 48 + imageSize.
        val imageSideMargin = (jSONMessageLayout?.height ?: 0) + 4.toPx()
        imageView.layout(measuredWidth - imageSize, imageSideMargin, measuredWidth, imageSize + imageSideMargin)
        imageView.x = this.left.toFloat()
        imageView.y = this.top.toFloat()
        imageView.setRoundCorner(4F.toPx())
        if (!animated)
            invalidate()
    }

    /**
     * When the cell is already measured, the layouts are rebuilt at once, but cellHeight and the
     * measured size stay as they were.
     */
    fun fillLinkMessage(message: MessageUI, mainMessageId: String) {
        this.message = message
        this.mainMessageId = mainMessageId
        if (measuredWidth != 0 && measuredHeight != 0)
            fillAllFields()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null)
            return super.onTouchEvent(ev)

        val action = ev.action
        // Consuming DOWN is what makes the view receive the matching UP.
        if (action == MotionEvent.ACTION_DOWN) {
            tapOnView = true
            return true
        } else {
            if (action == MotionEvent.ACTION_UP && (tapOnView || parentView != null)) {
                // Only touches above the bottom of the message text are tested here; x is shifted
                // by both margins, the same translation draw applies to this layout.
                jSONMessageLayout?.takeIf { ev.y < it.height }?.also {
                    val line = it.getLineForVertical(ev.y.toInt())
                    val off = it.getOffsetForHorizontal(line, ev.x - leftMargin - separatorMargin)
                    // A match allows one character of slack before the word; for example, start 10
                    // and length 3 accept offsets 9 through 13.
                    val pos = jsonMessageFetcher.posList.find {
                        off >= it.start - 1 && off <= it.start + it.length
                    }
                    val m = message
                    if (pos != null && m != null) {
                        onMessageClickListener?.onPictureClick(m, pos.pos)
                        // The event is consumed only when hosted in a parentView; otherwise it
                        // falls through to super.
                        if (parentView != null)
                            return true
                    } else {
                        if (jsonMessageFetcher.currentImageText != null) {
                            // A zero-width range finds the spans that cover the tapped offset;
                            // failures while parsing, casting or starting the activity are caught
                            // and ignored.
                            val link = jsonMessageFetcher.currentImageText!!.getSpans(off, off, ClickableSpan::class.java)
                            if (link.isNotEmpty()) {
                                try {
                                    val uri = Uri.parse((link[0] as URLSpan).url)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                                    context.startActivity(intent);
                                } catch (e: Exception) {
                                }
                                if (parentView != null)
                                    return true
                            }
                        }
                    }
                }

                if (titleLayout != null && titleChars != null) {
                    // y is made relative to the title block, which draw places directly under the
                    // message text.
                    val y = ev.y - (jSONMessageLayout?.height ?: 0)
                    if (y > 0) {
                        titleLayout?.also {
                            val line = it.getLineForVertical(y.toInt())
                            val off = it.getOffsetForHorizontal(line, ev.x - leftMargin - separatorMargin)
                            val link = titleChars!!.getSpans(off, off, ClickableSpan::class.java)
                            if (link.isNotEmpty()) {
                                try {
                                    val uri = Uri.parse((link[0] as URLSpan).url)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                }
                                if (parentView != null)
                                    return true
                            }
                        }
                    }
                }

                if (descLayout != null) {
                    val y = ev.y - (jSONMessageLayout?.height ?: 0) - (titleLayout?.height ?: 0) - 4.toPx()
                    if (y > 0) {
                        descLayout?.also {
                            val line = it.getLineForVertical(ev.y.toInt())
                            val off = it.getOffsetForHorizontal(line, ev.x)
                        }
                    }
                }

            }
            // Cleared after UP, MOVE or CANCEL, so only a fresh DOWN re-arms the tap.
            tapOnView = false
        }
        return super.onTouchEvent(ev)
    }

    private fun fillAllFields(): Int {
        val m = message
        val d = mainMessageId
        var height = 0
        if (m != null && d != null) {
            // An unchecked cast, so the message content is assumed to be Link content.
            val content = (m.message as MessageUI.MessageContent<Link>).content
            height += prepareJSONMessage(content.content)
            content.meta
                    ?.also {
                        // The preview row is as tall as the taller of the image and the title,
                        // followed by a 6dp gap and the description. preparePreview is evaluated
                        // first, which matters because prepareTitle reads the imageSize it sets.
                        height += maxOf(
                                preparePreview(it.imageUrl),
                                prepareTitle(it.title, content.url)
                        ) + 6.toPx() + prepareDesc(it.description)
                    }
        }
        return height
    }

    private fun prepareJSONMessage(content: List<ImageWord>): Int {
        val msg = jsonMessageFetcher.fetchJSONMessage(
                content,
                jSONMessagePaint,
                false
        )
        // Linkify adds spans to the fetched text in place, which assumes that text is Spannable.
        LinkifyCompat.addLinks(msg.text as Spannable, Linkify.ALL)
        // The width is the text's own width, capped at the cell width minus 16dp.
        val width = min(msg.width, maxMessageWidth - 16.toPx())
        return StaticLayout(
                msg.text,
                jSONMessagePaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1F,
                0F,
                false
        ).also {
            jSONMessageLayout = it
        }.height
    }

    private fun preparePreview(imageUrl: String?): Int {
        // Glide loads asynchronously, but imageSize is set now so the title width and onLayout
        // reserve the square before the bitmap arrives.
        return if (imageUrl != null && imageUrl.isNotEmpty()) {
            val dim = 72.toPx()

            val options = RequestOptions()
            options.centerCrop()
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
            // The image is requested as a 72dp square with a center crop, so every preview
            // occupies the same box.
            options.override(dim, dim)

            Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(options)
                    .load(imageUrl)
                    .into(imageView)
            imageSize = dim
            dim
        } else {
            imageSize = 0
            0
        }
    }

    private fun prepareTitle(title: String?, url: String?): Int {
        val titleChars = SpannableStringBuilder()
        if (title != null && title.isNotEmpty()) {
            var t = title
            // Titles over 60 characters become 57 characters plus an ellipsis, exactly 60.
            // Newlines are flattened so the title stays on its own line above the URL.
            if (t.length > 60)
                t = title.substring(0, 57) + "..."
            titleChars.append(t.replace('\n', ' '))
            titleChars.append('\n')
        }
        // Only web URLs get spans, and onTouchEvent reads them back from the stored titleChars.
        titleChars.append(url)
        LinkifyCompat.addLinks(titleChars, Linkify.WEB_URLS)

        val append = if (imageSize > 0)
            imageSize + 6.toPx()
        else
            0

        this.titleChars = titleChars

        // The title shares its row with the image; for example, width 600 minus 144 + 12 for the
        // image and 12 + 12 for the margins leaves 420.
        val w = (maxMessageWidth - append - leftMargin - separatorMargin)

        // A width of zero or less produces no title layout and contributes zero height.
        titleLayout = if (w > 0)
            StaticLayout(titleChars, titleTextPaint, w.toInt(), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
        else
            null

        return titleLayout?.height ?: 0
    }

    private fun prepareDesc(desc: String?): Int {
        if (desc != null && desc.isNotEmpty()) {
            var d = desc
            if (d.length > 500)
                // Descriptions over 500 characters are cut to 497 characters plus an ellipsis.
                d = desc.substring(0, 497) + "..."
            // The description runs below the preview row, so it only loses the margins and 6dp +
            // 8dp of padding, not the image width.
            val w = maxMessageWidth - 6.toPx() - leftMargin - separatorMargin - 8.toPx()

            descLayout = if (w > 0)
                StaticLayout(d, descTextPaint, w.toInt(), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
            else
                null

        } else
            descLayout = null
        return descLayout?.height ?: 0
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        if (canvas == null)
            return

        canvas.save()
        // The bar runs from the bottom of the message text to the bottom of the cell.
        val top = jSONMessageLayout?.height?.toFloat() ?: 0F
        val left = separatorMargin
        val bottom = measuredHeight.toFloat()
        val paint = Paint().apply {
            strokeWidth = 2.toPx().toFloat()
            color = Color.parseColor("#1BB9F8")
            strokeCap = Paint.Cap.ROUND
        }
        canvas.drawLine(left, top, left, bottom, paint)
        canvas.restore()

        jSONMessageLayout?.also {
            canvas.save()
            canvas.translate(leftMargin + separatorMargin, 0F)
            it.draw(canvas)
            canvas.restore()
        }

        // The image is painted by translating the canvas to the position set in onLayout, and only
        // when a preview was requested.
        imageSize.takeIf { it != 0 }
                ?.also {
                    canvas.save()
                    canvas.translate(imageView.left.toFloat(), imageView.top.toFloat())
                    imageView.draw(canvas)
                    canvas.restore()
                }

        titleLayout?.also {
            val y = jSONMessageLayout?.height?.toFloat() ?: 0F
            canvas.save()
            canvas.translate(leftMargin + separatorMargin, y)
            it.draw(canvas)
            canvas.restore()
        }

        descLayout?.also {
            // For example, a text height of 40, an image of 144 and a title of 60 with a 4dp gap
            // of 8 give 40 + max(152, 68) = 192.
            val y = (jSONMessageLayout?.height ?: 0) +
                    max(imageSize + 4.toPx(), (titleLayout?.height ?: 0) + 4.toPx())
            canvas.save()
            canvas.translate(leftMargin + separatorMargin, y.toFloat())
            it.draw(canvas)
            canvas.restore()
        }

    }

}
