package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.funtome.api.ui.components.ImageTextFetcher
import com.funtome.api.ui.components.InnerImages

import javax.inject.Inject

class ChatMessageCell : BaseCell, InnerImages {

    @Inject
    lateinit var chatUtils: ChatUtils
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Each constructor body runs after every property initializer, so videoCellTextureView already
     * exists when it is added here. The three bodies repeat the same setup and must be kept in
     * step.
     */
    constructor(context: Context) : super(context) {
        // Throws if App.applicationComponent has not been set, so the component must be built
        // before any cell is created.
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        // The texture view is added once here and starts GONE, so it stays in the hierarchy and
        // only its visibility changes.
        addView(videoCellTextureView)
        // A ViewGroup skips its own onDraw by default; without this the cell would draw only its
        // children.
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        App.applicationComponent!!.inject(this)
        isClickable = true
        isHapticFeedbackEnabled = true
        addView(videoCellTextureView)
        setWillNotDraw(false)
    }

    private var imageCell: ImageMessageCell? = null
    private var videoCell: VideoMessageCell? = null
    private var voiceCell: VoiceMessageCell? = null
    private var documentCell: DocumentMessageCell? = null
    private var routeCell: RouteMessageCell? = null
    private var linkCell: LinkMessageCell? = null
    private var geoCell: GeoMessageCell? = null

    private var tapOnCell = false
    private var multiselectArr = booleanArrayOf(false)
    private var showAvatar = true
    private var dissmisAvatar = false

    private val userInfoTextPaint = ThemeHelper.getChatUserNameTextPaint(context)
    private val marginAboveUserInfo: Float = toPx(8).toFloat()
    private val marginUnderUserInfo: Float = toPx(8).toFloat()
    private val sendTimeTextPaint = ThemeHelper.getChatMessageTimeTextPaint(context)
    private val JSONmessagePaint = ThemeHelper.getChatMessageTextPaint(context)
    private val systemMessagePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = toSp(14)
        typeface = ThemeHelper.getTypefaceRobotRegular(context)
        color = Color.BLACK
    }
    private val infoMessagePaint = ThemeHelper.getChatInfoTextPaint(context)

    private val replyMessage = ReplyMessage(context)

    private var measureCellWidht = 0
    private var isSendMessage = false

    private val statusSize = toPx(8)
    private val avatarSize = toPx(40)
    private val messageSmallSpace = toPx(6)
    private val avatarLeftMargin = toPx(6)
    private val avatarTopMargin = toPx(6)
    private val messageSpace = toPx(60)
    private var maxMessageWidth = 0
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
    /**
     * Negative, unlike marginUnderTime: for media it pulls the following content up by 4dp instead
     * of adding space.
     */
    private val marginUnderTimeMedia = -toPx(4).toFloat()
    private val marginUnderReplyMessage: Float = toPx(8).toFloat()
    private val minVideoSide = toPx(50)
    private val minImageSide = toPx(35)
    private var cellHeight: Int = 0

    private val separatorWidth = toPx(2.5f)
    private var leftMarginForForwardSeparator = 0

    private val fastReplyDrawable = ThemeHelper.getFastReplyDrawable(context)
    private val startReplyIconMargin = toPx(4f)
    private val fastReplySize = toPx(30f)
    private var previosTouchX = 0f
    private var previosTouchY = 0f
    private var disableSwipeVibrate = false
    private var swipeDx = 0f
    // Swipe offsets are negative: the cell is dragged to the left for a fast reply
    private val limitSwipe = -toPx(56f)
    /**
     * Both swipe bounds are negative; blockSwipe (-8dp) is much closer to zero than limitSwipe
     * (-56dp).
     */
    private val blockSwipe = -toPx(8f)
    private val swipeValueAnimator = ValueAnimator()
    private val fastReplyRectF = RectF()
    private val fastReplyPaint = Paint().apply { isAntiAlias = true; color = Color.BLACK }

    private var swipeMode = false
    private val shadowTimeFrame = RectF()
    /**
     * Alpha 0x80 over black, a half-transparent backing behind the time text.
     */
    private val shadowTimePaint = Paint().apply { isAntiAlias = true; color = Color.parseColor("#80000000")}

    private var userInfoTextLayout: StaticLayout? = null
    private var infoMessageLayout: StaticLayout? = null
    private var jSONMessageLayout: StaticLayout? = null
    private var unsupportedMessageLayout: StaticLayout? = null
    private var sendTimeTextLayout: StaticLayout? = null
    private var forwardAuthorLayout: StaticLayout? = null
    private var deleteMessageLayout: StaticLayout? = null
    private val avatarView = ImageReceiverView(context).apply { visibility = View.GONE }
    private val videoCellTextureView = TextureView(context).apply { visibility = View.GONE }
    private var statusDrawable: Drawable?= null
    private var systemMessageLayout: StaticLayout? = null
    private var onMessagesListener: ChatAdapter.OnMessagesListener? = null
    private var chat: ChatUI? = null
    private var messageItem: BaseChatAdapterItem<Long>? = null
    private var deleteMessageRect: Rect? = null
    /**
     * Built on the application context, so the fetcher keeps no reference to the Activity that
     * hosts this cell.
     */
    private val jsonMessageFetcher = ImageTextFetcher(context.applicationContext, 9999)
    private var forwardLocalId: Long? = null
    private var forwardChatId: String? = null

    /**
     * These codes must stay distinct from each other, since each one names a different kind of
     * row.
     */
    companion object {
        const val MESSAGE_DATE = 1
        const val MESSAGE_SYSTEM_MESSAGE = 2
        const val MESSAGE_SEND_MESSAGE = 3
        const val MESSAGE_RECEIVE_MESSAGE = 4
        const val MESSAGE_TITLE_NEW_MESSAGES = 5
    }
}
