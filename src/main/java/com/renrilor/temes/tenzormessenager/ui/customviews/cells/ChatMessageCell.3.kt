package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatAdapter
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.funtome.api.ui.components.InnerImages
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlin.math.abs

class ChatMessageCell @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr), InnerImages {

    /**
     * This single TextureView is handed to every VideoMessageCell that this cell creates.
     */
    private val videoCellTextureView: TextureView

    @Inject
    lateinit var chatUtils: ChatUtils

    private var maxMessageWidth = 0
    private var isSendMessage = false
    private var measureCellWidht = 0
    private var dissmisAvatar = false
    private var leftMarginForForwardSeparator = 0
    private var systemMessageLayout: StaticLayout? = null
    private var infoMessageLayout: StaticLayout? = null
    private var sendTimeTextLayout: StaticLayout? = null
    private var userInfoTextLayout: StaticLayout? = null
    private var unsupportedMessageLayout: StaticLayout? = null
    private var forwardAuthorLayout: StaticLayout? = null
    private var jSONMessageLayout: StaticLayout? = null
    private var deleteMessageLayout: StaticLayout? = null

    private var imageCell: ImageMessageCell? = null
    private var videoCell: VideoMessageCell? = null
    private var documentCell: DocumentMessageCell? = null
    private var voiceCell: VoiceMessageCell? = null
    private var linkCell: LinkMessageCell? = null
    private var geoCell: GeoMessageCell? = null
    private var routeCell: RouteMessageCell? = null

    private var messageItem: BaseChatAdapterItem<Long>? = null
    private var chat: ChatUI? = null
    private var onMessagesListener: ChatAdapter.OnMessagesListener? = null

    /**
     * Its top is always 0; only text-like bodies are extended by the time row.
     */
    private var backgroundMessageRect: Rect? = null
    private var jSONMessageRect: Rect? = null
    private var unsupportedMessageRect: Rect? = null
    private var deleteMessageRect: Rect? = null
    private val avatarSize: Int
    private val messageSpace: Int
    private val messageSmallSpace: Int
    private val avatarLeftMargin: Int                   // отступ аватара от левого края экрана
    private val backgroundMediaMargin = toPx(4f)        // отступ между имиджем, документом и бэкграундом
    private val backgroundJSONHMargin = toPx(8f)        // отступ между текстом и бэкграундом
    private val backgroundJSONVMargin = toPx(8f)        // отступ между текстом и бэкграундом
    private val maxMediaCellWidth: Int                  // максимальная ширина ячейки для медиафайлов
    private val maxVideoImageCellWidth: Int             // максимальная ширина ячейки для видео и изображений
    private val userInfoTextPaint: TextPaint            // текст инфы о пользователе
    private val JSONmessagePaint: TextPaint             // текст самого сообщения
    private val systemMessagePaint: TextPaint           // текст системного сообщения
    private val infoMessagePaint: TextPaint             // текст информационной инфы дня(сегодня\вчера...н еделя...)
    private val marginAboveUserInfo: Float
    private val marginUnderUserInfo: Float
    private val marginAboveTime: Float
    private val marginUnderTime: Float
    private val marginUnderReplyMessage: Float
    private val separatorWidth: Float                   // ширина разделителя
    private val minVideoSide: Int
    private val minImageSide: Int
    private val statusSize: Int                         // размер иконки статуса
    private val replyMessage: ReplyMessage

