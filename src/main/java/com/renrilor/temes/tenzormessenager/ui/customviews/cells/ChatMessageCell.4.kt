package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.util.Linkify
import androidx.core.text.util.LinkifyCompat
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.funtome.api.ui.components.ImageTextFetcher
import com.funtome.api.ui.components.InnerImages

class ChatMessageCell: BaseCell(), InnerImages {

    private val textSizeRegular = context.resources.getDimension(R.dimen.text_size_regular)
    /**
     * For example, a 1080 px wide screen gives 810 px of content width and a swipe limit of 243
     * px.
     */
    private val contentWidth = (context.resources.displayMetrics.widthPixels * 0.75f).toInt()
    private val limitSwipe = contentWidth * 0.3f

    private val swipeValueAnimator: ValueAnimator = ValueAnimator.ofFloat()

    private val JSONmessagePaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
        textSize = textSizeRegular
        color = ThemeHelper.getMessageTextColor(context)
        linkColor = ThemeHelper.getMessageLinkColor(context)
    }

    private val replyMessage = ReplyMessage()

    private val jsonMessageFetcher = ImageTextFetcher(context,  textSizeRegular, this)

    private var messageItem: BaseChatAdapterItem<Long>? = null

    var onMessagesListener: ChatAdapter.OnMessagesListener? = null

    private var jSONMessageLayout: StaticLayout? = null

    private fun prepareJSONMessage(messageUI: MessageUI, contentMaxWidth: Int): ImageTextFetcher.JsonPair {
        val list = (messageUI.message as MessageUI.MessageContent<List<ImageWord>>).content
        val pair = jsonMessageFetcher.fetchJSONMessage(list, JSONmessagePaint, false)
        (pair.text as Spannable).apply {
            // Links are added to the spannable before the layout is built, so the layout renders
            // them.
            LinkifyCompat.addLinks(this, Linkify.ALL)
        }
        // The width is capped so a long message wraps within the maximum content width.
        val layoutWidth = minOf(pair.width, contentMaxWidth)
        jSONMessageLayout = StaticLayout(pair.text!!,
            JSONmessagePaint,
            layoutWidth,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        return pair
    }

    private var statusDrawable: Drawable? = null
    private fun prepareStatus(messageItem: BaseChatAdapterItem<Long>) {
        if (messageItem.type == 3) {
            val item = messageItem.item as MessageUI
            // An error code of 2 takes precedence over any status. A status outside 0..3 leaves
            // the previous drawable in place.
            if (item.codeError == 2) {
                statusDrawable = ThemeHelper.getStatusErrorMessageDrawable(context)
            } else if (item.status == 0) {
                statusDrawable = ThemeHelper.getStatusUnsendMessageDrawable(context)
            } else if (item.status == 1) {
                statusDrawable = ThemeHelper.getStatusCreateMessageDrawable(context)
            } else if (item.status == 2) {
                statusDrawable = ThemeHelper.getStatusSendMessageDrawable(context)
            }else if (item.status == 3) {
                statusDrawable = ThemeHelper.getStatusReadMessageDrawable(context)
            }
        } else {
            statusDrawable = null
        }
    }

    private var swipeDx = 0f
    private var disableSwipeVibrate = false

    private fun returnSwipe() {
        // With no offset there is nothing to animate back and no reply is sent.
        if (swipeDx == 0f) return
        val replyCallbackEnable = swipeDx <= limitSwipe * 0.8

        // swipeDx is read here, before the animation starts, because the update listener
        // overwrites it on every frame on the way to 0.
        with(swipeValueAnimator) {
            // The animator is shared, so cancelling and clearing listeners first stops an earlier
            // run from firing its own reply callback.
            cancel()
            removeAllListeners()
            setFloatValues(swipeDx, 0f)
            addListener(object: Animator.AnimatorListener  {
                override fun onAnimationStart(p0: Animator?) {}

                override fun onAnimationEnd(p0: Animator?) {
                    disableSwipeVibrate = false
                    p0?.removeAllListeners()
                    // call listener
                    val messageUI = messageItem?.item as? MessageUI
                    if (messageUI != null && replyCallbackEnable) {
                        onMessagesListener?.replyMessage(messageUI.id)
                    }
                }

                // A cancelled return never triggers a reply. Only a run that reaches
                // onAnimationEnd does.
                override fun onAnimationCancel(p0: Animator?) {
                    disableSwipeVibrate = false
                    p0?.removeAllListeners()
                }

                override fun onAnimationRepeat(p0: Animator?) {}
            })
            addUpdateListener {
                swipeDx = it.animatedValue as Float
                invalidate()
            }
            duration = 300
            start()
        }
    }

}
