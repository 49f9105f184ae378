package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.provider.Browser
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.funtome.api.ui.components.ImageTextFetcher
import com.funtome.api.ui.components.InnerImages

class ChatMessageCell : BaseCell, InnerImages {
    private lateinit var avatarView: ImageReceiverView
    private var onMessagesListener:  ChatAdapter.OnMessagesListener? = null
    private var previosTouchX = 0f
    private var previosTouchY = 0f
    private var geoCell: GeoMessageCell? = null
    private lateinit var replyMessage: ReplyMessage
    private var swipeDx = 0f
    private var swipeMode = false
    private var disableSwipeVibrate = false
    private var blockSwipe = 0f
    private var limitSwipe = 0f
    private var backgroundMessageRect: Rect? = null
    private var linkCell: LinkMessageCell? = null
    private var imageCell: ImageMessageCell? = null
    private var videoCell: VideoMessageCell? = null
    private var documentCell: DocumentMessageCell? = null
    private var voiceCell: VoiceMessageCell? = null
    private var unsupportedMessageLayout: StaticLayout? = null
    private var isSendMessage =  false
    private var tapOnCell = false
    private var routeCell: RouteMessageCell? = null

    private var forwardAuthorLayout: StaticLayout? = null
    private var forwardChatId: String? = null
    private var forwardLocalId: Long? = null
    private var jSONMessageRect: Rect? = null


    private lateinit var jsonMessageFetcher: ImageTextFetcher
    private var jSONMessageLayout: StaticLayout? = null

    private var messageItem: BaseChatAdapterItem<Long>?=null
    private lateinit var userInfoTextPaint: TextPaint


