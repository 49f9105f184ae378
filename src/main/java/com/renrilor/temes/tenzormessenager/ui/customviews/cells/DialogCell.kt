package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

/**
 * A row of the chat list, 72dp high and drawn by hand: the avatar, the chat name with a mute
 * mark, the time and status of the last message, the last message (or who is typing), and the
 * unread count or a pin mark.
 */
class DialogCell : ViewGroup {

    @Inject
    lateinit var chatsAndMessagesService: ChatsAndMessagesService
    @Inject
    lateinit var chatUtils: ChatUtils
    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var application: Application

    private var chat: ChatUI? = null
    private val avatarView = ImageReceiverView(context)
    private val avatarSize = 56.toPx()
    private val textLeft = 76.toPx()
    private val rightMargin = 16.toPx()
    private val iconSize = 16.toPx()
    private val namePaint = ThemeHelper.getDialogsChatNameTextPaint(context)
    private val messagePaint = ThemeHelper.getDialogsMessagePaint(context)
    private val timePaint = ThemeHelper.getDialogsTimeTextPaint(context)
    private val countPaint = ThemeHelper.getDialogsMessageCountTextPaint(context)
    private val countPaintBackground = Paint(Paint.ANTI_ALIAS_FLAG)
    private val separatorPaint = Paint().apply {
        strokeWidth = 0.5f.toPx()
        color = Color.parseColor("#e2e2e2")
    }
    private var nameLayout: StaticLayout? = null
    private var messageLayout: StaticLayout? = null
    private var timeLayout: StaticLayout? = null
    private var countLayout: StaticLayout? = null
    private var statusDrawable: Drawable? = null
    private var userEvents: String? = null
    private val eventsAnchor get() = "${chat?.id}dialog"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        App.applicationComponent!!.inject(this)
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 72.toPx())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val top = (measuredHeight - avatarSize) / 2
        avatarView.layout(8.toPx(), top, 8.toPx() + avatarSize, top + avatarSize)
        // The texts are ellipsized to the width, so they are built once it is known.
        if (changed) chat?.let { fillView(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        avatarView.parentView = this
        listenUserEvents()
    }

    override fun onDetachedFromWindow() {
        chat?.let { chatsAndMessagesService.removeChatEventListener(it.id, eventsAnchor) }
        avatarView.parentView = null
        super.onDetachedFromWindow()
    }

    fun fillView(chat: ChatUI) {
        if (this.chat?.id != chat.id) {
            this.chat?.let { chatsAndMessagesService.removeChatEventListener(it.id, eventsAnchor) }
            userEvents = null
            this.chat = chat
            if (isAttachedToWindow) listenUserEvents()
        }
        updateAvatar(chat)
        if (measuredWidth == 0) return
        updateMessageCount(chat)
        updateMessage(chat)
        updateChatName(chat)
    }

    fun updateChatName(chat: ChatUI) {
        this.chat = chat
        val width = measuredWidth - textLeft - rightMargin - (timeLayout?.width ?: 0) - if (chat.mute) iconSize * 2 else 0
        nameLayout = singleLine(chatUtils.prepareChatName(chat), namePaint, width)
        invalidate()
    }

    fun updateAvatar(chat: ChatUI) {
        this.chat = chat
        ViewUtils.fillChatAvatar(context.applicationContext, chatUtils.prepareChatAvatar(chat), avatarView, avatarSize, chat.type, null)
        invalidate()
    }

    /** The last message with its time and status; while someone types, who does it instead. */
    fun updateMessage(chat: ChatUI) {
        this.chat = chat
        val message = chat.lastMessageUI
        val time = message?.createTime ?: chat.lastMessageAt
        timeLayout = time?.let {
            val format = if (DateUtils.isToday(it.time)) LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H)
            else LocaleController().getStringInternal("chatDate", R.string.chatDate)
            singleLine(SimpleDateFormat(format, context.resources.configuration.locale).format(it), timePaint, measuredWidth / 3)
        }
        updateStatus(chat)
        val text = SpannableStringBuilder()
        if (userEvents != null) {
            text.append(userEvents)
        } else if (message != null) {
            // In groups and channels the author goes first, unless the message is an event.
            if (chat.type != ChatType.DIALOG && message.type != MessageType.SYSTEM) {
                val author = if (chatUtils.isMyMessage(message)) LocaleController().getStringInternal("text_you", R.string.text_you) else message.author.name
                if (!author.isNullOrEmpty()) text.append(author.replace('\n', ' ')).append(": ")
            }
            text.append(messagePreview(context, chatUtils, chat, message))
        }
        messageLayout = singleLine(text, messagePaint, measuredWidth - textLeft - rightMargin - countWidth(chat))
        if (nameLayout != null) updateChatName(chat)
        invalidate()
    }

    /** The status of the last message when it is mine: error, not sent, created, sent or read. */
    fun updateStatus(chat: ChatUI) {
        this.chat = chat
        val message = chat.lastMessageUI
        statusDrawable = if (message == null || !chatUtils.isMyMessage(message)) null
        else if (message.codeError == MessageUI.ERROR_SEND) ThemeHelper.getStatusErrorMessageDrawable(context)
        else when (message.status) {
            Message.STATUS_CREATE -> ThemeHelper.getStatusUnsendMessageDrawable(context)
            Message.STATUS_SEND -> ThemeHelper.getStatusCreateMessageDrawable(context)
            Message.STATUS_GET -> ThemeHelper.getStatusSendMessageDrawable(context)
            Message.STATUS_READ -> ThemeHelper.getStatusReadMessageDrawable(context)
            else -> null
        }
        invalidate()
    }

    /** The unread count, grey in a muted chat. */
    fun updateMessageCount(chat: ChatUI) {
        val widthChanged = countWidth(chat) != countWidth(this.chat ?: chat)
        this.chat = chat
        countLayout = if (chat.newMessageCount > 0) singleLine(chat.newMessageCount.toString(), countPaint, measuredWidth) else null
        countPaintBackground.color = if (chat.mute) Color.parseColor("#c7c7cc") else ContextCompat.getColor(context, R.color.fill_blue)
        if (widthChanged && messageLayout != null) updateMessage(chat)
        invalidate()
    }

    private fun countWidth(chat: ChatUI) = if (chat.newMessageCount > 0 || chat.pin) 40.toPx() else 0

    private fun listenUserEvents() {
        val chat = chat ?: return
        chatsAndMessagesService.addChatEventListener(chat.id, eventsAnchor, object : ChatsAndMessagesService.ChatEventListener {
            override fun onNewChatEvent(events: List<ChatUserEvent>, anchorId: String) {
                val current = this@DialogCell.chat ?: return
                if (anchorId != eventsAnchor) return
                userEvents = if (events.isEmpty()) null else ChatUtils.getUserChatEvent(context, events)
                updateMessage(current)
            }
        })
    }

    private fun singleLine(text: CharSequence, paint: TextPaint, width: Int): StaticLayout? {
        if (width <= 0) return null
        val line = TextUtils.ellipsize(text, paint, width.toFloat(), TextUtils.TruncateAt.END)
        return StaticLayout(line, paint, Math.min(width, Math.ceil(Layout.getDesiredWidth(line, paint).toDouble()).toInt()),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
    }

    override fun onDraw(canvas: Canvas) {
        val chat = chat ?: return
        canvas.save()
        canvas.translate(avatarView.left.toFloat(), avatarView.top.toFloat())
        avatarView.draw(canvas)
        canvas.restore()

        val topLine = 14.toPx().toFloat()
        val bottomLine = measuredHeight - 14.toPx().toFloat()
        var right = measuredWidth - rightMargin.toFloat()
        timeLayout?.let {
            right -= it.width
            draw(canvas, it, right, topLine)
        }
        statusDrawable?.let {
            right -= iconSize + 4.toPx()
            drawIcon(canvas, it, right, topLine + ((timeLayout?.height ?: iconSize) - iconSize) / 2f)
        }
        nameLayout?.let {
            draw(canvas, it, textLeft.toFloat(), topLine)
            if (chat.mute) drawIcon(canvas, ThemeHelper.getDialogsMuteChatDrawable(context), textLeft + it.width + 4f.toPx(), topLine + (it.height - iconSize) / 2f)
        }
        messageLayout?.let { draw(canvas, it, textLeft.toFloat(), bottomLine - it.height) }

        val count = countLayout
        if (count != null) {
            val height = count.height + 4.toPx()
            val width = Math.max(height, count.width + 12.toPx()).toFloat()
            val left = measuredWidth - rightMargin - width
            val top = bottomLine - height
            canvas.drawRoundRect(left, top, left + width, bottomLine, height / 2f, height / 2f, countPaintBackground)
            draw(canvas, count, left + (width - count.width) / 2, top + 2.toPx())
        } else if (chat.pin) {
            drawIcon(canvas, ThemeHelper.getDialogsPinChatDrawable(context), measuredWidth - rightMargin - iconSize.toFloat(), bottomLine - iconSize)
        }

        canvas.drawLine(textLeft.toFloat(), measuredHeight - separatorPaint.strokeWidth / 2f, measuredWidth.toFloat(),
                measuredHeight - separatorPaint.strokeWidth / 2f, separatorPaint)
    }

    private fun draw(canvas: Canvas, layout: StaticLayout, x: Float, y: Float) {
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
    }

    private fun drawIcon(canvas: Canvas, drawable: Drawable, x: Float, y: Float) {
        drawable.setBounds(x.toInt(), y.toInt(), x.toInt() + iconSize, y.toInt() + iconSize)
        drawable.draw(canvas)
    }
}
