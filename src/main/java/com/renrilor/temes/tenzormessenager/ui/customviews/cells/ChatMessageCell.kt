/*
 * Draws one chat row on its own canvas: a centred date or "new messages" label, a centred system
 * event, or a message bubble. The bubble can hold a forward header, the author name, a reply box,
 * the content, the send time and a status icon. updateMessage stores the item, clears everything
 * built for the previous one and, when attached, runs fillAllFields; otherwise onMeasure runs that
 * pass once cellHeight is 0. fillAllFields prepares the status, time, author name and avatar, then
 * prepareMessage picks a text layout or an inner cell view by content type. The inner cell views
 * are measured and placed by hand and painted in onDraw through canvas translation. onTouchEvent
 * handles the leftward fast reply swipe, passes touches to inner cells in their own coordinates
 * and routes taps to the listener; messagePreview supplies the one-line text shown in the reply
 * box.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.provider.Browser
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.text.util.LinkifyCompat

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.Link
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.funtome.api.ui.components.ImageTextFetcher
import com.funtome.api.ui.components.ImageTextFetcher.ActivePos
import com.funtome.api.ui.components.InnerImages
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Besides drawing, the cell answers InnerImages by merging what its image and video cells report;
 * the companion constants name the item types it knows how to draw.
 */
class ChatMessageCell : BaseCell, InnerImages {

    /**
     * Both injected fields are filled at the start of every constructor, so each constructor must
     * inject before anything reads chatUtils or globalSetting.
     */
    @Inject
    lateinit var chatUtils: ChatUtils
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Kotlin runs every property initializer before a secondary constructor body, so
     * videoCellTextureView already exists when it is added here. It is the only view added as a
     * real child; clearing willNotDraw lets this ViewGroup reach onDraw at all.
     */
    constructor(context: Context) : super(context) {
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        setWillNotDraw(false)
    }

    /**
     * Same setup as the one-argument constructor; the three constructor bodies must stay in step.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        setWillNotDraw(false)
    }

    /**
     * Same setup again for the style-attribute constructor used by inflation with a default style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        setWillNotDraw(false)
    }

    /**
     * prepareMessage sets at most one of these per pass, chosen by the content type, and
     * resetAllCells detaches and clears all of them before the next item is filled.
     */
    private var imageCell: ImageMessageCell? = null
    private var videoCell: VideoMessageCell? = null
    private var voiceCell: VoiceMessageCell? = null
    private var documentCell: DocumentMessageCell? = null
    private var routeCell: RouteMessageCell? = null
    private var linkCell: LinkMessageCell? = null
    private var geoCell: GeoMessageCell? = null

    /**
     * Set on ACTION_DOWN and cleared at the end of onTouchEvent; DOWN and MOVE return early, so it
     * stays true until the following UP or CANCEL is handled.
     */
    private var tapOnCell = false
    /**
     * Kept by reference, so when the holder changes element 0 every cell sharing the array sees
     * the new multiselect state on its next touch, without another call.
     */
    private var multiselectArr = booleanArrayOf(false)
    /**
     * showAvatar gates both the avatar and the author name of received messages; dissmisAvatar
     * drops the avatar column entirely, which shrinks the side reserve and the left offset of
     * received bubbles.
     */
    private var showAvatar = true
    private var dissmisAvatar = false

