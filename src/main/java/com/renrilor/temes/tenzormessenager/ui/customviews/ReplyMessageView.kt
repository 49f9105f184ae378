/*
 * Shows a strip above the message input that previews the message being replied to or edited. It
 * holds a blue divider, a title, a one-line content preview and a close button, and slides open or
 * closed by animating its layout height. fillReplyMessage and fillEditMessage differ only in the
 * title; both go through fillMessage, which rebuilds every child and then schedules the opening
 * slide when needed. hide runs the closing slide, and the view turns GONE at its end. isOpen and
 * the single slideAnimator are shared state: isOpen changes only when a slide ends naturally, and
 * each slide cancels the previous one before reusing the animator.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toDp
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ChatUtils

import de.hdodenhof.circleimageview.CircleImageView

class ReplyMessageView : RelativeLayout {

    /**
     * Receives onReplyMessageCancel from the close button; the view does not close itself there,
     * so the listener has to call hide.
     */
    var onForwardMessageClickListener: OnForwardMessageClickListener? = null
    private val slideAnimator = ValueAnimator()
    private var isOpen = false
    /**
     * Open height in pixels, 64dp by default; a change affects only later opening slides.
     */
    var viewHeight = 64.toPx()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun fillReplyMessage(message: MessageUI) {
       // A null author name gives an empty title.
       fillMessage(message, message.author.name ?: "")
    }

    fun fillEditMessage(message: MessageUI) {
        fillMessage(message, LocaleController().getStringInternal("text_edit_message", R.string.text_edit_message))
    }

    /**
     * Starts the closing slide only after an opening slide has fully finished.
     */
    fun hide() {
        if (isOpen) {
            slide(false)
        }
    }

    private fun fillMessage(message: MessageUI, titleText: String) {

        setVisibility(VISIBLE)

        // For a forwarded message the preview shows the forwarded original, while a reply title
        // still uses the outer message's author.
        val msg = message.forwardMessage ?: message

        // All children are rebuilt on every call, so repeated fills replace the preview instead of
        // stacking views.
        removeAllViews()

        //TITLE of views
        val textTitle = TextView(context)
        textTitle.maxLines = 1
        // The pixel dimension is converted with toDp and passed to textSize, which TextView reads
        // as sp.
        textTitle.textSize = context.resources.getDimension(R.dimen.text_smallX)
            .toInt().toDp()
        textTitle.setTextColor(ContextCompat.getColor(context, R.color.fill_blue))
        // Parameters
        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(RelativeLayout.ALIGN_PARENT_START)

        params.marginStart = 8.toPx()
        params.marginEnd = 24.toPx()
        textTitle.layoutParams = params
        textTitle.text = titleText
        this.addView(textTitle)

        //Content layout
        val contentLayout = LinearLayout(context)
        val lParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        lParams.marginStart = 8.toPx()
        lParams.marginEnd = 16.toPx()
        // The 24dp top margin places the content line under the title.
        lParams.topMargin = 24.toPx()
        contentLayout.layoutParams = lParams
        this.addView(contentLayout)

        //Divider
        val divider = View(context)
        val lParamsDivider = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lParamsDivider.addRule(RelativeLayout.ALIGN_PARENT_START)
        // The divider is a 2dp bar at the start edge spanning the full height.
        lParamsDivider.width = 2.toPx()
        divider.layoutParams = lParamsDivider
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.fill_blue))
        this.addView(divider)

        contentLayout.removeAllViews()

        // JSON messages get an image-word line and the listed media types get a one-line label.
        // Any other type removes every child added so far, so only the close button added below
        // remains.
        when (msg.type) {
            MessageType.JSON -> fillJSONContent(msg, contentLayout)
            MessageType.IMAGE, MessageType.VOICE, MessageType.VIDEO,
            MessageType.LINK, MessageType.DOCUMENT, MessageType.GPS,
            MessageType.ROUTE, MessageType.UNSUPPORTED
            -> fillContent(msg, contentLayout)
            else -> removeAllViews()
        }

        //Cros btn
        val crosImg = CircleImageView(context)
        val crosParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        crosParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        crosParams.height = 24.toPx()
        crosParams.width = 24.toPx()
        crosImg.setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        crosImg.layoutParams = crosParams
        crosImg.setImageResource(R.drawable.ic_cros)
        this.addView(crosImg)

        //listener
        crosImg.setOnClickListener {
            onForwardMessageClickListener?.onReplyMessageCancel()
        }

        // The opening slide is scheduled when the strip is closed or mid-animation, e.g. during a
        // hide. It is posted, so it runs on a later UI pass after this rebuild.
        if (!isOpen || slideAnimator.isRunning) {
            post {
                setVisibility(VISIBLE)
                slide(true)
            }
        }
    }

    private fun fillJSONContent(message: MessageUI, contentLayout: LinearLayout) {
        // The same pixel value sets both the line's minimum height and its image size.
        val textSize = 20.toPx()
        val imageWords = ImageTextView(context)
        imageWords.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        imageWords.minHeight = textSize
        imageWords.maxLines = 1
        imageWords.gravity = Gravity.CENTER_VERTICAL

        // At runtime the cast checks only the MessageContent class; the ImageWord list type is not
        // verified here.
        val itemImageWords = (message.message as MessageUI.MessageContent<List<ImageWord>>).content

        imageWords.text = ""
        imageWords.imageSize = textSize
        imageWords.setImageWordList(itemImageWords)

        contentLayout.addView(imageWords)
    }

    private fun fillContent(message: MessageUI, contentLayout: LinearLayout) {
        val textContents = TextView(context)
        textContents.maxLines = 1
        textContents.textSize = context.resources.getDimension(R.dimen.text_smallX)
            .toInt().toDp()
        textContents.setTextColor(ContextCompat.getColor(context, R.color.text_second_color))
        // Parameters
        val paramsCont = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        paramsCont.addRule(RelativeLayout.ALIGN_PARENT_START)

        paramsCont.marginStart = 8.toPx()
        paramsCont.marginEnd = 16.toPx()
        textContents.layoutParams = paramsCont
        // Unsupported messages get a localized fixed string; other media types take their label
        // from ChatUtils.getMediaMessage, and a null label shows as empty text.
        var contentText = if (message.type == MessageType.UNSUPPORTED)
            LocaleController().getStringInternal("text_unsupported_message_type", R.string.text_unsupported_message_type)
        else
            (ChatUtils.getMediaMessage(context.applicationContext, message.type))
        if (contentText == null) {
            contentText = ""
        }
        textContents.text = contentText
        contentLayout.addView(textContents)
    }

    private fun slide(up: Boolean) {
        // Cancelling first stops any running slide. The new run starts from the current height, so
        // a reversed slide continues from where the previous one stopped.
        slideAnimator.cancel()

        if (up) {
            // Animates from the current height to viewHeight, e.g. from 30px partway through
            // closing up to 64dp.
            this.slideAnimator.setIntValues(layoutParams.height, viewHeight)
        } else {
            this.slideAnimator.setIntValues(layoutParams.height, 0)
        }

        // Each slide takes 220 ms.
        slideAnimator.duration = 220
        slideAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // isOpen and GONE are set only on a natural end. All listeners are then removed, so
            // the next slide, which adds fresh ones, does not trigger stale callbacks.
            override fun onAnimationEnd(animation: Animator?) {
                isOpen = up
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()

                if (!up) {
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        // Each frame writes the animated value into layoutParams.height and requests layout, which
        // resizes the strip.
        slideAnimator.addUpdateListener { animator ->
            layoutParams.height = animator.animatedValue as Int
            requestLayout()
        }
        slideAnimator.start()
    }

    /**
     * Implemented by the owner to learn that the user dismissed the reply or edit preview.
     */
    interface OnForwardMessageClickListener {
        fun onReplyMessageCancel()
    }
}