    /**
     * Returns true for DOWN and MOVE so the rest of the gesture keeps coming here. Only a
     * non-swipe UP, CANCEL and other actions reach the shared tail at the bottom.
     */
    override fun onTouchEvent(ev: MotionEvent?):Boolean{

        // swipeDx only moves from 0 downward while dragging. Once it passes blockSwipe, the
        // pending long press is dropped so the drag is not also taken as a long press.
        if (ev?.action == MotionEvent.ACTION_UP || (ev?.action == MotionEvent.ACTION_CANCEL) || swipeDx < blockSwipe)
            cancelCheckLongPress()

        // This uses swipeMode as it stood before this event. Once a swipe has started, the parent
        // is asked not to intercept, so list scrolling cannot take over the drag.
        parent?.requestDisallowInterceptTouchEvent(swipeMode)

        when(ev?.action){
            MotionEvent.ACTION_DOWN -> {
                previosTouchX = ev.x
                previosTouchY = ev.y
                tapOnCell = true
                background?.let {
                    if (it is RippleDrawable){
                        it.setHotspot(ev.x, ev.y)
                        it.setVisible(true,true)
                    }
                }

               // Unsupported messages never start the long-press check.
               if (unsupportedMessageLayout == null)
                    startCheckLongPress()

                voiceCell?.apply {
                    if  (!getMultiselectMode() && Rect(this.left, this.top, this.right, this.bottom)
                           .contains(ev.x.toInt(),  ev.y.toInt())) {
                        // Child cells are drawn inside this view, so the event is shifted by the
                        // child's left and top into the child's own coordinates. Every obtained
                        // copy must be recycled after use.
                        val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                ev.x - this.left, ev.y - this.top, ev.metaState)
                        this.onTouchEvent(event)
                        event.recycle()
                    }
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // no swipe while the touch is over the voice cell
                var touchInDocV = true
                // If the voice cell consumes the move, this returns early and the stored touch
                // point is left unchanged. If the touch is inside the voice cell but not consumed,
                // touchInDocV turns false and the swipe is skipped.
                voiceCell?.apply {
                    val eventInCell = Rect(this.left, this.top, this.right, this.bottom)
                            .contains(ev.x.toInt(),  ev.y.toInt())
                    if (eventInCell) {

                        val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                ev.x - this.left, ev.y - this.top, ev.metaState)
                        if (this.onTouchEvent(event)) {
                            event.recycle()
                            return true
                        }
                        touchInDocV = false
                    }
                }

                // only message items (types 3 and 4) can be swiped
                if (!getMultiselectMode() && messageItem != null && !messageItem!!.delete &&
                    (messageItem!!.type == 4 || messageItem!!.type == 3)) {
                    val msg = (messageItem?.item) as? MessageUI

                    // A missing message or a localId of 0 or less cannot be swiped.
                    if ((msg?.localId ?: -1L) > 0 && touchInDocV ) {
                        val dx: Float = ev.x - previosTouchX
                        val dy: Float = ev.y - previosTouchY
                        // A swipe starts only when the horizontal step is over 2dp and larger than
                        // the vertical one. For example, dx = -6 and dy = 4 starts it, but dx = -3
                        // and dy = 5 does not.
                        if (!swipeMode && Math.abs(dx) > toPx(2f) && Math.abs(dx) > Math.abs(dy))
                            swipeMode = true

                        if (dx != 0f && swipeMode) {
                            swipeDx += dx
                            // If limitSwipe were -100, the haptic tick fires once below -80 and
                            // the offset is clamped at -100. swipeDx therefore stays between
                            // limitSwipe and 0.
                            if (swipeDx < limitSwipe * 0.8) {
                                if (!disableSwipeVibrate) {
                                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                                    disableSwipeVibrate = true
                                }
                                if (swipeDx < limitSwipe)
                                    swipeDx = limitSwipe

                            }
                            else if (swipeDx > 0f) {
                                disableSwipeVibrate = false
                                swipeDx = 0f
                            }
                            invalidate()
                        }
                    }
                }

                // The deltas are per event, so the reference point moves with every MOVE.
                previosTouchX = ev.x
                previosTouchY = ev.y
                return true
            }

            MotionEvent.ACTION_UP -> {
                var doNotClick = false

                // A swipe release only snaps the cell back, and none of the tap targets below are
                // tested.
                if (swipeDx < blockSwipe || swipeMode) {
                    swipeMode = false
                    returnSwipe()
                    return true
                }
                else if (tapOnCell) {
                    background?.let {
                        if (it is RippleDrawable){
                            it.setHotspot(ev.x, ev.y)
                            it.setVisible(true,true)
                        }
                    }
                    // In multiselect mode no inner target is tested, and every tap goes to
                    // onClickPress.
                    if (!getMultiselectMode()) {
                        // The targets are tested in order: avatar, reply, forward header, then
                        // only the first non-null attachment cell. A later cell is never tested
                        // once an earlier one exists.
                        if (avatarView.visibility == View.VISIBLE && Rect(avatarView.left, avatarView.top, avatarView.right, avatarView.bottom).contains(ev.x.toInt(),  ev.y.toInt())) {
                            messageItem?.let {
                                // Only type 4 reports a user click, but any item still consumes
                                // the tap.
                                if (it.type == 4)
                                    onMessagesListener?.onUserClick((it.item as MessageUI).author)
                            }
                            doNotClick = messageItem != null
                        }
                        else if (replyMessage.mBounds.contains(ev.x.toInt(),  ev.y.toInt())) {
                            messageItem?.let {
                                if (it.type == 4
                                    || it.type == 3) {

                                    val replyMsg = (it.item as MessageUI).replyMessage
                                    if (replyMsg != null)
                                        onMessagesListener?.findReplyMessage(replyMsg.id, replyMsg.localId)

                                }
                            }
                            doNotClick = messageItem != null
                        }

                        else if (forwardChatId != null && Rect(backgroundMessageRect?.left!!,
                                backgroundMessageRect?.top!!,
                                backgroundMessageRect?.right!!,
                                backgroundMessageRect?.top!! + forwardAuthorLayout!!.height + toPx(16)
                            ).contains(ev.x.toInt(),  ev.y.toInt())) {
                            // The header area runs from the top of the message background down by
                            // the author layout height plus 16dp. forwardChatId being set requires
                            // backgroundMessageRect and forwardAuthorLayout to be set, or the !!
                            // calls throw.
                            onMessagesListener?.onForwardChatClick(forwardChatId!!, forwardLocalId)
                            doNotClick = true
                        }
                        else if (documentCell != null) {
                            if (Rect(documentCell!!.left,  documentCell!!.top,
                                    documentCell!!.right, documentCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - documentCell!!.left, ev.y - documentCell!!.top, ev.metaState)
                                doNotClick = documentCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else if (voiceCell != null) {
                            if (Rect(voiceCell!!.left,  voiceCell!!.top,
                                    voiceCell!!.right, voiceCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                    ev.x - voiceCell!!.left, ev.y - voiceCell!!.top, ev.metaState)
                                doNotClick = voiceCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else if (imageCell != null) {
                            if (Rect(imageCell!!.left,  imageCell!!.top,
                                    imageCell!!.right, imageCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                    ev.x - imageCell!!.left, ev.y - imageCell!!.top, ev.metaState)
                                doNotClick = imageCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else if (videoCell != null) {
                            if (Rect(videoCell!!.left,  videoCell!!.top,
                                    videoCell!!.right, videoCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - videoCell!!.left, ev.y - videoCell!!.top, ev.metaState)
                                doNotClick = videoCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else  if (geoCell != null) {
                            if (Rect(geoCell!!.left,  geoCell!!.top,
                                    geoCell!!.right, geoCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - geoCell!!.left, ev.y - geoCell!!.top, ev.metaState)
                                // onGeoMessageClick fires whether or not the geo cell consumed the
                                // event. For a forward, it receives the inner message, and
                                // forwardAuthorLayout is rebuilt at the measured width of its
                                // text.
                                doNotClick = geoCell!!.onTouchEvent(event)
                                var msg = (messageItem!!.item) as MessageUI
                                if (msg.forwardMessage != null) {
                                    val forwardMessage = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)

                                    forwardAuthorLayout = StaticLayout(forwardMessage, userInfoTextPaint, userInfoTextPaint.measureText(
                                        forwardMessage).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                                    msg = msg.forwardMessage!!
                                }

                                onMessagesListener?.onGeoMessageClick(msg)

                                event.recycle()
                            }
                        }
                        else  if (routeCell != null) {
                            if (Rect(routeCell!!.left,  routeCell!!.top,
                                    routeCell!!.right, routeCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - routeCell!!.left, ev.y - routeCell!!.top, ev.metaState)
                                doNotClick = routeCell!!.onTouchEvent(event)

                                // Route cells report through the same geo callback, using the same
                                // unwrapping of forwarded messages.
                                var msg = (messageItem!!.item) as MessageUI
                                if (msg.forwardMessage != null) {
                                    val forwardMessage = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)
                                    forwardAuthorLayout = StaticLayout(forwardMessage, userInfoTextPaint, userInfoTextPaint.measureText(
                                        forwardMessage).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                                    msg = msg.forwardMessage!!
                                }
                                onMessagesListener?.onGeoMessageClick(msg)
                                event.recycle()
                            }
                        }
                        else if (linkCell != null) {
                            if (Rect(linkCell!!.left,  linkCell!!.top,
                                    linkCell!!.right, linkCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - linkCell!!.left, ev.y - linkCell!!.top, ev.metaState)
                                doNotClick =  linkCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else if (jSONMessageLayout != null) {
                            if (Rect(jSONMessageRect!!.left,  jSONMessageRect!!.top,
                                    jSONMessageRect!!.right, jSONMessageRect!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {

                                val x = jSONMessageRect!!.left.toFloat()
                                val y = jSONMessageRect!!.top.toFloat()
                                var addLen: Boolean
                                // Sent messages require the touch to be at or right of the left
                                // edge, and received ones at or left of the right edge.
                                if (isSendMessage)
                                    addLen = (ev.x - x) >= 0
                                else
                                    addLen = (jSONMessageRect!!.right - ev.x) >= 0

                                if (ev.y.toInt() - y >= 0 && addLen) {
                                    // The touch is converted to layout-local coordinates to find
                                    // the character offset under the finger.
                                    val line: Int = jSONMessageLayout!!.getLineForVertical((ev.y.toInt() - y).toInt())
                                    var off = jSONMessageLayout!!.getOffsetForHorizontal(line, ev.x - x)
                                    var activePos: ActivePos? = null
                                    for (a in jsonMessageFetcher.posList) {
                                        // A match covers start - 1 through start + length, which
                                        // allows one character of slack before the entry. With
                                        // start = 10 and length = 3, offsets 9 to 13 match. The
                                        // first matching entry wins.
                                        if (off >= a.start - 1 && off <= a.start + a.length) {
                                            activePos = a
                                            break
                                        }
                                    }
                                    // For a forwarded message, the picture is looked up in the
                                    // inner message.
                                    var curMessageUi = (messageItem?.item as? MessageUI)?.let {
                                        if (it.forwardMessage != null) it.forwardMessage!! else it
                                    }
                                    if (activePos != null && curMessageUi != null) {
                                        onMessagesListener?.onPictureClick(curMessageUi, activePos.pos)
                                        doNotClick = true
                                    }
                                    else if (jsonMessageFetcher.currentImageText != null) {
                                        // getSpans(off, off) returns every clickable span covering
                                        // that offset, and only the first is used. The URLSpan
                                        // cast and startActivity both sit inside the try.
                                        var link = jsonMessageFetcher.currentImageText!!.getSpans(off , off, ClickableSpan::class.java)

                                        if ( !link.isNullOrEmpty()) {
                                            doNotClick = true
                                            try {
                                                val u = Uri.parse((link.get(0) as URLSpan).url)
                                                val intent = Intent(Intent.ACTION_VIEW, u)
                                                // Browser.EXTRA_APPLICATION_ID tags the view intent
                                                // with this package, so a browser can reuse the
                                                // window it opened for this app.
                                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                                                getContext().startActivity(intent)
                                            }
                                            catch (e:Exception){
                                                // a link that can't be opened is ignored
                                            }


                                        }
                                    }

                                }
                            }
                        }
                    }

                    // A plain cell click happens only when no inner target handled the tap.
                    if (!doNotClick)
                        onClickPress()
                }
            }
        }

        // The offset is reset and the tap flag is cleared, so the next UP without a DOWN does no
        // hit testing.
        returnSwipe()
        tapOnCell = false
        return super.onTouchEvent(ev)
    }

}