    private val userInfoTextPaint = ThemeHelper.getChatUserNameTextPaint(context)
    private val marginAboveUserInfo: Float = toPx(8).toFloat()
    private val marginUnderUserInfo: Float = toPx(8).toFloat()
    private val sendTimeTextPaint = ThemeHelper.getChatMessageTimeTextPaint(context)
    private val JSONmessagePaint = ThemeHelper.getChatMessageTextPaint(context)
    /**
     * Not constant: prepareMessage sets its colour and size for each system event, and onDraw
     * reads the colour back to decide whether to draw a dark backing.
     */
    private val systemMessagePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = toSp(14)
        typeface = ThemeHelper.getTypefaceRobotRegular(context)
        color = Color.BLACK
    }
    private val infoMessagePaint = ThemeHelper.getChatInfoTextPaint(context)

    /**
     * One reply box reused for every item; its bounds equal to ZERO_BOUNDS_RECT mean the item
     * shows no reply.
     */
    private val replyMessage = ReplyMessage(context)

    /**
     * Width taken from the last measure spec; every right-aligned x of a sent message is computed
     * back from it.
     */
    private var measureCellWidht = 0
    private var isSendMessage = false

    private val statusSize = toPx(8)
    private val avatarSize = toPx(40)
    private val messageSmallSpace = toPx(6)
    private val avatarLeftMargin = toPx(6)
    private val avatarTopMargin = toPx(6)
    private val messageSpace = toPx(60)
    /**
     * Recomputed on each onMeasure as the cell width minus the side reserve; before the first
     * measure it is 0, and the time and author-name layouts are skipped while it is not positive.
     */
    private var maxMessageWidth = 0
    /**
     * Cap on the width of document and voice cells; image and video cells use the larger cap
     * below.
     */
    private val maxMediaCellWidth = toPx(300)
    private val maxVideoImageCellWidth = toPx(400)

    private val backgroundMediaMargin = toPx(4f)
    private var backgroundMessageRect: Rect? = null
    private var jSONMessageRect: Rect? = null
    private var unsupportedMessageRect: Rect? = null
    private val backgroundJSONHMargin = toPx(8f)
    private val backgroundJSONVMargin = toPx(8f)
    private val marginAboveTime = toPx(3f)
    private val marginUnderTime: Float = toPx(6).toFloat()
    private val marginUnderTimeMedia = -toPx(4).toFloat()
    private val marginUnderReplyMessage: Float = toPx(8).toFloat()
    private val minVideoSide = toPx(50)
    private val minImageSide = toPx(35)
    /**
     * Cached row height; 0 means not filled yet, which makes onMeasure run fillAllFields.
     */
    private var cellHeight: Int = 0

    private val separatorWidth = toPx(2.5f)
    /**
     * Left x of the forward separator bar, set to the content left only when the message has a
     * forward header.
     */
    private var leftMarginForForwardSeparator = 0

    private val fastReplyDrawable = ThemeHelper.getFastReplyDrawable(context)
    private val startReplyIconMargin = toPx(4f)
    private val fastReplySize = toPx(30f)
    /**
     * Last touch position, updated on DOWN and every MOVE, so each MOVE sees only the delta since
     * the previous event.
     */
    private var previosTouchX = 0f
    private var previosTouchY = 0f
    /**
     * Keeps the haptic tick to one per swipe; reset when the swipe falls back to 0 or the return
     * animation ends or is cancelled.
     */
    private var disableSwipeVibrate = false
    /**
     * Current horizontal offset of the bubble, between limitSwipe and 0; drawMessage translates by
     * it.
     */
    private var swipeDx = 0f
    // Swipe offsets are negative: the cell is dragged to the left for a fast reply
    private val limitSwipe = -toPx(56f)
    /**
     * Once the offset passes this value, the long press check is cancelled and UP ends the swipe
     * instead of clicking.
     */
    private val blockSwipe = -toPx(8f)
    /**
     * Single animator reused by returnSwipe; resetAllCells cancels it so a reused cell does not
     * finish the previous item's swipe.
     */
    private val swipeValueAnimator = ValueAnimator()
    private val fastReplyRectF = RectF()
    private val fastReplyPaint = Paint().apply { isAntiAlias = true; color = Color.BLACK }

    /**
     * True after a clearly horizontal drag starts; while set, the parent is asked not to intercept
     * touches.
     */
    private var swipeMode = false
    /**
     * Shared scratch rect for the dark backing behind white system text and behind the time on
     * pictures and maps.
     */
    private val shadowTimeFrame = RectF()
    /**
     * Half-transparent black so white text stays readable over any picture.
     */
    private val shadowTimePaint = Paint().apply { isAntiAlias = true; color = Color.parseColor("#80000000")}

    private var userInfoTextLayout: StaticLayout? = null
    private var infoMessageLayout: StaticLayout? = null
    private var jSONMessageLayout: StaticLayout? = null
    private var unsupportedMessageLayout: StaticLayout? = null
    private var sendTimeTextLayout: StaticLayout? = null
    private var forwardAuthorLayout: StaticLayout? = null
    private var deleteMessageLayout: StaticLayout? = null
    /**
     * Not a child view: it is laid out in onLayout and painted through drawCell, and it starts
     * hidden until updateAvatar shows it.
     */
    private val avatarView = ImageReceiverView(context).apply { visibility = View.GONE }
    /**
     * The only real child; it is handed to each VideoMessageCell and starts hidden.
     */
    private val videoCellTextureView = TextureView(context).apply { visibility = View.GONE }
    private var statusDrawable: Drawable?= null
    private var systemMessageLayout: StaticLayout? = null
    private var onMessagesListener: ChatAdapter.OnMessagesListener? = null
    private var chat: ChatUI? = null
    /**
     * Current row item; its type picks the drawing path, and for message types its item is cast to
     * MessageUI.
     */
    private var messageItem: BaseChatAdapterItem<Long>? = null
    private var deleteMessageRect: Rect? = null
    /**
     * Builds the spannable text of JSON messages and keeps posList and currentImageText from the
     * last fetch, which the tap handler reads to find pictures and links.
     */
    private val jsonMessageFetcher = ImageTextFetcher(context.applicationContext, 9999)
    /**
     * Set only for forwarded messages; a non-null forwardChatId turns the top of the bubble into a
     * tap target that opens the source chat.
     */
    private var forwardLocalId: Long? = null
    private var forwardChatId: String? = null

    /**
     * Reads element 0 of the shared array on every call, so the value is always current.
     */
    private fun getMultiselectMode(): Boolean = multiselectArr[0]

    /**
     * Also passes the chat to the reply box, which falls back to it when prepareReplyMessage gets
     * no chat.
     */
    fun setChat(chat: ChatUI?) {
        replyMessage.setChat(chat)
        this.chat = chat
    }

    fun setMultiselectArr(multiselectArr: BooleanArray) {
        this.multiselectArr = multiselectArr
    }

    /**
     * Takes effect at the next fill only; no layout is requested here.
     */
    fun setShowAvatar(showAvatar: Boolean) {
        this.showAvatar = showAvatar
    }

    /**
     * Takes effect at the next fill only; onLayout also stops placing the avatar while this is
     * set.
     */
    fun setDissmisAvatar(dissmisAvatar: Boolean) {
        this.dissmisAvatar = dissmisAvatar
    }

    /**
     * Inner cells copy this listener when they are built, so it must be set before updateMessage
     * for them to use it.
     */
    fun setOnMessagesListener(onMessagesListener: ChatAdapter.OnMessagesListener?) {
        this.onMessagesListener = onMessagesListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The avatar is not a child, so it is given this cell as its parent here, once the cell is
        // attached.
        avatarView.parentView = this
    }

    /**
     * The inner cells are detached with this cell, so their transfers and listeners stop. The
     * message item is kept: a reattached cell fills itself again on its next measure.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetAllCells()
    }

    // Drops everything built for the previous item, so a reused cell starts clean.
    private fun resetAllCells() {
        imageCell?.onDetachedFromWindow()
        videoCell?.onDetachedFromWindow()
        voiceCell?.onDetachedFromWindow()
        documentCell?.onDetachedFromWindow()
        routeCell?.onDetachedFromWindow()
        linkCell?.onDetachedFromWindow()
        geoCell?.onDetachedFromWindow()
        imageCell = null
        videoCell = null
        voiceCell = null
        documentCell = null
        routeCell = null
        linkCell = null
        geoCell = null
        jSONMessageLayout = null
        jSONMessageRect = null
        unsupportedMessageLayout = null
        unsupportedMessageRect = null
        deleteMessageLayout = null
        deleteMessageRect = null
        forwardAuthorLayout = null
        forwardChatId = null
        forwardLocalId = null
        systemMessageLayout = null
        infoMessageLayout = null
        userInfoTextLayout = null
        sendTimeTextLayout = null
        backgroundMessageRect = null
        statusDrawable = null
        // Zero bounds equal ZERO_BOUNDS_RECT, which makes ReplyMessage.draw skip and stops the
        // bubble widening at the end of prepareMessage.
        replyMessage.setBounds(0, 0, 0, 0)
        // Cancelling runs the animator's cancel callback, which clears its listeners without
        // firing the reply callback.
        swipeValueAnimator.cancel()
        swipeDx = 0f
        swipeMode = false
        // Zero forces the next onMeasure to fill the cell again.
        cellHeight = 0
    }

    override fun onDraw(canvas: Canvas) {
        // Only these three families draw; an item of any other type leaves the cell blank.
        when (messageItem?.type) {
            MESSAGE_DATE, MESSAGE_TITLE_NEW_MESSAGES -> infoMessageLayout?.let {
                // The label is centred both ways; its height of toPx(36) comes from
                // prepareMessage.
                drawLayout(canvas, it, (measuredWidth - it.width) / 2f, (measuredHeight - it.height) / 2f)
            }
            MESSAGE_SYSTEM_MESSAGE -> systemMessageLayout?.let {
                // Centred in the cell; the layout is centre-aligned inside its own width too.
                val x = (measuredWidth - it.width) / 2f
                val y = (measuredHeight - it.height) / 2f
                // White system text (event 10) is drawn on a dark backing.
                if (systemMessagePaint.color == Color.WHITE) {
                    shadowTimeFrame.set(x - messageSmallSpace, y - messageSmallSpace / 2f, x + it.width + messageSmallSpace, y + it.height + messageSmallSpace / 2f)
                    canvas.drawRoundRect(shadowTimeFrame, messageSmallSpace.toFloat(), messageSmallSpace.toFloat(), shadowTimePaint)
                }
                drawLayout(canvas, it, x, y)
            }
            // Both message types share one bubble path; isSendMessage picks the frame drawable and
            // the side.
            MESSAGE_SEND_MESSAGE, MESSAGE_RECEIVE_MESSAGE -> drawMessage(canvas)
        }
    }

    private fun drawMessage(canvas: Canvas) {
        // Nothing is drawn when no bubble was built, for example for a content type that matched
        // no branch of prepareMessage.
        val bubble = backgroundMessageRect ?: return
        // Saved so the swipe translation moves the bubble and all its parts, but not the fast
        // reply icon drawn after the restore.
        canvas.save()
        // A swiped cell moves left by swipeDx; the fast reply icon shows in the space it leaves.
        canvas.translate(swipeDx, 0f)
        (if (isSendMessage) ThemeHelper.getFrameSendMessageDrawable(context) else ThemeHelper.getFrameReceiveMessageDrawable(context)).apply {
            // The bubble rect is built with top 0, so the frame always starts at the top of the
            // cell.
            bounds = bubble
            draw(canvas)
        }
        // Drawn inside the translated canvas, so the avatar slides with the bubble during a swipe.
        if (avatarView.visibility == View.VISIBLE) drawCell(canvas, avatarView)

        // From the top of the bubble: the forward header, the author name, the reply, the content.
        var top = 0f
        forwardAuthorLayout?.let {
            // The bar never starts left of the bubble's inner edge, even when the stored content
            // left is smaller.
            val separatorX = Math.max(leftMarginForForwardSeparator.toFloat(), bubble.left + backgroundMediaMargin)
            // The bar runs from the top margin down to just above the bubble bottom and takes the
            // author-name colour from that paint.
            canvas.drawRect(separatorX, marginAboveUserInfo, separatorX + separatorWidth, bubble.bottom - backgroundMediaMargin, userInfoTextPaint)
            drawLayout(canvas, it, separatorX + separatorWidth + marginAboveUserInfo, marginAboveUserInfo)
            // Pushes the author name below the forward header.
            top = it.height + marginUnderUserInfo + marginAboveUserInfo
        }
        userInfoTextLayout?.let { drawLayout(canvas, it, bubble.left + backgroundJSONHMargin, top + backgroundMediaMargin + marginAboveUserInfo) }
        // The reply box draws itself only when its bounds are non-zero.
        replyMessage.draw(canvas)
        jSONMessageRect?.let { rect -> jSONMessageLayout?.let { drawLayout(canvas, it, rect.left.toFloat(), rect.top.toFloat()) } }
        unsupportedMessageRect?.let { rect -> unsupportedMessageLayout?.let { drawLayout(canvas, it, rect.left.toFloat(), rect.top.toFloat()) } }
        deleteMessageRect?.let { rect -> deleteMessageLayout?.let { drawLayout(canvas, it, rect.left.toFloat(), rect.top.toFloat()) } }
        // At most one of these cells is set, so only one content view is drawn.
        imageCell?.let { drawCell(canvas, it) }
        videoCell?.let { drawCell(canvas, it) }
        voiceCell?.let { drawCell(canvas, it) }
        documentCell?.let { drawCell(canvas, it) }
        geoCell?.let { drawCell(canvas, it) }
        routeCell?.let { drawCell(canvas, it) }
        linkCell?.let { drawCell(canvas, it) }

        sendTimeTextLayout?.let { time ->
            val statusWidth = if (statusDrawable != null) statusSize + messageSmallSpace else 0
            // Image, video, map and route cells show the time over their own picture; the other
            // content types show it in the bubble.
            val media: View? = imageCell ?: videoCell ?: geoCell ?: routeCell
            if (media != null) {
                // On pictures and maps the time sits on a dark backing in the bottom right corner.
                val right = media.right - messageSmallSpace.toFloat()
                val bottom = media.bottom - messageSmallSpace.toFloat()
                // With messageSmallSpace 18, a 120×40 time and a 42-wide status, the frame spans
                // right−198 to right and bottom−58 to bottom.
                shadowTimeFrame.set(right - time.width - statusWidth - 2 * messageSmallSpace, bottom - time.height - messageSmallSpace, right, bottom)
                canvas.drawRoundRect(shadowTimeFrame, messageSmallSpace.toFloat(), messageSmallSpace.toFloat(), shadowTimePaint)
                // The time layout draws with this shared paint, so its colour is switched to white
                // for this one draw and then restored for the next one.
                val color = sendTimeTextPaint.color
                sendTimeTextPaint.color = Color.WHITE
                drawTime(canvas, time, shadowTimeFrame.left + messageSmallSpace, shadowTimeFrame.top + messageSmallSpace / 2f)
                sendTimeTextPaint.color = color
            } else {
                // Voice and document bubbles have no extra time row, so their time sits nearer the
                // bubble edge.
                val bottom = if (voiceCell != null || documentCell != null) bubble.bottom - backgroundMediaMargin else bubble.bottom - marginUnderTime
                // Right-aligned inside the bubble, leaving room for the status icon.
                drawTime(canvas, time, bubble.right - backgroundJSONHMargin - statusWidth - time.width, bottom - time.height)
            }
        }
        // Undoes the swipe translation before the fast reply icon is drawn in the space the bubble
        // has left.
        canvas.restore()

        if (swipeDx < 0f) {
            // progress grows from 0 to 1 as the bubble reaches limitSwipe; at half of the limit
            // the circle is half of fastReplySize wide.
            val progress = Math.min(1f, swipeDx / limitSwipe)
            val size = fastReplySize * progress
            // Centred in the uncovered strip between measuredWidth+swipeDx and the right edge.
            val centerX = measuredWidth + swipeDx / 2
            val centerY = bubble.exactCenterY()
            fastReplyRectF.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2)
            // A faint circle behind the icon.
            fastReplyPaint.alpha = 0x20
            canvas.drawOval(fastReplyRectF, fastReplyPaint)
            // The inset grows with progress, so the icon fills the circle less tightly as it
            // grows.
            val inset = startReplyIconMargin * progress
            fastReplyDrawable.setBounds((fastReplyRectF.left + inset).toInt(), (fastReplyRectF.top + inset).toInt(),
                    (fastReplyRectF.right - inset).toInt(), (fastReplyRectF.bottom - inset).toInt())
            fastReplyDrawable.draw(canvas)
        }
    }

    /**
     * The status icon sits right of the time, one messageSmallSpace away.
     */
    private fun drawTime(canvas: Canvas, time: StaticLayout, x: Float, y: Float) {
        drawLayout(canvas, time, x, y)
        statusDrawable?.let {
            val left = (x + time.width + messageSmallSpace).toInt()
            // Vertically centred on the time text; with a 40-high time and an icon size of 24 the
            // icon starts 8 below y.
            val top = (y + (time.height - statusSize) / 2f).toInt()
            it.setBounds(left, top, left + statusSize, top + statusSize)
            it.draw(canvas)
        }
    }

    /**
     * StaticLayout draws at the origin, so the canvas is moved to the target point and restored
     * afterwards.
     */
    private fun drawLayout(canvas: Canvas, layout: StaticLayout, x: Float, y: Float) {
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
    }

    // Inner cells and the avatar are not children: each is drawn at its laid-out place.
    private fun drawCell(canvas: Canvas, view: View) {
        canvas.save()
        canvas.translate(view.left.toFloat(), view.top.toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    /**
     * The box of the message a message replies to: a bar, the author and a one-line preview. Its
     * height is fixed (two lines), its width follows the texts within the bounds it is given.
     */
    class ReplyMessage(private val context: Context) {

        /**
         * Filled by the injection in init; it decides whether the replied-to author is the current
         * user.
         */
        @Inject
        lateinit var chatUtils: ChatUtils

        /**
         * Empty rect used as the "no reply" marker; mBounds is compared with it by value.
         */
        val ZERO_BOUNDS_RECT = Rect()
        /**
         * Read by the outer cell for tap hit testing and for widening the bubble to fit the box.
         */
        val mBounds = Rect()
        private var chat: ChatUI? = null
        private val namePaint = ThemeHelper.getChatUserNameTextPaint(context)
        private val textPaint = ThemeHelper.getChatInfoTextPaint(context)
        private val barWidth = toPx(2.5f)
        private val padding = toPx(6)
        private var nameLayout: StaticLayout? = null
        private var textLayout: StaticLayout? = null
        /**
         * Fixed height of one name line plus one text line, each the ascent-to-descent height of
         * its paint.
         */
        val calcHeight = lineHeight(namePaint) + lineHeight(textPaint)
        /**
         * Set by prepareReplyMessage to the bar, padding and the wider of the two lines; 0 when
         * nothing fits.
         */
        var calcWidth = 0
            private set

        init {
            App.applicationComponent!!.inject(this)
        }

        fun setChat(chat: ChatUI?) {
            this.chat = chat
        }

        fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            mBounds.set(left, top, right, bottom)
        }

        /** Lays out the texts within the width of the current bounds. */
        fun prepareReplyMessage(message: MessageUI, chat: ChatUI?) {
            // With a bar of 8 and padding of 18, text starts at 26; bounds 300 wide leave a
            // maxWidth of 256 for both lines.
            val textLeft = (barWidth + padding).toInt()
            val maxWidth = mBounds.width() - textLeft - padding
            // Without room for text, both layouts are dropped and calcWidth is 0, so the caller's
            // final bounds get no text width.
            if (maxWidth <= 0) {
                nameLayout = null
                textLayout = null
                calcWidth = 0
                return
            }
            // Own messages show the localized "you" label instead of the author's name; newlines
            // in names become spaces to keep one line.
            val name = if (chatUtils.isMyMessage(message)) LocaleController().getStringInternal("text_you", R.string.text_you)
            else message.author.name?.replace('\n', ' ') ?: ""
            nameLayout = singleLine(name, namePaint, maxWidth)
            // The chat passed in wins; the one stored by setChat is used only when it is null.
            textLayout = singleLine(messagePreview(context, chatUtils, chat ?: this.chat, message), textPaint, maxWidth)
            calcWidth = textLeft + Math.max(nameLayout!!.width, textLayout!!.width) + padding
        }

        fun draw(canvas: Canvas) {
            // No reply is set for the current item, so neither the bar nor the text is drawn.
            if (mBounds == ZERO_BOUNDS_RECT) return
            // The bar takes the author-name paint colour and spans the full height of the bounds.
            canvas.drawRect(mBounds.left.toFloat(), mBounds.top.toFloat(), mBounds.left + barWidth, mBounds.bottom.toFloat(), namePaint)
            canvas.save()
            canvas.translate(mBounds.left + barWidth + padding, mBounds.top.toFloat())
            nameLayout?.let {
                it.draw(canvas)
                // Moves down by the name height so the preview line sits under the name.
                canvas.translate(0f, it.height.toFloat())
            }
            textLayout?.draw(canvas)
            canvas.restore()
        }

        private fun singleLine(text: CharSequence, paint: TextPaint, maxWidth: Int): StaticLayout {
            // Cut to one line with an ellipsis at the end, then laid out no wider than the text
            // itself, so calcWidth follows short texts.
            val line = TextUtils.ellipsize(text, paint, maxWidth.toFloat(), TextUtils.TruncateAt.END)
            return StaticLayout(line, paint, Math.min(maxWidth, Math.ceil(Layout.getDesiredWidth(line, paint).toDouble()).toInt()),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        }

        /**
         * Line height without extra leading: descent minus the negative ascent.
         */
        private fun lineHeight(paint: TextPaint) = paint.fontMetricsInt.let { it.descent - it.ascent }
    }

    /**
     * Returns the video cell's map if it gives one, otherwise the image cell's, or null when
     * neither cell gives a map.
     */
    override fun innerImages(): HashMap<String, ImageView>? {
        var images: HashMap<String, ImageView>? = videoCell?.innerImages()
        val image = imageCell?.innerImages()
        if (image != null) {
            if (images == null) images = image
            else images.plus(image)
        }
        return images
    }

    /**
     * Only the avatar is positioned here; inner cells are laid out while prepareMessage fills the
     * cell.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if(!dissmisAvatar) {
            avatarView.layout(avatarLeftMargin, avatarTopMargin,
                              avatarLeftMargin + avatarSize, avatarTopMargin + avatarSize)
        }

        // A changed frame means the bubble coordinates must be redrawn.
        if (changed) invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width always comes from the spec; height always comes from the cached fill.
        measureCellWidht = MeasureSpec.getSize(widthMeasureSpec)
        // With a 1080-wide cell and a messageSpace of 180 this gives 900; without the avatar
        // column only toPx(16) is reserved.
        maxMessageWidth = measureCellWidht - if(dissmisAvatar)toPx(16) else messageSpace
        // The fill runs once per item: a later measure with another width keeps the old layout
        // until updateMessage or a detach sets cellHeight back to 0.
        if (cellHeight == 0) {
            cellHeight = fillAllFields()
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight)
    }

    /**
     * Reports only message items; for dates, titles and others the cast fails and nothing happens.
     */
    override fun onLongPress() {
        ((messageItem?.item) as? MessageUI)?.let {
            onMessagesListener?.onMessageLongClick(it.id)
        }
    }

    /**
     * Marks the view pressed for feedback before reporting the click of a message item.
     */
    private fun onClickPress() {
        ((messageItem?.item) as? MessageUI)?.let {
            isPressed = true
            onMessagesListener?.onMessageClick(it.id)
        }
    }


    /**
     * The order matters: the status and time go first because prepareMessage reads the status size
     * and the time layout's width and height.
     */
    private fun fillAllFields(): Int {
        var cellHeight = 0
        messageItem?.let { chatAdapterItem ->
            prepareStatus(chatAdapterItem)
            val sendTimeHeight = prepareSendMessageTime(chatAdapterItem)

            // The condition reduces to a received message with showAvatar on; prepareUserInfo then
            // also requires the receive type and no dismissed avatar.
            val pair = if(!isSendMessage &&(isSendMessage || showAvatar)) prepareUserInfo(chatAdapterItem) else null
            val userInfoHeight = pair?.first ?: 0

            // Runs for every item, so a reused cell hides an avatar left over from a received
            // message.
            updateAvatar(chatAdapterItem)

            // The name row adds the name height plus margins above and below.
            if(userInfoHeight != 0) {
                cellHeight += (marginUnderUserInfo + userInfoHeight + marginAboveUserInfo).toInt()
            }

            cellHeight += prepareMessage(chatAdapterItem)

            // Voice, document, image and video messages get no extra height for a time row.
            if(sendTimeHeight != 0
                    && voiceCell == null && documentCell == null && imageCell == null && videoCell == null) {
                cellHeight += (marginAboveTime + sendTimeHeight + marginUnderTime).toInt()
            }

            // Lays the author name out again when it is wider than the message background
            if (pair != null
                 && (backgroundMessageRect?.width() ?: 0) < pair.second.toFloat() - 2 * marginAboveUserInfo) {
                // The name is laid out again no wider than the bubble; its height stays one line,
                // so the computed cell height holds.
                prepareUserInfo(chatAdapterItem, backgroundMessageRect?.width())
            }
        }
        return cellHeight
    }

    fun updateMessage(messageItem: BaseChatAdapterItem<Long>) {
        // MESSAGE_SEND_MESSAGE marks the message as sent. MESSAGE_RECEIVE_MESSAGE elsewhere
        // enables the avatar and the author name.
        isSendMessage = messageItem.type == MESSAGE_SEND_MESSAGE
        this.messageItem = messageItem

        // Clears layouts and inner cells from the previous item before anything is built for this
        // one.
        resetAllCells()
        // A detached cell only resets; onMeasure fills it once it is measured again.
        if(isAttachedToWindow) {
            cellHeight = fillAllFields()
            // The new item may have another height, so a new measure and layout are requested.
            requestLayout()
            invalidate()
        }
    }

    /**
     * Only the status icon changes; its size is fixed, so no new measure is needed.
     */
    fun updateStatus(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem
        prepareStatus(messageItem)
        invalidate()
    }

    /**
     * Rebuilds only the time layout; the bubble and the cell height keep the sizes from the last
     * fill.
     */
    fun updateMessageTime(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem
        prepareSendMessageTime(messageItem)
        invalidate()
    }

    fun updateCountViews(messageItem: BaseChatAdapterItem<Long>) {
        // JSON and link items get a full fill, since their bubble size depends on the text; every
        // other type refreshes only the time. The cast requires a MessageUI item.
        when ((messageItem.item as MessageUI).type) {
            MessageType.JSON,
            MessageType.LINK -> updateMessage(messageItem)

            else -> updateMessageTime(messageItem)
        }
    }

    /**
     * The avatar shows only for received messages with showAvatar on and no dismissed avatar; any
     * other case hides it.
     */
    fun updateAvatar(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem

        if(messageItem.type == MESSAGE_RECEIVE_MESSAGE && showAvatar && !dissmisAvatar) {
            val msgUi = (messageItem.item as MessageUI)
            avatarView.visibility = View.VISIBLE
            // Glide is tied to the application context here, and it loads the same profile-type
            // resource that serves as the placeholder, with disk caching off.
            Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(ViewUtils.preloadUserAvatar(context.applicationContext,
                            msgUi.author.profileType)))
                    .load(ViewUtils.preloadUserAvatar(context.applicationContext,
                            msgUi.author.profileType)).into(avatarView)
        }else {
            avatarView.visibility = View.GONE
        }
    }

    // Lays out the author name; returns its height and width
    private fun prepareUserInfo(messageItem: BaseChatAdapterItem<Long>, stableWidth: Int? = null): Pair<Int, Int> {
        var userInfoHeight = 0
        var userInfoWidth = 0

        // Sent messages and a dismissed avatar column leave the name out, and the pair is (0, 0).
        if(messageItem.type == MESSAGE_RECEIVE_MESSAGE && !dissmisAvatar) {
            val message = messageItem.item as MessageUI

            // Inactive authors get the localized deleted-user suffix after their name.
            val deletePart = if(message.author.active) "" else LocaleController().getStringInternal(
                "txt_user_deleted_prefix", R.string.txt_user_deleted_prefix)
            val userInfo = (message.author.name?.replace('\n', ' ') ?: "") + deletePart

            val availableWidth: Int
            // The second pass passes the bubble width; the first pass derives the width from
            // maxMessageWidth.
            if(stableWidth != null) availableWidth = stableWidth
            else availableWidth = maxMessageWidth - messageSpace - toPx(24)

            // Before the first measure the width is not positive, and no name layout is built.
            if (availableWidth > 0) {
                // The text is cut a further toPx(12) short of the available width and ends with an
                // ellipsis.
                val userInfoTextLayoutTxt = TextUtils.ellipsize(userInfo, userInfoTextPaint, availableWidth.toFloat() - toPx(12), TextUtils.TruncateAt.END)
                // The layout width is the measured text width, so the name stays on exactly one
                // line.
                userInfoTextLayout = StaticLayout(
                    userInfoTextLayoutTxt, userInfoTextPaint, ceil(userInfoTextPaint.measureText(userInfoTextLayoutTxt.toString())).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

                userInfoHeight += userInfoTextLayout!!.height
                userInfoWidth += userInfoTextLayout!!.width
            }
        }
        return Pair(userInfoHeight, userInfoWidth)
    }

    /**
     * Returns the time layout's height, or 0 when no layout was built.
     */
    private fun prepareSendMessageTime(messageItem: BaseChatAdapterItem<Long>): Int {
        var sendTimeHeight = 0

        if(messageItem.type == MESSAGE_RECEIVE_MESSAGE
                || messageItem.type == MESSAGE_SEND_MESSAGE) {

            val message = messageItem.item as MessageUI
            val result = SpannableStringBuilder()

            // Edited messages show the edited label and a space before the creation time,
            // formatted with the same 24-hour pattern.
            val spannable = if(message.editTime != null) {
                val editTime = LocaleController().getStringInternal("txt_edited_message", R.string.txt_edited_message)
                val timeString = LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H)
                "$editTime ${SimpleDateFormat(timeString, context.resources.configuration.locale).format(message.createTime)}"
            }else {
                val timeString = LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H)
                SimpleDateFormat(timeString, context.resources.configuration.locale).format(message.createTime)
            }

            result.append(spannable)

            // No layout is built before the first measure, so a time refresh at that point draws
            // nothing.
            if(maxMessageWidth > 0) {
                // The width is the measured text width, which keeps the time on one line.
                sendTimeTextLayout = StaticLayout(result, sendTimeTextPaint,
                    ceil(sendTimeTextPaint.measureText(result.toString())).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                sendTimeHeight += sendTimeTextLayout!!.height
            }
        }

        return sendTimeHeight
    }


    /**
     * Measures a message item, lays out its parts and returns the height it takes.
     */
    private fun prepareMessage(messageItem: BaseChatAdapterItem<Long>): Int {
        // Sums the height the item needs in the cell; fillAllFields adds the name and time rows to
        // it.
        var i = 0
        when (messageItem.type) {
            // Date separators show a localized "today", a date without year for this year, or a
            // full date for other years.
            MESSAGE_DATE -> {
                // For MESSAGE_DATE the sort attribute must be epoch milliseconds as a Long, or the
                // cast throws.
                val time = messageItem.sortAttribute as Long
                val text = if (DateUtils.isToday(time))
                    LocaleController().getStringInternal("text_today", R.string.text_today)
                else {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(time)
                    val currentYear = Calendar.getInstance()
                    if (calendar.get(Calendar.YEAR) == currentYear.get(Calendar.YEAR)) {
                        SimpleDateFormat(LocaleController().getStringInternal("chatDate", R.string.chatDate), context.applicationContext.resources.configuration.locale).format(Date(time))
                    } else {
                        SimpleDateFormat(LocaleController().getStringInternal("chatFullDate", R.string.chatFullDate), context.applicationContext.resources.configuration.locale).format(Date(time))
                    }
                }

                // One line as wide as the text, centred in the cell by onDraw.
                infoMessageLayout = StaticLayout(
                        text as CharSequence,
                        infoMessagePaint,
                        ceil(infoMessagePaint.measureText(text.toString())).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
                )
                // Fixed row height; the label is centred inside it.
                i += toPx(36)
            }
            // Sent and received messages share this branch; isSendMessage decides the side.
            MESSAGE_SEND_MESSAGE, MESSAGE_RECEIVE_MESSAGE -> {
                val message = messageItem.item as MessageUI
                var messageUI = message
                // For a forwarded message the header layout is built here and the content branches
                // read the original, while clicks still use the outer message id.
                val forwardMessage = message.forwardMessage
                if (forwardMessage != null) {
                    val nameSuffix = if (forwardMessage.author.active) "" else
                        LocaleController().getStringInternal("txt_user_deleted_prefix", R.string.txt_user_deleted_prefix)
                    // A missing author name falls back to the generic forwarded-message label
                    // without the deleted suffix.
                    val name = forwardMessage.author.name?.let { it.replace('\n', ' ') + nameSuffix }
                            ?: LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)

                    forwardAuthorLayout =
                            StaticLayout(name, userInfoTextPaint, ceil(userInfoTextPaint.measureText(name)).toInt(),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                    messageUI = forwardMessage
                    forwardChatId = forwardMessage.chatId
                    forwardLocalId = forwardMessage.localId
                }
                // 0f means there is no forward header. The JSON branch tests forwardAuthorWidth !=
                // 0f for that. forwardAuthorLayout is assigned only for forwarded messages;
                // resetAllCells clears it for the others.
                val forwardAuthorWidth = forwardAuthorLayout?.let { it.width + separatorWidth + marginAboveUserInfo }
                        ?: 0f
                // Deleted messages show no reply; a reply to a forwarded message previews the
                // original.
                val replyTo = if (!message.delete) {
                    message.replyMessage?.forwardMessage ?: message.replyMessage
                } else {
                    null
                }
                // Left offset of received content: the avatar column, or only a small margin
                // without it. With margin 18 and avatar 120 this is 156.
                val smallSpace: Int = if (dissmisAvatar) {
                    messageSmallSpace
                } else {
                    avatarLeftMargin * 2 + avatarSize
                }
                // Top of the reply box, below the name row when there is one, plus an extra margin
                // when a reply is shown.
                val infoAndReplySpaceLeft = if (userInfoTextLayout == null) {
                    backgroundMediaMargin.toInt() + if (replyTo != null) marginAboveUserInfo.toInt() else 0
                } else {
                    (if (replyTo != null) marginAboveUserInfo.toInt() else 0) +
                            (backgroundMediaMargin + userInfoTextLayout!!.height + marginUnderUserInfo + marginAboveUserInfo).toInt()
                }
                // The time row adds the time height and margins above and below it.
                val timeHeight = (sendTimeTextLayout?.height ?: 0) + marginUnderTime + marginAboveTime
                val forwardAuthorHeight = (forwardAuthorLayout?.let { it.height + marginUnderUserInfo + marginAboveUserInfo }
                        ?: 0f).toInt()
                // Height starts with the forward header; content height is added by the type
                // branches.
                i = forwardAuthorHeight
                // top of the message content
                var contentTop = forwardAuthorHeight + infoAndReplySpaceLeft
                if (replyTo != null) {
                    // The reply box adds its height and its margins to both the row height and the
                    // content top.
                    i += replyMessage.calcHeight + marginAboveUserInfo.toInt() + marginUnderReplyMessage.toInt()
                    contentTop += replyMessage.calcHeight + marginUnderReplyMessage.toInt()
                }
                // Sent content starts at the left edge of the widest bubble allowed; received
                // content starts after the avatar column.
                val contentLeft = if (isSendMessage) {
                    measureCellWidht - maxMessageWidth + backgroundMediaMargin.toInt()
                } else {
                    (smallSpace + backgroundMediaMargin).toInt()
                }
                if (forwardAuthorLayout != null) {
                    leftMarginForForwardSeparator = contentLeft
                }

                val maxAvailableMessageWidht = maxMessageWidth.toFloat()
                // Widest content the bubble can hold after its inner margins on both sides and a
                // small gap.
                val maxContentAvailableWidth = (maxAvailableMessageWidht - 2 * backgroundMediaMargin - messageSmallSpace)

                // Narrowest bubble that still fits the name, or the time and status: with a name
                // 200 wide and toPx(20) 60 this gives 260, unless the time side is wider.
                val maxDeleteMessageLength = Math.max(
                        (userInfoTextLayout?.width ?: 0) + toPx(20),
                        (sendTimeTextLayout?.width ?: 0) + messageSmallSpace * 2 + statusSize + toPx(12))
                // Right edge handed to the reply box for its first layout; the image, video and
                // unsupported branches replace it with their own width.
                var widthTextMessage = maxContentAvailableWidth - marginAboveUserInfo - separatorWidth
                var textHeightMessage = 0
                var textOffsetX = 0
                // Deleted messages show an icon and the deleted label instead of their content,
                // whatever the type.
                if (message.delete) {
                    val spanBuilder = SpannableStringBuilder()

                    //add deleted message icon
                    val drawableIcon =
                            ThemeHelper.getDeleteMessageDrawable(context).constantState!!.newDrawable().mutate()
                    // With iconSize 48 and an intrinsic 24×32 icon the scaled height is 64,
                    // keeping the icon's aspect.
                    val iconSize = toPx(16)
                    val iconHeight = (drawableIcon.intrinsicHeight * iconSize).toFloat() / drawableIcon.intrinsicWidth
                    drawableIcon.setBounds(0, 0, iconSize, iconHeight.toInt())
                    //now append the text and set the drawable
                    val imageSpan = ImageSpan(drawableIcon)
                    // The single character only carries the ImageSpan, which draws the icon in its
                    // place.
                    val string = SpannableString("i")
                    string.setSpan(imageSpan, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.append(string)
                    spanBuilder.append("  ")
                    spanBuilder.append(LocaleController().getStringInternal("text_message_is_deleted", R.string.text_message_is_deleted))

                    // The width is the text plus icon, capped at the cell width minus the side
                    // reserve.
                    deleteMessageLayout = StaticLayout(spanBuilder,
                            JSONmessagePaint,
                            Math.min(
                                    (JSONmessagePaint.measureText(spanBuilder.toString()) + iconSize).toInt(),
                                    measureCellWidht - messageSpace
                            ),
                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

                    // Sent text is right-aligned by the wider of the forward header and the
                    // deleted label.
                    textOffsetX = (if (isSendMessage == true) {
                        measureCellWidht - (if ((forwardAuthorLayout?.width ?: 0) > (deleteMessageLayout?.width
                                        ?: 0)) (forwardAuthorLayout?.width
                                ?: 0) else (deleteMessageLayout?.width ?: 0)) - backgroundJSONHMargin - messageSmallSpace
                    } else {
                        smallSpace + backgroundJSONHMargin + 0
                    }).toInt()

                    // The text sits the JSON vertical margin below the content top, minus the
                    // bubble margin already included there.
                    textHeightMessage =
                            contentTop + (backgroundJSONVMargin - backgroundMediaMargin).toInt()

                    val right = textOffsetX + (deleteMessageLayout?.width ?: 0)
                    val bottom = textHeightMessage + (deleteMessageLayout?.height ?: 0)

                    this.deleteMessageRect = Rect(textOffsetX, textHeightMessage, right, bottom)

                    // The bubble reaches down past the text to leave room for the time row.
                    backgroundMessageRect = Rect(
                            (textOffsetX - backgroundJSONHMargin).toInt(),
                            0,
                            (right + backgroundJSONHMargin).toInt(),
                            bottom + timeHeight.toInt())

                    // Returns early, so the reply bounds, the time extension and the forward
                    // header shortening below are not applied to deleted messages.
                    return i + ((deleteMessageLayout?.height
                            ?: 0) + backgroundMediaMargin * 3).toInt()
                } else {
                    // The content type comes from the forwarded original when there is one.
                    when (messageUI.type) {
                        MessageType.JSON -> {
                            // Text may use the content width minus the JSON margins on both sides.
                            prepareJSONMessage(messageUI, (maxContentAvailableWidth - backgroundJSONHMargin * 2).toInt())
                            // Sent text is right-aligned; a forward header wider than the text
                            // pushes the left edge further left so the header fits.
                            val textLeft = if (isSendMessage == true) {
                                if (forwardAuthorWidth != 0f) {
                                    if (forwardAuthorWidth > jSONMessageLayout!!.width) {
                                        measureCellWidht - forwardAuthorWidth - backgroundJSONHMargin - messageSmallSpace
                                    } else {
                                        measureCellWidht - jSONMessageLayout!!.width - backgroundJSONHMargin - messageSmallSpace
                                    }
                                } else {
                                    measureCellWidht - jSONMessageLayout!!.width - backgroundJSONHMargin - messageSmallSpace
                                }
                            } else {
                                smallSpace + 0 + backgroundJSONHMargin
                            }
                            // Sent text always ends at the right margin; received text ends at the
                            // wider of text and forward header.
                            val textRight = if (isSendMessage == true) {
                                measureCellWidht - messageSmallSpace - backgroundJSONHMargin
                            } else if (forwardAuthorWidth != 0f && forwardAuthorWidth > jSONMessageLayout!!.width) {
                                textLeft + forwardAuthorWidth
                            } else {
                                (jSONMessageLayout?.width ?: 0) + textLeft
                            }

                            // The rect is drawn and hit-tested against; its height is the laid-out
                            // text height.
                            jSONMessageRect = Rect(
                                    textLeft.toInt(),
                                    contentTop,
                                    textRight.toInt(),
                                    (jSONMessageLayout?.height ?: 0) + contentTop
                            )

                            // Bubble width before widening: the text rect plus the horizontal
                            // margin on each side.
                            val w = jSONMessageRect!!.right + backgroundJSONHMargin - (jSONMessageRect!!.left - backgroundJSONHMargin)

                            // A sent bubble narrower than maxDeleteMessageLength grows to the
                            // left: with 300 against a w of 200 the left edge moves 100 further
                            // left.
                            val left = if (isSendMessage) {
                                if (maxDeleteMessageLength.toFloat() >= w) {
                                    (jSONMessageRect!!.left - backgroundJSONHMargin - (maxDeleteMessageLength - w)).toInt()
                                } else {
                                    (jSONMessageRect!!.left - backgroundJSONHMargin).toInt()
                                }
                            } else if (forwardAuthorLayout == null) {
                                (jSONMessageRect!!.left - backgroundJSONHMargin).toInt()
                            } else {
                                // A forwarded received bubble starts right after the avatar column
                                // so it lines up with the separator.
                                smallSpace
                            }
                            // A received bubble grows to the right in the same way; a forwarded
                            // sent bubble reaches the right margin.
                            val right = if (!isSendMessage) {
                                if (maxDeleteMessageLength.toFloat() >= w) {
                                    (jSONMessageRect!!.right + backgroundJSONHMargin + (maxDeleteMessageLength - w)).toInt()
                                } else {
                                    (jSONMessageRect!!.right + backgroundJSONHMargin).toInt()
                                }
                            } else if (forwardAuthorLayout != null) {
                                measureCellWidht - messageSmallSpace
                            } else {
                                (jSONMessageRect!!.right + backgroundJSONHMargin).toInt()
                            }

                            // The bottom ends at the text; the time row is added further down.
                            backgroundMessageRect = Rect(
                                    left,
                                    0,
                                    right,
                                    jSONMessageRect!!.bottom)

                            // Text height plus two bubble margins.
                            i += ((jSONMessageLayout?.height ?: 0) + backgroundMediaMargin * 2).toInt()
                        }
                        MessageType.IMAGE -> {
                            val image = (messageUI.message as MessageUI.MessageContent<*>).content as BaseMedia.Image
                            val imgWidth = image.width
                            val imgHeight = image.height
                            val allDesiredSize = Math.min(maxVideoImageCellWidth, maxContentAvailableWidth.toInt())
                            var width = allDesiredSize
                            val minPictureSize = minImageSide
                            // Ratio is height over width; an unknown size counts as square.
                            val ratio = if (imgWidth != 0 && imgHeight != 0) imgHeight.toFloat() / imgWidth else 1f

                            // Tall pictures take the full height and scale the width: with 900
                            // available, a 1000×2000 image gives 450×900, and the width never
                            // drops below twice minImageSide.
                            val height = if (ratio > 1) {
                                width = (allDesiredSize / ratio).toInt()
                                if (width < minPictureSize * 2) {
                                    width = minPictureSize * 2
                                }
                                allDesiredSize
                            } else {
                                (allDesiredSize * ratio).toInt().let {
                                    if (it < minPictureSize) {
                                        minPictureSize
                                    } else {
                                        it
                                    }
                                }
                            }

                            // The reply box above is limited to the picture width.
                            widthTextMessage = width.toFloat()

                            // Sent pictures are right-aligned; received ones start after the
                            // avatar column.
                            if (isSendMessage == true) {
                                textOffsetX = measureCellWidht - width - backgroundMediaMargin.toInt() - messageSmallSpace
                            } else {
                                textOffsetX = (smallSpace + backgroundMediaMargin).toInt()
                            }

                            // The inner cell is never attached to a window, so it is laid out at
                            // its final place and given its attach callback by hand.
                            imageCell = ImageMessageCell(context).apply {
                                roundCorner = toPx(14)
                                fillImageMessage(messageUI, message.id)
                                measure(width, height)
                                onMessageClickListener = this@ChatMessageCell.onMessagesListener
                                parentView = this@ChatMessageCell
                                layout(textOffsetX, contentTop, textOffsetX + width, contentTop + height)
                                onAttachedToWindow()
                            }

                            // The bubble wraps the picture with the media margin on three sides,
                            // starting at the cell top.
                            backgroundMessageRect = Rect(
                                    (imageCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (imageCell!!.right + backgroundMediaMargin).toInt(),
                                    (imageCell!!.bottom + backgroundMediaMargin).toInt())

                            // Picture height plus three media margins.
                            i += (height + backgroundMediaMargin * 3).toInt()
                        }
                        // Same sizing as pictures, with minVideoSide as the floor.
                        MessageType.VIDEO -> {
                            val video = (messageUI.message as MessageUI.MessageContent<*>).content as BaseMedia.Video
                            val imgWidth = video.width
                            val imgHeight = video.height
                            val allDesiredSize = Math.min(maxVideoImageCellWidth, maxContentAvailableWidth.toInt())
                            var width = allDesiredSize
                            val minVideoSide = minVideoSide
                            val ratio = if (imgWidth != 0 && imgHeight != 0) imgHeight.toFloat() / imgWidth else 1f

                            val height = if (ratio > 1) {
                                width = (allDesiredSize / ratio).toInt()
                                if (width < minVideoSide * 2) {
                                    width = minVideoSide * 2
                                }
                                allDesiredSize
                            } else {
                                (allDesiredSize * ratio).toInt().let {
                                    if (it < minVideoSide) {
                                        minVideoSide
                                    } else {
                                        it
                                    }
                                }
                            }

                            if (isSendMessage == true) {
                                textOffsetX = measureCellWidht - width - backgroundMediaMargin.toInt() - messageSmallSpace
                            } else {
                                textOffsetX = (smallSpace + backgroundMediaMargin).toInt()
                            }
                            widthTextMessage = width.toFloat()
                            videoCell = VideoMessageCell(context).apply {
                                roundCorner = toPx(14)
                                // The shared texture view child is handed over so the video
                                // renders into it.
                                videoCellTextureView = this@ChatMessageCell.videoCellTextureView
                                fillVideoMessage(messageUI, message.id)
                                measure(width, height)
                                onMessageClickListener = this@ChatMessageCell.onMessagesListener
                                parentView = this@ChatMessageCell
                                layout(textOffsetX, contentTop, textOffsetX + width, contentTop + height)
                                onAttachedToWindow()
                            }
                            backgroundMessageRect = Rect(
                                    (videoCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (videoCell!!.right + backgroundMediaMargin).toInt(),
                                    (videoCell!!.bottom + backgroundMediaMargin).toInt())
                            i += (height + backgroundMediaMargin * 3).toInt()
                        }
                        // Document cells use a width capped at maxMediaCellWidth; sent ones are
                        // aligned to the right margin and received ones start after the avatar
                        // column.
                        MessageType.DOCUMENT -> {
                            documentCell = DocumentMessageCell(context).apply {
                                onMessageClickListener = this@ChatMessageCell.onMessagesListener
                                fillDocumentMessage(messageUI, message.id)
                                val desiredWidth = maxContentAvailableWidth.toInt()
                                val width = Math.min(maxMediaCellWidth, desiredWidth)
                                measure(width, cellHeight)

                                var end: Int
                                var start: Int

                                if (isSendMessage == true) {
                                    end = measureCellWidht - messageSmallSpace
                                    start = end - width
                                } else {
                                    start = smallSpace + messageSmallSpace
                                    end = start + width
                                }
                                layout(start, contentTop, end, contentTop + cellHeight)
                                i += (cellHeight + backgroundMediaMargin * 3).toInt()
                                parentView = this@ChatMessageCell
                                onAttachedToWindow()
                            }
                            // The bubble wraps the placed document cell with the media margin on
                            // three sides.
                            backgroundMessageRect = Rect(
                                    (documentCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (documentCell!!.right + backgroundMediaMargin).toInt(),
                                    (documentCell!!.bottom + backgroundMediaMargin).toInt())
                        }
                        // Voice cells follow the same sizing and placement as document cells.
                        MessageType.VOICE -> {
                            voiceCell = VoiceMessageCell(context).apply {
                                onMessageClickListener = this@ChatMessageCell.onMessagesListener
                                fillVoiceMessage(messageUI, message.id)
                                val desiredWidth = maxContentAvailableWidth.toInt()
                                val width = Math.min(maxMediaCellWidth, desiredWidth)
                                measure(width, cellHeight)

                                var end: Int
                                var start: Int

                                if (isSendMessage == true) {
                                    end = measureCellWidht - messageSmallSpace
                                    start = end - width
                                } else {
                                    start = smallSpace + messageSmallSpace
                                    end = start + width
                                }
                                layout(start, contentTop, end, contentTop + cellHeight)
                                i += (cellHeight + backgroundMediaMargin * 3).toInt()
                                parentView = this@ChatMessageCell
                                onAttachedToWindow()
                            }
                            // The bubble wraps the placed voice cell with the media margin on
                            // three sides.
                            backgroundMessageRect = Rect(
                                    (voiceCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (voiceCell!!.right + backgroundMediaMargin).toInt(),
                                    (voiceCell!!.bottom + backgroundMediaMargin).toInt())
                        }
                        MessageType.UNSUPPORTED -> {
                            val text = LocaleController().getStringInternal("text_unsupported_message_type", R.string.text_unsupported_message_type)
                            // Available width for the notice after the JSON margins that exceed
                            // the bubble margins.
                            val textWidth = (maxContentAvailableWidth - (backgroundJSONHMargin - backgroundMediaMargin) * 2).toInt()
                            unsupportedMessageLayout = StaticLayout(text,
                                    JSONmessagePaint,
                                    Math.min(textWidth, JSONmessagePaint.measureText(text).toInt() + 1),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                            // The reply box gets at least half the content width even when the
                            // notice is short.
                            widthTextMessage = Math.max(maxContentAvailableWidth / 2, unsupportedMessageLayout!!.width.toFloat())


                            // Sent notices are right-aligned by the wider of the forward header
                            // and the notice text.
                            textOffsetX = (if (isSendMessage == true) {
                                measureCellWidht - (if ((forwardAuthorLayout?.width ?: 0) > (unsupportedMessageLayout?.width
                                        ?: 0)) (forwardAuthorLayout?.width ?: 0) else (unsupportedMessageLayout?.width
                                        ?: 0)) - backgroundJSONHMargin - messageSmallSpace
                            } else {
                                smallSpace + backgroundJSONHMargin + 0
                            }).toInt()

                            textHeightMessage =
                                    contentTop + (backgroundJSONVMargin - backgroundMediaMargin).toInt()

                            val right = textOffsetX + (unsupportedMessageLayout?.width ?: 0)
                            val bottom = textHeightMessage + (unsupportedMessageLayout?.height ?: 0)

                            this.unsupportedMessageRect = Rect(textOffsetX, textHeightMessage, right, bottom)

                            // The bubble ends at the text; the time row is added below it.
                            backgroundMessageRect = Rect(
                                    (unsupportedMessageRect!!.left - backgroundJSONHMargin).toInt(),
                                    0,
                                    (unsupportedMessageRect!!.right + backgroundJSONHMargin).toInt(),
                                    unsupportedMessageRect!!.bottom)
                            i += ((unsupportedMessageLayout?.height
                                    ?: 0) + backgroundMediaMargin * 2 + toPx(4)).toInt()
                        }
                        // Map previews have a fixed 200-by-200 box, right-aligned for sent
                        // messages.
                        MessageType.GPS -> {
                            var width = toPx(200)
                            var height = toPx(200)
                            if (isSendMessage == true) {
                                textOffsetX = measureCellWidht - width - backgroundMediaMargin.toInt() - messageSmallSpace
                            } else {
                                textOffsetX = (smallSpace + backgroundMediaMargin).toInt()
                            }
                            geoCell = GeoMessageCell(context).apply {
                                fillGeoMessage(messageUI, message.id)
                                measure(width, height)
                                parentView = this@ChatMessageCell
                                layout(textOffsetX, contentTop, width + textOffsetX, height + contentTop)
                                onAttachedToWindow()
                            }
                            backgroundMessageRect = Rect(
                                    (geoCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (geoCell!!.right + backgroundMediaMargin).toInt(),
                                    (geoCell!!.bottom + backgroundMediaMargin).toInt())
                            i += (height + backgroundMediaMargin * 3).toInt()
                        }
                        // Route previews use the same fixed box and placement as map previews.
                        MessageType.ROUTE -> {
                            var width = toPx(200)
                            var height = toPx(200)
                            if (isSendMessage == true) {
                                textOffsetX = measureCellWidht - width - backgroundMediaMargin.toInt() - messageSmallSpace
                            } else {
                                textOffsetX = (smallSpace + backgroundMediaMargin).toInt()
                            }
                            routeCell = RouteMessageCell(context).apply {
                                fillRouteMessage(messageUI, message.id)
                                measure(width, height)
                                parentView = this@ChatMessageCell
                                layout(textOffsetX, contentTop, width + textOffsetX, height + contentTop)
                                onAttachedToWindow()
                            }
                            backgroundMessageRect = Rect(
                                    (routeCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (routeCell!!.right + backgroundMediaMargin).toInt(),
                                    (routeCell!!.bottom + backgroundMediaMargin).toInt())
                            i += (height + backgroundMediaMargin * 3).toInt()
                        }

                        // Link cells take the full content width from contentLeft.
                        MessageType.LINK -> {
                            val desiredWidth = maxContentAvailableWidth.toInt()

                            linkCell = LinkMessageCell(context).apply {
                                fillLinkMessage(messageUI, message.id)
                                onMessageClickListener = this@ChatMessageCell.onMessagesListener
                                measure(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                                layout(contentLeft, contentTop, (contentLeft + maxContentAvailableWidth).toInt(), contentTop + cellHeight)
                                i += (cellHeight + backgroundMediaMargin * 2 + toPx(4)).toInt()
                                parentView = this@ChatMessageCell
                                onAttachedToWindow()
                            }

                            // The bubble wraps the placed link cell with the media margin; the
                            // time row is added below it.
                            backgroundMessageRect = Rect(
                                    (linkCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (linkCell!!.right + backgroundMediaMargin).toInt(),
                                    (linkCell!!.bottom + backgroundMediaMargin).toInt())
                        }
                        else -> {
                        }
                    }
                }
                if (replyTo != null) {
                    // First pass: bounds up to widthTextMessage set the text width for
                    // prepareReplyMessage.
                    replyMessage.setBounds(marginAboveUserInfo.toInt(), infoAndReplySpaceLeft, widthTextMessage.toInt(), infoAndReplySpaceLeft + replyMessage.calcHeight)
                    replyMessage.prepareReplyMessage(replyTo, chat)
                    // Sent boxes sit at the bubble left or, if further left, where the box would
                    // end at the right margin: with a cell of 1080, calcWidth 400 and a small
                    // space of 18, the right-aligned x is about 662 plus the bar offset.
                    val textX = if (isSendMessage == true) {
                        Math.min(
                                (backgroundMessageRect!!.left + separatorWidth + marginAboveUserInfo).toInt(),
                                (measureCellWidht - replyMessage.calcWidth + separatorWidth + marginAboveUserInfo - messageSmallSpace).toInt())
                    } else {
                        (contentLeft + marginAboveUserInfo - separatorWidth).toInt()
                    }
                    // Second pass: final bounds at textX, as wide as the texts actually laid out.
                    replyMessage.setBounds(textX,
                            infoAndReplySpaceLeft,
                            textX + replyMessage.calcWidth,
                            infoAndReplySpaceLeft + replyMessage.calcHeight)
                }
                // Text-like contents get the time row at the bubble bottom; media contents show
                // the time inside their own area.
                if (backgroundMessageRect != null && (jSONMessageRect != null || linkCell != null || unsupportedMessageLayout != null)) {
                    backgroundMessageRect!!.bottom += timeHeight.toInt()
                }
                val availableForwardAuthorWidth = (backgroundMessageRect?.width() ?: 0).toFloat()
                // When the forward header is wider than the bubble, the author name is dropped and
                // the generic forwarded label, cut to the bubble width, is shown instead.
                if (forwardAuthorWidth > availableForwardAuthorWidth) {
                    val forwardAuthorText = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)
                    val text = TextUtils.ellipsize(forwardAuthorText, userInfoTextPaint, availableForwardAuthorWidth - separatorWidth - marginAboveUserInfo - toPx(12), TextUtils.TruncateAt.END)
                    forwardAuthorLayout = StaticLayout(text, userInfoTextPaint, ceil(userInfoTextPaint.measureText(forwardAuthorText)).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                }
            }
            MESSAGE_SYSTEM_MESSAGE -> {
                val messageUI = messageItem.item as MessageUI
                // The text comes from ChatUtils for the chat and the event; the content must be a
                // SystemEvent or the cast below throws.
                val text = chatUtils.getSystemMessage(context.applicationContext, chat, messageUI)
                val event = ((messageUI.message as MessageUI.MessageContent<*>).content as MessageUI.SystemEvent).event
                // SYSTEM_CHANGE_STATUS gets 14px white text; every other event gets 12px gray.
                val fontSize = if (event == MessageUI.SYSTEM_CHANGE_STATUS) toPx(14) else toPx(12)
                val color = if (event == MessageUI.SYSTEM_CHANGE_STATUS) Color.WHITE else Color.parseColor("#999999")
                systemMessagePaint.color = color
                systemMessagePaint.textSize = fontSize.toFloat()
                // As wide as the text plus 1, capped at the cell width minus toPx(32); abs keeps
                // the width positive in a cell narrower than that reserve.
                systemMessageLayout = StaticLayout(
                        text,
                        systemMessagePaint,
                        abs(Math.min((systemMessagePaint.measureText(text) + 1).toInt(), measureCellWidht - toPx(32))),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
                // Adds the font size to the text height, leaving half of it above and half below
                // once onDraw centres the text.
                i += fontSize + systemMessageLayout!!.height
            }

            MESSAGE_TITLE_NEW_MESSAGES -> {
                val text = LocaleController().getStringInternal("text_new_messages", R.string.text_new_messages)
                // One line as wide as the text, centred by onDraw in a row of fixed height.
                infoMessageLayout = StaticLayout(
                        text as CharSequence,
                        infoMessagePaint,
                        ceil(infoMessagePaint.measureText(text)).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                i += toPx(36)
            }
        }

        // When a reply is shown, the bubble grows so the reply box fits: a sent bubble extends
        // left to two margins past the box, a received one right to three margins past it.
        if (replyMessage.mBounds != replyMessage.ZERO_BOUNDS_RECT &&
            backgroundMessageRect != null) {
            if (isSendMessage) {
                if (backgroundMessageRect!!.left > replyMessage.mBounds.left - 2 * backgroundMediaMargin)
                    backgroundMessageRect!!.left = (replyMessage.mBounds.left - 2 * backgroundMediaMargin).toInt()
            } else {
                if (backgroundMessageRect!!.right < replyMessage.mBounds.right + backgroundMediaMargin)
                    backgroundMessageRect!!.right = (replyMessage.mBounds.right + 3 * backgroundMediaMargin).toInt()
            }
        }

        return i
    }

    private fun prepareJSONMessage(messageUI: MessageUI, contentMaxWidth: Int): ImageTextFetcher.JsonPair {
        // The content is taken to be the list of words that makes up a JSON message.
        val list = (messageUI.message as MessageUI.MessageContent<List<ImageWord>>).content
        // The fetcher also keeps posList and currentImageText from this call; the tap handler
        // relies on them matching the drawn layout.
        val pair = jsonMessageFetcher.fetchJSONMessage(list, JSONmessagePaint, false)
        (pair.text as Spannable).apply {
            // Adds URL spans for web addresses, emails and phone numbers found in the text, which
            // taps later open.
            LinkifyCompat.addLinks(this, Linkify.ALL)
        }
        // Never wider than the text or the content width, so short messages get narrow bubbles.
        val layoutWidth = minOf(pair.width, contentMaxWidth)
        jSONMessageLayout = StaticLayout(pair.text!!,
            JSONmessagePaint,
            layoutWidth,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        return pair
    }

    private fun prepareStatus(messageItem: BaseChatAdapterItem<Long>) {
        // Only sent messages get a status icon.
        if (messageItem.type == MESSAGE_SEND_MESSAGE) {
            val item = messageItem.item as MessageUI
            // ERROR_SEND takes precedence over any status. Any other status leaves the previous
            // drawable in place.
            if (item.codeError == MessageUI.ERROR_SEND) {
                statusDrawable = ThemeHelper.getStatusErrorMessageDrawable(context)
            } else if (item.status == Message.STATUS_CREATE) {
                statusDrawable = ThemeHelper.getStatusUnsendMessageDrawable(context)
            } else if (item.status == Message.STATUS_SEND) {
                statusDrawable = ThemeHelper.getStatusCreateMessageDrawable(context)
            } else if (item.status == Message.STATUS_GET) {
                statusDrawable = ThemeHelper.getStatusSendMessageDrawable(context)
            }else if (item.status == Message.STATUS_READ) {
                statusDrawable = ThemeHelper.getStatusReadMessageDrawable(context)
            }
        } else {
            // Received and other items have no status icon, so no status space is reserved next to
            // the time.
            statusDrawable = null
        }
    }

    private fun returnSwipe() {
        // Nothing to animate at rest, so the call at the end of every touch event does nothing
        // outside a swipe.
        if (swipeDx == 0f) return
        // The reply decision is taken at release: with limitSwipe at −168 the bubble must be at
        // −134.4 or further.
        val replyCallbackEnable = swipeDx <= limitSwipe * 0.8

        with(swipeValueAnimator) {
            // Cancelling a running return first fires its cancel callback, which drops its
            // listeners without replying.
            cancel()
            removeAllListeners()
            setFloatValues(swipeDx, 0f)
            addListener(object: Animator.AnimatorListener  {
                override fun onAnimationStart(p0: Animator?) {}

                // The reply callback fires only after the bubble is back at 0 and only for swipes
                // that passed the threshold.
                override fun onAnimationEnd(p0: Animator?) {
                    disableSwipeVibrate = false
                    p0?.removeAllListeners()
                    // call listener
                    val messageUI = messageItem?.item as? MessageUI
                    if (messageUI != null && replyCallbackEnable) {
                        onMessagesListener?.replyMessage(messageUI.id)
                    }
                }

                // A cancelled return, for example from a reset, never triggers the reply.
                override fun onAnimationCancel(p0: Animator?) {
                    disableSwipeVibrate = false
                    p0?.removeAllListeners()
                }

                override fun onAnimationRepeat(p0: Animator?) {}
            })
            addUpdateListener {
                // Each frame moves the bubble and redraws.
                swipeDx = it.animatedValue as Float
                invalidate()
            }
            // The bubble returns over 300 ms.
            duration = 300
            start()
        }
    }

    override fun onTouchEvent(ev: MotionEvent?):Boolean{

        // The long press check stops on UP or CANCEL, and once the bubble is swiped past
        // blockSwipe.
        if (ev?.action == MotionEvent.ACTION_UP || (ev?.action == MotionEvent.ACTION_CANCEL) || swipeDx < blockSwipe)
            cancelCheckLongPress()

        // Uses the swipe state from before this event, so the parent stops intercepting from the
        // event after a swipe starts.
        parent?.requestDisallowInterceptTouchEvent(swipeMode)

        when(ev?.action){
            MotionEvent.ACTION_DOWN -> {
                previosTouchX = ev.x
                previosTouchY = ev.y
                tapOnCell = true
                // Starts the ripple at the finger position, if the background is a ripple.
                background?.let {
                    if (it is RippleDrawable){
                        it.setHotspot(ev.x, ev.y)
                        it.setVisible(true,true)
                    }
                }

               // Unsupported messages never start a long press.
               if (unsupportedMessageLayout == null)
                    startCheckLongPress()

                // The down event is passed to the voice cell in its own coordinates, outside
                // multiselect, so its controls can react.
                voiceCell?.apply {
                    if  (!getMultiselectMode() && Rect(this.left, this.top, this.right, this.bottom)
                           .contains(ev.x.toInt(),  ev.y.toInt())) {
                        val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                ev.x - this.left, ev.y - this.top, ev.metaState)
                        this.onTouchEvent(event)
                        event.recycle()
                    }
                }
                // Returning true keeps the MOVE and UP events of this gesture coming to this cell.
                return true
            }
            // A cancelled gesture ends the swipe; returnSwipe at the end brings the bubble back
            // without a reply.
            MotionEvent.ACTION_CANCEL -> swipeMode = false
            MotionEvent.ACTION_MOVE -> {
                // no swipe while the touch is over the voice cell
                var touchInDocV = true
                voiceCell?.apply {
                    val eventInCell = Rect(this.left, this.top, this.right, this.bottom)
                            .contains(ev.x.toInt(),  ev.y.toInt())
                    if (eventInCell) {

                        val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                ev.x - this.left, ev.y - this.top, ev.metaState)
                        // A move the voice cell consumes ends here; a move inside it that it does
                        // not consume still blocks the swipe.
                        if (this.onTouchEvent(event)) {
                            event.recycle()
                            return true
                        }
                        event.recycle()
                        touchInDocV = false
                    }
                }

                // only message items (MESSAGE_SEND_MESSAGE and MESSAGE_RECEIVE_MESSAGE) can be swiped
                if (!getMultiselectMode() && messageItem != null && !messageItem!!.delete &&
                    (messageItem!!.type == MESSAGE_RECEIVE_MESSAGE || messageItem!!.type == MESSAGE_SEND_MESSAGE)) {
                    val msg = (messageItem?.item) as? MessageUI

                    // Only messages with a positive localId can be swiped; others keep their
                    // place.
                    if ((msg?.localId ?: -1L) > 0 && touchInDocV ) {
                        val dx: Float = ev.x - previosTouchX
                        val dy: Float = ev.y - previosTouchY
                        // A swipe starts once the horizontal move exceeds toPx(2) and the vertical
                        // move.
                        if (!swipeMode && Math.abs(dx) > toPx(2f) && Math.abs(dx) > Math.abs(dy))
                            swipeMode = true

                        if (dx != 0f && swipeMode) {
                            // Each move adds its per-event delta to the offset.
                            swipeDx += dx
                            // Past 80% of the limit the device vibrates once and the offset is
                            // clamped at limitSwipe.
                            if (swipeDx < limitSwipe * 0.8) {
                                if (!disableSwipeVibrate) {
                                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                                    disableSwipeVibrate = true
                                }
                                if (swipeDx < limitSwipe)
                                    swipeDx = limitSwipe

                            }
                            else if (swipeDx > 0f) {
                                // A move back to the right stops at 0, so the bubble only ever
                                // slides left.
                                disableSwipeVibrate = false
                                swipeDx = 0f
                            }
                            invalidate()
                        }
                    }
                }

                previosTouchX = ev.x
                previosTouchY = ev.y
                return true
            }

            MotionEvent.ACTION_UP -> {
                var doNotClick = false

                // Releasing a swipe animates the bubble back and never counts as a click.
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
                    if (!getMultiselectMode()) {
                        // A tap on the avatar reports the author of a received message and is not
                        // a message click.
                        if (avatarView.visibility == View.VISIBLE && Rect(avatarView.left, avatarView.top, avatarView.right, avatarView.bottom).contains(ev.x.toInt(),  ev.y.toInt())) {
                            messageItem?.let {
                                // Only MESSAGE_RECEIVE_MESSAGE reports a user click, but any item
                                // still consumes the tap.
                                if (it.type == MESSAGE_RECEIVE_MESSAGE)
                                    onMessagesListener?.onUserClick((it.item as MessageUI).author)
                            }
                            doNotClick = messageItem != null
                        }
                        else if (replyMessage.mBounds.contains(ev.x.toInt(),  ev.y.toInt())) {
                            messageItem?.let {
                                if (it.type == MESSAGE_RECEIVE_MESSAGE
                                    || it.type == MESSAGE_SEND_MESSAGE) {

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
                            onMessagesListener?.onForwardChatClick(forwardChatId!!, forwardLocalId)
                            doNotClick = true
                        }
                        else if (documentCell != null) {
                            if (Rect(documentCell!!.left,  documentCell!!.top,
                                    documentCell!!.right, documentCell!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {
                                val event = MotionEvent.obtain(ev.downTime, ev.eventTime, ev.action,
                                        ev.x - documentCell!!.left, ev.y - documentCell!!.top, ev.metaState)
                                // The message click is suppressed only when the document cell
                                // consumes the tap.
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
                                doNotClick = geoCell!!.onTouchEvent(event)
                                // Map taps are also reported to the listener; for a forwarded
                                // message the header switches to the generic label and the
                                // original message is reported.
                                var msg = (messageItem!!.item) as MessageUI
                                if (msg.forwardMessage != null) {
                                    val forwardMessage = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)

                                    forwardAuthorLayout = StaticLayout(forwardMessage, userInfoTextPaint, ceil(userInfoTextPaint.measureText(
                                        forwardMessage)).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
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
                                // Route taps are handled like map taps and reported through the
                                // same geo callback.
                                doNotClick = routeCell!!.onTouchEvent(event)

                                var msg = (messageItem!!.item) as MessageUI
                                if (msg.forwardMessage != null) {
                                    val forwardMessage = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)
                                    forwardAuthorLayout = StaticLayout(forwardMessage, userInfoTextPaint, ceil(userInfoTextPaint.measureText(
                                        forwardMessage)).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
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
                                // The message click is suppressed only when the link cell consumes
                                // the tap.
                                doNotClick =  linkCell!!.onTouchEvent(event)
                                event.recycle()
                            }
                        }
                        else if (jSONMessageLayout != null) {
                            if (Rect(jSONMessageRect!!.left,  jSONMessageRect!!.top,
                                    jSONMessageRect!!.right, jSONMessageRect!!.bottom).contains( ev.x.toInt(), ev.y.toInt() )
                            ) {

                                // The tap is converted to coordinates relative to the text layout.
                                val x = jSONMessageRect!!.left.toFloat()
                                val y = jSONMessageRect!!.top.toFloat()
                                var addLen: Boolean
                                if (isSendMessage)
                                    addLen = (ev.x - x) >= 0
                                else
                                    addLen = (jSONMessageRect!!.right - ev.x) >= 0

                                if (ev.y.toInt() - y >= 0 && addLen) {
                                    // Finds the line under the tap, then the character offset on
                                    // it.
                                    val line: Int = jSONMessageLayout!!.getLineForVertical((ev.y.toInt() - y).toInt())
                                    var off = jSONMessageLayout!!.getOffsetForHorizontal(line, ev.x - x)
                                    var activePos: ActivePos? = null
                                    for (a in jsonMessageFetcher.posList) {
                                        // A picture matches offsets from one before its start to
                                        // its end: with start 10 and length 1, offsets 9 to 11
                                        // match.
                                        if (off >= a.start - 1 && off <= a.start + a.length) {
                                            activePos = a
                                            break
                                        }
                                    }
                                    // Picture positions belong to the forwarded original, so that
                                    // message is reported.
                                    var curMessageUi = (messageItem?.item as? MessageUI)?.let {
                                        if (it.forwardMessage != null) it.forwardMessage!! else it
                                    }
                                    if (activePos != null && curMessageUi != null) {
                                        onMessagesListener?.onPictureClick(curMessageUi, activePos.pos)
                                        doNotClick = true
                                    }
                                    else if (jsonMessageFetcher.currentImageText != null) {
                                        // With no picture hit, a clickable span at the offset is
                                        // opened as a link.
                                        var link = jsonMessageFetcher.currentImageText!!.getSpans(off , off, ClickableSpan::class.java)

                                        if ( !link.isNullOrEmpty()) {
                                            doNotClick = true
                                            try {
                                                // The span is cast to URLSpan, the kind the Linkify
                                                // pass adds.
                                                val u = Uri.parse((link.get(0) as URLSpan).url)
                                                val intent = Intent(Intent.ACTION_VIEW, u)
                                                // Passing the package name lets a browser reuse its
                                                // window for links opened from this app.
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

                    // A tap no inner part took becomes a message click.
                    if (!doNotClick)
                        onClickPress()
                }
            }
        }

        // Ends any swipe left over by a cancel, then clears the tap flag before the default
        // handling.
        returnSwipe()
        tapOnCell = false
        return super.onTouchEvent(ev)
    }
    /**
     * Values of BaseChatAdapterItem.type this cell draws; any other type draws nothing and
     * measures to height 0.
     */
    companion object {
        const val MESSAGE_DATE = 1
        const val MESSAGE_SYSTEM_MESSAGE = 2
        const val MESSAGE_SEND_MESSAGE = 3
        const val MESSAGE_RECEIVE_MESSAGE = 4
        const val MESSAGE_TITLE_NEW_MESSAGES = 5
    }
}

/**
 * One line telling what a message is, for reply boxes and the chat list: its text, or an icon and
 * the kind of media, or the event of a system message.
 */
internal fun messagePreview(context: Context, chatUtils: ChatUtils, chat: ChatUI?, message: MessageUI): CharSequence {
    // A deleted message shows only the deleted label, whatever its type.
    if (message.delete) return LocaleController().getStringInternal("text_message_is_deleted", R.string.text_message_is_deleted)
    // Forwarded messages preview the original.
    val msg = message.forwardMessage ?: message
    val content = (msg.message as? MessageUI.MessageContent<*>)?.content
    val text = when (msg.type) {
        // System and unsupported messages use the ChatUtils text as is, without an icon.
        MessageType.SYSTEM, MessageType.UNSUPPORTED -> return chatUtils.getSystemMessage(context, chat, msg, true)
        // JSON messages join their words with no separator; the when covers every MessageType, so
        // no default is needed.
        MessageType.JSON -> (content as List<*>).joinToString("") { (it as ImageWord).word }
        MessageType.LINK -> (content as Link).url
        // Documents show their file name; pictures, videos, voice, maps and routes show a
        // localized kind label.
        MessageType.DOCUMENT -> (content as BaseMedia).name
        MessageType.IMAGE -> LocaleController().getStringInternal("text_cell_photo", R.string.text_cell_photo)
        MessageType.VIDEO -> LocaleController().getStringInternal("text_cell_video", R.string.text_cell_video)
        MessageType.VOICE -> LocaleController().getStringInternal("text_cell_voice", R.string.text_cell_voice)
        MessageType.GPS -> LocaleController().getStringInternal("text_cell_location", R.string.text_cell_location)
        MessageType.ROUTE -> LocaleController().getStringInternal("text_cell_route", R.string.text_cell_route)
    }.replace('\n', ' ')
    // Types without a media icon get the plain text.
    val icon = ChatUtils.getMediaMessage(context, msg.type, toPx(16)) ?: return text
    // Icon first, then a space, then the text.
    return SpannableStringBuilder(icon).append(' ').append(text)
}