    /**
     * Measures a message item, lays out its parts and returns the height it takes.
     */
    private fun prepareMessage(messageItem: BaseChatAdapterItem<Long>): Int {
        var i = 0
        when (messageItem.type) {
            // date separator
            1 -> {
                // For type 1 the sort attribute must be epoch milliseconds as a Long, or the cast
                // throws.
                val time = messageItem.sortAttribute as Long
                val text = if (DateUtils.isToday(time))
                    LocaleController().getStringInternal("text_today", R.string.text_today)
                else {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(time)
                    val currentYear = Calendar.getInstance()
                    // The year is compared in the device's default time zone, the one
                    // Calendar.getInstance() uses.
                    if (calendar.get(Calendar.YEAR) == currentYear.get(Calendar.YEAR)) {
                        SimpleDateFormat(LocaleController().getStringInternal("chatDate", R.string.chatDate), context.applicationContext.resources.configuration.locale).format(Date(time))
                    } else {
                        SimpleDateFormat(LocaleController().getStringInternal("chatFullDate", R.string.chatFullDate), context.applicationContext.resources.configuration.locale).format(Date(time))
                    }
                }

                // The width equals the measured text width, so the layout is a single line.
                infoMessageLayout = StaticLayout(
                        text as CharSequence,
                        infoMessagePaint,
                        infoMessagePaint.measureText(text.toString()).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
                )
                // The separator height is a fixed 36dp regardless of the text layout height.
                i += toPx(36)
            }
            // messages
            3, 4 -> {
                val message = messageItem.item as MessageUI
                var messageUI = message
                val forwardMessage = message.forwardMessage
                // For a forwarded message the content and type come from the forwarded original
                // (messageUI). The id and the delete flag still come from the outer message.
                if (forwardMessage != null) {
                    // Newlines become spaces so the name stays on one line. When the name is null,
                    // the generic forwarded text is used and no deleted suffix is added.
                    val nameSuffix = if (forwardMessage.author.active) "" else
                        LocaleController().getStringInternal("txt_user_deleted_prefix", R.string.txt_user_deleted_prefix)
                    val name = forwardMessage.author.name?.let { it.replace('\n', ' ') + nameSuffix }
                            ?: LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)

                    forwardAuthorLayout =
                            StaticLayout(name, userInfoTextPaint, userInfoTextPaint.measureText(name).toInt(),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                    messageUI = forwardMessage
                }
                // 0f means there is no forward header. The JSON branch tests forwardAuthorWidth !=
                // 0f for that. forwardAuthorLayout is assigned only for forwarded messages;
                // otherwise the value it already holds is used here.
                val forwardAuthorWidth = forwardAuthorLayout?.let { it.width + separatorWidth + marginAboveUserInfo }
                        ?: 0f
                // Deleted messages never show a reply. A reply that points at a forwarded message
                // shows the forwarded original instead.
                val replyTo = if (!message.delete) {
                    message.replyMessage?.forwardMessage ?: message.replyMessage
                } else {
                    null
                }
                // This is the left inset for received messages. With an avatar margin of 8 and an
                // avatar of 36: 8 * 2 + 36 = 52.
                val smallSpace: Int = if (dissmisAvatar) {
                    messageSmallSpace
                } else {
                    avatarLeftMargin * 2 + avatarSize
                }
                // This is the vertical space from the cell top down to the reply or content.
                // Example with a reply: margin 4, user info height 20, under 4, above 6 gives 6 +
                // (4 + 20 + 4 + 6) = 40.
                val infoAndReplySpaceLeft = if (userInfoTextLayout == null) {
                    backgroundMediaMargin.toInt() + if (replyTo != null) marginAboveUserInfo.toInt() else 0
                } else {
                    (if (replyTo != null) marginAboveUserInfo.toInt() else 0) +
                            (backgroundMediaMargin + userInfoTextLayout!!.height + marginUnderUserInfo + marginAboveUserInfo).toInt()
                }
                val timeHeight = (sendTimeTextLayout?.height ?: 0) + marginUnderTime + marginAboveTime
                val forwardAuthorHeight = (forwardAuthorLayout?.let { it.height + marginUnderUserInfo + marginAboveUserInfo }
                        ?: 0f).toInt()
                i = forwardAuthorHeight
                // top of the message content
                var contentTop = forwardAuthorHeight + infoAndReplySpaceLeft
                // marginAboveUserInfo goes only into the total height, because contentTop already
                // includes it through infoAndReplySpaceLeft.
                if (replyTo != null) {
                    i += replyMessage.calcHeight + marginAboveUserInfo.toInt() + marginUnderReplyMessage.toInt()
                    contentTop += replyMessage.calcHeight + marginUnderReplyMessage.toInt()
                }
                // Sent messages are anchored to the right edge. With a cell width of 1080,
                // maxMessageWidth 800 and margin 4, content starts at 284.
                val contentLeft = if (isSendMessage) {
                    measureCellWidht - maxMessageWidth + backgroundMediaMargin.toInt()
                } else {
                    (smallSpace + backgroundMediaMargin).toInt()
                }
                // Assigned only when there is a forward header; otherwise it keeps its previous
                // value.
                if (forwardAuthorLayout != null) {
                    leftMarginForForwardSeparator = contentLeft
                }

                val maxAvailableMessageWidht = maxMessageWidth.toFloat()
                // Example: maxMessageWidth 800, margin 4 and messageSmallSpace 8 give 800 - 8 - 8
                // = 784.
                val maxContentAvailableWidth = (maxAvailableMessageWidht - 2 * backgroundMediaMargin - messageSmallSpace)

                // This is the minimum bubble width that fits the user name plus 20dp, or the time
                // and status icon with their padding. The JSON branch grows the background to at
                // least this width.
                val maxDeleteMessageLength = Math.max(
                        (userInfoTextLayout?.width ?: 0) + toPx(20),
                        (sendTimeTextLayout?.width ?: 0) + messageSmallSpace * 2 + statusSize + toPx(12))
                // Media branches overwrite this with their own width. It then becomes the
                // provisional right edge of the reply box.
                var widthTextMessage = maxContentAvailableWidth - marginAboveUserInfo - separatorWidth
                var textHeightMessage = 0
                var textOffsetX = 0
                if (message.delete) {
                    // The icon is a mutated copy of the theme drawable, so setBounds does not
                    // change other users of that drawable.
                    val spanBuilder = SpannableStringBuilder()

                    //add deleted message icon
                    val drawableIcon =
                            ThemeHelper.getDeleteMessageDrawable(context).constantState!!.newDrawable().mutate()
                    // The width is fixed at 16dp and the height follows the aspect ratio. A 24x32
                    // drawable gives 16x21.
                    val iconSize = toPx(16)
                    val iconHeight = (drawableIcon.intrinsicHeight * iconSize).toFloat() / drawableIcon.intrinsicWidth
                    drawableIcon.setBounds(0, 0, iconSize, iconHeight.toInt())
                    //now append the text and set the drawable
                    val imageSpan = ImageSpan(drawableIcon)
                    // The placeholder character is drawn as the icon. Two spaces separate it from
                    // the text.
                    val string = SpannableString("i")
                    string.setSpan(imageSpan, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.append(string)
                    spanBuilder.append("  ")
                    spanBuilder.append(LocaleController().getStringInternal("text_message_is_deleted", R.string.text_message_is_deleted))

                    // iconSize is added because measureText counts the placeholder, not the icon.
                    // Text longer than the cell minus messageSpace wraps.
                    deleteMessageLayout = StaticLayout(spanBuilder,
                            JSONmessagePaint,
                            Math.min(
                                    (JSONmessagePaint.measureText(spanBuilder.toString()) + iconSize).toInt(),
                                    measureCellWidht - messageSpace
                            ),
                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

                    textOffsetX = (if (isSendMessage == true) {
                        measureCellWidht - (if ((forwardAuthorLayout?.width ?: 0) > (deleteMessageLayout?.width
                                        ?: 0)) (forwardAuthorLayout?.width
                                ?: 0) else (deleteMessageLayout?.width ?: 0)) - backgroundJSONHMargin - messageSmallSpace
                    } else {
                        smallSpace + backgroundJSONHMargin + 0
                    }).toInt()

                    // This holds the top y coordinate of the text, not a height.
                    textHeightMessage =
                            contentTop + (backgroundJSONVMargin - backgroundMediaMargin).toInt()

                    val right = textOffsetX + (deleteMessageLayout?.width ?: 0)
                    val bottom = textHeightMessage + (deleteMessageLayout?.height ?: 0)

                    this.deleteMessageRect = Rect(textOffsetX, textHeightMessage, right, bottom)

                    // Every background starts at y = 0. This one includes the time row directly.
                    backgroundMessageRect = Rect(
                            (textOffsetX - backgroundJSONHMargin).toInt(),
                            0,
                            (right + backgroundJSONHMargin).toInt(),
                            bottom + timeHeight.toInt())

                    // This early return skips reply placement, the time-row extension,
                    // forward-header ellipsizing and the final widening for the reply. The height
                    // counts only the forward header, the deleted-text layout and three media
                    // margins, because deleted messages never get a reply block.
                    return i + ((deleteMessageLayout?.height
                            ?: 0) + backgroundMediaMargin * 3).toInt()
                } else {
                    when (messageUI.type) {
                        MessageType.JSON -> {
                            // The code below dereferences jSONMessageLayout with !!, so this call
                            // has to leave it non-null.
                            prepareJSONMessage(messageUI, (maxContentAvailableWidth - backgroundJSONHMargin * 2).toInt())
                            // The wider of the forward header and the text decides where a sent
                            // bubble's text starts. That keeps the bubble right-aligned.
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
                            val textRight = if (isSendMessage == true) {
                                measureCellWidht - messageSmallSpace - backgroundJSONHMargin
                            } else if (forwardAuthorWidth != 0f && forwardAuthorWidth > jSONMessageLayout!!.width) {
                                textLeft + forwardAuthorWidth
                            } else {
                                (jSONMessageLayout?.width ?: 0) + textLeft
                            }

                            jSONMessageRect = Rect(
                                    textLeft.toInt(),
                                    contentTop,
                                    textRight.toInt(),
                                    (jSONMessageLayout?.height ?: 0) + contentTop
                            )

                            val w = jSONMessageRect!!.right + backgroundJSONHMargin - (jSONMessageRect!!.left - backgroundJSONHMargin)

                            // If the minimum width exceeds w, sent bubbles grow leftward and
                            // received bubbles grow rightward. With a minimum of 200 and w = 150,
                            // the left edge moves 50 further left.
                            val left = if (isSendMessage) {
                                if (maxDeleteMessageLength.toFloat() >= w) {
                                    (jSONMessageRect!!.left - backgroundJSONHMargin - (maxDeleteMessageLength - w)).toInt()
                                } else {
                                    (jSONMessageRect!!.left - backgroundJSONHMargin).toInt()
                                }
                            } else if (forwardAuthorLayout == null) {
                                (jSONMessageRect!!.left - backgroundJSONHMargin).toInt()
                            } else {
                                // A received forwarded message starts the background at smallSpace
                                // so the forward header has room.
                                smallSpace
                            }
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

                            // The bottom stops at the text. The time row is added further down.
                            backgroundMessageRect = Rect(
                                    left,
                                    0,
                                    right,
                                    jSONMessageRect!!.bottom)

                            i += ((jSONMessageLayout?.height ?: 0) + backgroundMediaMargin * 2).toInt()
                        }
                        MessageType.IMAGE -> {
                            val image = (messageUI.message as MessageUI.MessageContent<*>).content as BaseMedia.Image
                            val imgWidth = image.width
                            val imgHeight = image.height
                            // Images and videos fit within the smaller of their cap and the
                            // content width.
                            val allDesiredSize = Math.min(maxVideoImageCellWidth, maxContentAvailableWidth.toInt())
                            var width = allDesiredSize
                            val minPictureSize = minImageSide
                            // A zero width or height falls back to a square.
                            val ratio = if (imgWidth != 0 && imgHeight != 0) imgHeight.toFloat() / imgWidth else 1f

                            // Portrait (ratio > 1): height takes the full size and width shrinks,
                            // but never below twice the minimum side. With a size of 600, a
                            // 400x800 image gives 300x600. Landscape: an 800x400 image gives
                            // 600x300, and the height is never less than the minimum side.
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

                            widthTextMessage = width.toFloat()

                            if (isSendMessage == true) {
                                textOffsetX = measureCellWidht - width - backgroundMediaMargin.toInt() - messageSmallSpace
                            } else {
                                textOffsetX = (smallSpace + backgroundMediaMargin).toInt()
                            }

                            // The cell is filled before it is measured, and laid out before
                            // onAttachedToWindow is called on it.
                            imageCell = ImageMessageCell(context).apply {
                                setRoundCorner(toPx(14))
                                fillImageMessage(messageUI, message.id)
                                measure(width, height)
                                setOnMessageClickListener(this@ChatMessageCell.onMessagesListener)
                                setParentView(this@ChatMessageCell)
                                layout(textOffsetX, contentTop, textOffsetX + width, contentTop + height)
                                onAttachedToWindow()
                            }

                            backgroundMessageRect = Rect(
                                    (imageCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (imageCell!!.right + backgroundMediaMargin).toInt(),
                                    (imageCell!!.bottom + backgroundMediaMargin).toInt())

                            // The height includes the media plus three margins, one of them below
                            // the cell inside the background.
                            i += (height + backgroundMediaMargin * 3).toInt()
                        }
                        MessageType.VIDEO -> {
                            val video = (messageUI.message as MessageUI.MessageContent<*>).content as BaseMedia.Video
                            val imgWidth = video.width
                            val imgHeight = video.height
                            val allDesiredSize = Math.min(maxVideoImageCellWidth, maxContentAvailableWidth.toInt())
                            var width = allDesiredSize
                            val minVideoSide = minVideoSide
                            val ratio = if (imgWidth != 0 && imgHeight != 0) imgHeight.toFloat() / imgWidth else 1f

                            // Same sizing as images, with minVideoSide as the floor.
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
                                setRoundCorner(toPx(14))
                                // Every video cell built by this cell receives the same
                                // TextureView.
                                setVideoCellTextureView(videoCellTextureView)
                                fillVideoMessage(messageUI, message.id)
                                measure(width, height)
                                setOnMessageClickListener(this@ChatMessageCell.onMessagesListener)
                                setParentView(this@ChatMessageCell)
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
                        MessageType.DOCUMENT -> {
                            documentCell = DocumentMessageCell(context).apply {
                                setOnMessageClickListener(this@ChatMessageCell.onMessagesListener)
                                fillDocumentMessage(messageUI, message.id)
                                val desiredWidth = maxContentAvailableWidth.toInt()
                                // Document cells take the content width up to maxMediaCellWidth.
                                // They are inset by messageSmallSpace rather than the media
                                // margin.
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
                                // The height is added inside apply, after the child is laid out.
                                i += (cellHeight + backgroundMediaMargin * 3).toInt()
                                setParentView(this@ChatMessageCell)
                                onAttachedToWindow()
                            }
                            backgroundMessageRect = Rect(
                                    (documentCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (documentCell!!.right + backgroundMediaMargin).toInt(),
                                    (documentCell!!.bottom + backgroundMediaMargin).toInt())
                        }
                        MessageType.VOICE -> {
                            voiceCell = VoiceMessageCell(context).apply {
                                setOnMessageClickListener(this@ChatMessageCell.onMessagesListener)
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
                                setParentView(this@ChatMessageCell)
                                onAttachedToWindow()
                            }
                            backgroundMessageRect = Rect(
                                    (voiceCell!!.left - backgroundMediaMargin).toInt(),
                                    0,
                                    (voiceCell!!.right + backgroundMediaMargin).toInt(),
                                    (voiceCell!!.bottom + backgroundMediaMargin).toInt())
                        }
                        MessageType.UNSUPPORTED -> {
                            val text = LocaleController().getStringInternal("text_unsupported_message_type", R.string.text_unsupported_message_type)
                            // Example: 784 - (8 - 4) * 2 = 776.
                            val textWidth = (maxContentAvailableWidth - (backgroundJSONHMargin - backgroundMediaMargin) * 2).toInt()
                            unsupportedMessageLayout = StaticLayout(text,
                                    JSONmessagePaint,
                                    Math.min(textWidth, JSONmessagePaint.measureText(text).toInt() + 1),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                            // The reply box under an unsupported message is at least half the
                            // content width.
                            widthTextMessage = Math.max(maxContentAvailableWidth / 2, unsupportedMessageLayout!!.width.toFloat())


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

                            backgroundMessageRect = Rect(
                                    (unsupportedMessageRect!!.left - backgroundJSONHMargin).toInt(),
                                    0,
                                    (unsupportedMessageRect!!.right + backgroundJSONHMargin).toInt(),
                                    unsupportedMessageRect!!.bottom)
                            i += ((unsupportedMessageLayout?.height
                                    ?: 0) + backgroundMediaMargin * 2 + toPx(4)).toInt()
                        }
                        MessageType.GPS -> {
                            // Map cells are a fixed 200dp square whatever the content width.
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
                                setParentView(this@ChatMessageCell)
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
                                setParentView(this@ChatMessageCell)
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

                        MessageType.LINK -> {
                            val desiredWidth = maxContentAvailableWidth.toInt()

                            linkCell = LinkMessageCell(context).apply {
                                fillLinkMessage(messageUI, message.id)
                                setOnMessageClickListener(this@ChatMessageCell.onMessagesListener)
                                measure(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                                // Link cells always span the full content width from contentLeft.
                                layout(contentLeft, contentTop, (contentLeft + maxContentAvailableWidth).toInt(), contentTop + cellHeight)
                                i += (cellHeight + backgroundMediaMargin * 2 + toPx(4)).toInt()
                                setParentView(this@ChatMessageCell)
                                onAttachedToWindow()
                            }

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
                // Bounds are set once before prepareReplyMessage, with widthTextMessage as the
                // right edge. They are set again afterwards from calcWidth, so the final box uses
                // the width the reply reports after preparing.
                if (replyTo != null) {
                    replyMessage.setBounds(marginAboveUserInfo.toInt(), infoAndReplySpaceLeft, widthTextMessage.toInt(), infoAndReplySpaceLeft + replyMessage.calcHeight)
                    replyMessage.prepareReplyMessage(replyTo, chat)
                    // For sent messages the reply starts at whichever is smaller: just inside the
                    // bubble's left edge, or the position that right-aligns calcWidth against the
                    // cell edge.
                    val textX = if (isSendMessage == true) {
                        Math.min(
                                (backgroundMessageRect!!.left + separatorWidth + marginAboveUserInfo).toInt(),
                                (measureCellWidht - replyMessage.calcWidth + separatorWidth + marginAboveUserInfo - messageSmallSpace).toInt())
                    } else {
                        (contentLeft + marginAboveUserInfo - separatorWidth).toInt()
                    }
                    replyMessage.setBounds(textX,
                            infoAndReplySpaceLeft,
                            textX + replyMessage.calcWidth,
                            infoAndReplySpaceLeft + replyMessage.calcHeight)
                }
                // Only text-like bodies grow by the time row. Image, video, document, voice and
                // map backgrounds end a media margin below their child cell. This test reads the
                // fields as they stand, whichever call set them.
                if (backgroundMessageRect != null && (jSONMessageRect != null || linkCell != null || unsupportedMessageLayout != null)) {
                    backgroundMessageRect!!.bottom += timeHeight.toInt()
                }
                // If the forward header is wider than the bubble, the author name is dropped. It
                // is replaced by the generic forwarded-message text, ellipsized to the bubble
                // width minus the separator, margin and 12dp. The layout width stays at the full
                // unellipsized measure.
                val availableForwardAuthorWidth = (backgroundMessageRect?.width() ?: 0).toFloat()
                if (forwardAuthorWidth > availableForwardAuthorWidth) {
                    val forwardAuthorText = LocaleController().getStringInternal("text_forward_message", R.string.text_forward_message)
                    val text = TextUtils.ellipsize(forwardAuthorText, userInfoTextPaint, availableForwardAuthorWidth - separatorWidth - marginAboveUserInfo - toPx(12), TextUtils.TruncateAt.END)
                    forwardAuthorLayout = StaticLayout(text, userInfoTextPaint, userInfoTextPaint.measureText(forwardAuthorText).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                }
            }
            // system message
            2 -> {
                val messageUI = messageItem.item as MessageUI
                val text = chatUtils.getSystemMessage(context.applicationContext, chat, messageUI)
                val event = ((messageUI.message as MessageUI.MessageContent<*>).content as MessageUI.SystemEvent).event
                // Event 10 gets 14px white text; every other event gets 12px gray.
                val fontSize = if (event == 10) toPx(14) else toPx(12)
                val color = if (event == 10) Color.WHITE else Color.parseColor("#999999")
                // The paint is shared, so this color stays in effect for later system messages
                // until reset.
                systemMessagePaint.color = color
                // StaticLayout rejects a negative width. Before the cell is wider than 32dp,
                // measureCellWidht - toPx(32) is negative, and abs turns it positive instead.
                systemMessageLayout = StaticLayout(
                        text,
                        systemMessagePaint,
                        abs(Math.min((systemMessagePaint.measureText(text) + 1).toInt(), measureCellWidht - toPx(32))),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
                // The font size serves as padding on top of the layout height.
                i += fontSize + systemMessageLayout!!.height
            }

            // new messages separator
            5 -> {
                val text = LocaleController().getStringInternal("text_new_messages", R.string.text_new_messages)
                infoMessageLayout = StaticLayout(
                        text as CharSequence,
                        infoMessagePaint,
                        infoMessagePaint.measureText(text).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                // Same fixed 36dp height as the date separator.
                i += toPx(36)
            }
        }

        // This widens the bubble so it covers the reply box. It runs for every item type except
        // the deleted-message branch, which has already returned. With a 4px margin on a received
        // message, a reply right edge of 500 and a background right edge of 502: 502 < 504, so the
        // right edge becomes 512.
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
}
