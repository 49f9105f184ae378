package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.funtome.api.ui.components.ImageTextFetcher
import com.funtome.api.ui.components.InnerImages
import java.text.SimpleDateFormat

class ChatMessageCell @JvmOverloads constructor (context: Context,
                                                 attrs: AttributeSet?,
                                                 defStyleAttr: Int=0,
                                                 defStyleRes: Int=0): BaseCell(context, attrs, defStyleAttr, defStyleRes), InnerImages {

    companion object

    //MESSAGE
    private var messageItem: BaseChatAdapterItem<Long>? = null
    private var isSendMessage = false
    var onMessagesListener: ChatAdapter.OnMessagesListener? = null
    var multiselectArr: BooleanArray = booleanArrayOf(false)
    /**
     * Only index 0 is read, so an empty array throws here.
     */
    private val multiselectMode: Boolean get() = multiselectArr[0]
    var chat : ChatUI? = null
        set(value) {
            replyMessage.setChat(value)
            field = value
        }

    //AVATAR
    private val avatarView: ImageReceiverView = ImageReceiverView(getContext()).apply { visibility = GONE }
    var showAvatar = true

    //USER_INFO
    private var userInfoTextLayout: StaticLayout? = null
    private val userInfoTextPaint = ThemeHelper.getChatUserNameTextPaint(getContext())
    private val marginAboveUserInfo = toPx(8).toFloat()
    private val marginUnderUserInfo = toPx(8).toFloat()

    //SEND_TIME
    private var sendTimeTextLayout: StaticLayout? = null
    private val sendTimeTextPaint = ThemeHelper.getChatMessageTimeTextPaint(getContext())

    //MESSAGE
    private val JSONmessagePaint = ThemeHelper.getChatMessageTextPaint(getContext())
    private val systemMessagePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = toSp(14)
        typeface = ThemeHelper.getTypefaceRobotRegular(context)
        color = Color.BLACK
    }
    private val infoMessagePaint = ThemeHelper.getChatInfoTextPaint(getContext())
    private val jsonMessageFetcher: ImageTextFetcher = ImageTextFetcher(context.applicationContext, 9999)
    private val replyMessage: ReplyMessage = ReplyMessage(getContext())

    //DOCUMENT
    private var documentCell: DocumentMessageCell? = null

    //VOICE
    private var voiceCell: VoiceMessageCell? = null

    //IMAGE
    private var imageCell: ImageMessageCell? = null

    //VIDEO
    private var videoCell: VideoMessageCell? = null
    private val videoCellTextureView: TextureView = TextureView(getContext()).apply { visibility = GONE }

    //STATUS
    private val separatorWidth = toPx(2.5f)
    private val statusSize = toPx(8)

    private val avatarSize = toPx(40)
    private val messageSmallSpace = toPx(6)
    private val avatarLeftMargin = toPx(6)
    private val avatarTopMargin = toPx(6)
    private val messageSpace = toPx(60)
    private val maxMediaCellWidth = toPx(300)
    private val maxVideoImageCellWidth = toPx(400)
    private val marginAboveTime = toPx(3f)
    private val marginUnderTime = toPx(6).toFloat()
    /**
     * A negative margin pulls the time up under media content.
     */
    private val marginUnderTimeMedia = (-toPx(4)).toFloat()
    private val marginUnderReplyMessage = toPx(8).toFloat()
    private val minVideoSide = toPx(50)
    private val minImageSide = toPx(35)

    //BACKGROUND_MESSAGE
    private var cellHeight = 0
    private var measureCellWidht = 0
    private var maxMessageWidth = 0
    private var backgroundMessageRect: Rect? = null

    //FAST_REPLY
    private val fastReplyDrawable = ThemeHelper.getFastReplyDrawable(getContext())
    private val startReplyIconMargin = toPx(4f)
    private val fastReplySize = toPx(30f)
    private val limitSwipe = -toPx(56f)
    private val blockSwipe = -toPx(8f)
    private val swipeValueAnimator = ValueAnimator()
    private val fastReplyRectF = RectF()
    private val fastReplyPaint = Paint().apply {
        isAntiAlias = true
        color = Color.BLACK
    }
    var dissmisAvatar = false

    //SHADOW TIME
    private val shadowTimeFrame = RectF()
    private val shadowTimePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#80000000")
    }

    init {
        // Throws if App.applicationComponent is still null when the cell is created.
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
    }

    /**
     * Returns null when neither a video cell nor an image cell exists.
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

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if(!dissmisAvatar) {
            avatarView.layout(avatarLeftMargin, avatarTopMargin,
                              avatarLeftMargin + avatarSize, avatarTopMargin + avatarSize)
        }

        // Redraws only when the bounds actually changed.
        if (changed) invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureCellWidht = MeasureSpec.getSize(widthMeasureSpec)
        // This must run before fillAllFields. The name and time layouts are skipped while
        // maxMessageWidth is not positive. For example, with a 1080 px cell and toPx(60) = 180, it
        // is 900.
        maxMessageWidth = measureCellWidht - if(dissmisAvatar)toPx(16) else messageSpace
        // Height is computed only while it is still zero. Later measures reuse the cached value
        // even if the width changed, so content changes must clear it for the cell to grow or
        // shrink.
        if (cellHeight == 0) {
            cellHeight = fillAllFields()
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight)
    }

    override fun onLongPress() {
        ((messageItem?.item) as? MessageUI)?.let {
            onMessagesListener?.onMessageLongClick(it.id)
        }
    }

    private fun onClickPress() {
        ((messageItem?.item) as? MessageUI)?.let {
            isPressed = true
            onMessagesListener?.onMessageClick(it.id)
        }
    }


    private fun fillAllFields(): Int {
        var cellHeight = 0
        messageItem?.let { chatAdapterItem ->
            prepareStatus(chatAdapterItem)
            val sendTimeHeight = prepareSendMessageTime(chatAdapterItem)

            // This reduces to !isSendMessage && showAvatar. Sent messages never get an author
            // line.
            val pair = if(!isSendMessage &&(isSendMessage || showAvatar)) prepareUserInfo(chatAdapterItem) else null
            val userInfoHeight = pair?.first ?: 0

            updateAvatar(chatAdapterItem)

            if(userInfoHeight != 0) {
                cellHeight += (marginUnderUserInfo + userInfoHeight + marginAboveUserInfo).toInt()
            }

            cellHeight += prepareMessage(chatAdapterItem)

            // The time block is counted only for plain messages. No voice, document, image or
            // video cell may be present.
            if(sendTimeHeight != 0
                    && voiceCell == null && documentCell == null && imageCell == null && videoCell == null) {
                cellHeight += (marginAboveTime + sendTimeHeight + marginUnderTime).toInt()
            }

            // Lays the author name out again when it is wider than the message background
            if (pair != null
                 && (backgroundMessageRect?.width() ?: 0) < pair.second.toFloat() - 2 * marginAboveUserInfo) {
                // Lays the name out again with the background width as a fixed width. The height
                // added above is kept, and the returned pair is not used.
                prepareUserInfo(chatAdapterItem, backgroundMessageRect?.width())
            }
        }
        return cellHeight
    }

    fun updateMessage(messageItem: BaseChatAdapterItem<Long>) {
        // Type 3 marks the message as sent. Type 4 elsewhere enables the avatar and the author
        // name.
        isSendMessage = messageItem.type == 3
        this.messageItem = messageItem

        // While detached, only the item is stored. Fields are filled on the next measure.
        if(isAttachedToWindow) {
            resetAllCells()
            fillAllFields()
            invalidate()
        }
    }

    fun updateStatus(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem
        prepareStatus(messageItem)
        invalidate()
    }

    fun updateMessageTime(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem
        prepareSendMessageTime(messageItem)
        invalidate()
    }

    fun updateCountViews(messageItem: BaseChatAdapterItem<Long>) {
        // This throws a ClassCastException when the item is not a MessageUI. JSON and LINK
        // messages are rebuilt completely, and other types only refresh the time.
        when ((messageItem.item as MessageUI).type) {
            MessageType.JSON,
            MessageType.LINK -> updateMessage(messageItem)

            else -> updateMessageTime(messageItem)
        }
    }

    fun updateAvatar(messageItem: BaseChatAdapterItem<Long>) {
        this.messageItem = messageItem

        // The avatar is shown only when all three conditions hold. Any other case hides it, so a
        // reused cell does not keep a previous avatar.
        if(messageItem.type == 4 && showAvatar && !dissmisAvatar) {
            val msgUi = (messageItem.item as MessageUI)
            avatarView.visibility = View.VISIBLE
            // Uses the application context so the load is not tied to this view's context. The
            // placeholder and the loaded image are the same resource, and disk caching is off.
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

        if(messageItem.type == 4 && !dissmisAvatar) {
            val message = messageItem.item as MessageUI

            val deletePart = if(message.author.active) "" else LocaleController().getStringInternal(
                "txt_user_deleted_prefix", R.string.txt_user_deleted_prefix)
            // Newlines become spaces so the name stays on a single line.
            val userInfo = message.author.name?.replace('\n', ' ') + deletePart

            val availableWidth: Int
            if(stableWidth != null) availableWidth = stableWidth
            else availableWidth = maxMessageWidth - messageSpace - toPx(24)

            // When the width is not positive, (0, 0) is returned and the previous
            // userInfoTextLayout stays in place.
            if (availableWidth > 0) {
                val userInfoTextLayoutTxt = TextUtils.ellipsize(userInfo, userInfoTextPaint, availableWidth.toFloat() - toPx(12), TextUtils.TruncateAt.END)
                // The layout width equals the measured text width, so the returned width is the
                // ellipsized name's own width.
                userInfoTextLayout = StaticLayout(
                    userInfoTextLayoutTxt, userInfoTextPaint, userInfoTextPaint.measureText(userInfoTextLayoutTxt.toString()).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

                userInfoHeight += userInfoTextLayout!!.height
                userInfoWidth += userInfoTextLayout!!.width
            }
        }
        return Pair(userInfoHeight, userInfoWidth)
    }

    private fun prepareSendMessageTime(messageItem: BaseChatAdapterItem<Long>): Int {
        var sendTimeHeight = 0

        if(messageItem.type == 4
                || messageItem.type == 3) {

            val message = messageItem.item as MessageUI
            val result = SpannableStringBuilder()

            // Edited messages get a localized prefix before the same formatted create time.
            val spannable = if(message.editTime != null) {
                val editTime = LocaleController().getStringInternal("txt_edited_message", R.string.txt_edited_message)
                val timeString = LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H)
                "$editTime ${SimpleDateFormat(timeString, context.resources.configuration.locale).format(message.createTime)}"
            }else {
                val timeString = LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H)
                SimpleDateFormat(timeString, context.resources.configuration.locale).format(message.createTime)
            }

            result.append(spannable)

            // Before the first measure no layout is built. The height returned is 0, and any
            // earlier sendTimeTextLayout is kept.
            if(maxMessageWidth > 0) {
                sendTimeTextLayout = StaticLayout(result, sendTimeTextPaint,
                    sendTimeTextPaint.measureText(result.toString()).toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
                sendTimeHeight += sendTimeTextLayout!!.height
            }
        }

        return sendTimeHeight
    }

}
