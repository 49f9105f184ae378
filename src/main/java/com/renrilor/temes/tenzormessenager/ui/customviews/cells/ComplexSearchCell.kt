/*
 * Draws a search result row of fixed 72-unit height by hand: an avatar, a one-line chat name,
 * sometimes a grey hint line below it, and a bottom separator. The avatar view is never added as a
 * child. onLayout places it and onDraw paints it by translating the canvas. fillView stores the
 * model, and the text layouts are built from the measured width, either at once when the cell
 * already has a size or on the first layout pass. onDraw only reads the prepared StaticLayouts and
 * does no text measuring itself.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.ui.components.ImageReceiverView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import com.renrilor.temes.tenzormessenager.utils.ViewUtils

import javax.inject.Inject

class ComplexSearchCell: ViewGroup {

    /**
     * Filled by the injection in init; prepareMessage reads it, so it must be injected before any
     * text is prepared.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Stays null until fillView is called, and until then fillAllFields prepares nothing.
     */
    private var complexSearchUI: ComplexSearchUI? = null

    private val avatarView = ImageReceiverView(context)

    private val avatarSize = 56.toPx()

    private val nameTopMargin = 16.toPx()

    /**
     * Null when the hint line is hidden; onDraw uses this to choose between centring the name and
     * placing it near the top.
     */
    private var messageLayout: StaticLayout? = null

    private val messagePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12.toSp().toFloat()
        typeface = ThemeHelper.getTypefaceRobotRegular(context)
        color = Color.parseColor("#8e8e93")
    }

    private val separatorPaint = Paint().apply {
        strokeWidth = 0.5f.toPx().toFloat()
        color = Color.parseColor("#e2e2e2")
        strokeCap = Paint.Cap.ROUND
    }

    private var chatNameLayout: StaticLayout? = null

    private val chatNamePaint = ThemeHelper.getDialogsChatNameTextPaint(context)

    /**
     * Left edge of both text lines: the 8-unit avatar inset plus the 56-unit avatar plus a 12-unit
     * gap gives 76.
     */
    private val chatNameLeftMargin = 76f.toPx().toFloat()

    private var messageWidth = 0

    /**
     * Becomes true on the first changed layout, so only that pass builds the text layouts; later
     * size changes just redraw.
     */
    private var wasLayout = false


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        App.applicationComponent!!.inject(this)
        // A ViewGroup skips onDraw by default, and everything in this cell is painted there.
        setWillNotDraw(false)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) {
            val onlyPreLayout = !wasLayout
            wasLayout = true

            messageWidth = measuredWidth - 136.toPx()

            // The avatar sits 8 units from the left and is centred in the 72-unit row: top = (72 -
            // 56) / 2 = 8 units, bottom = 64.
            avatarView.layout(
                8.toPx(),
                (72.toPx() - avatarSize) / 2,
                8.toPx() + avatarSize,
                (72.toPx() - avatarSize) / 2 + avatarSize
            )

            if (onlyPreLayout) {
                fillAllFields()
            }
            if (!onlyPreLayout) {
                invalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always 72 units whatever the parent asks, while width takes the spec size as
        // given.
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            72.toPx()
        )
    }

    fun fillView(searchChat: ComplexSearchUI) {
        this.complexSearchUI = searchChat

        // Before the first measure, every width derived from measuredWidth would be negative, so
        // building waits for the first onLayout.
        if (measuredWidth != 0 || measuredHeight != 0) {
            fillAllFields()
        }
    }

    private fun fillAllFields() {
        if (complexSearchUI != null) {
            prepareChatName()
            prepareAvatar()
            prepareMessage()
        }
    }

    private fun prepareChatName() {

        // The local chat wins over the remote one; a null name, or having neither chat, gives an
        // empty string.
        val chatName: String = if (complexSearchUI?.chat != null) complexSearchUI?.chat?.name ?: ""
        else if (complexSearchUI?.chatRemote != null) complexSearchUI?.chatRemote?.name ?: ""
        else ""

        // Newlines become spaces so the name lays out as a single line.
        val chatNameWithoutBr: String = chatName.replace('\n', ' ')
        // Width right of the text margin less 16 units of right padding. At 3 px per unit in a
        // 1080 px cell this is 1080 - 228 - 48 = 804 px, and the text is ellipsized to 804 - 36 =
        // 768 px.
        val chatNameWidth = (measuredWidth - chatNameLeftMargin - 16.toPx()).toFloat()

        val builder = SpannableStringBuilder()
        val ssame = SpannableString(chatNameWithoutBr)
        builder.append(ssame)

        val chatNameCharSequene: CharSequence =
            TextUtils.ellipsize(
                builder,
                chatNamePaint,
                chatNameWidth - 12.toPx(),
                TextUtils.TruncateAt.END
            )

        // A cell narrower than its margins would give StaticLayout a negative width; returning
        // keeps any earlier layout.
        if (chatNameWidth < 0) {
            return
        }
        chatNameLayout =
            StaticLayout(
                chatNameCharSequene,
                chatNamePaint,
                chatNameWidth.toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
    }

    private fun prepareAvatar() {
        // The type comes from the local chat, then from the remote one, and is DIALOG when neither
        // gives one.
        val chatType: ChatType = complexSearchUI?.chat?.type ?: complexSearchUI?.chatRemote?.chatType ?: ChatType.DIALOG

        ViewUtils.fillChatAvatar(
            context.applicationContext,
            null,
            avatarView,
            avatarSize,
            chatType,
            null
        )
    }

    private fun prepareMessage() {
        // The hint line is shown only for a chat that exists locally, when the profile type is not
        // consultant. Otherwise the layout is cleared so onDraw centres the name.
        if (complexSearchUI?.chat != null && globalSetting.profileType != ProfileType.CONSULTANT.value) {
            val message = LocaleController().getStringInternal("text_you_already_here", R.string.text_you_already_here) ?: ""

            val messageWidth = (measuredWidth - chatNameLeftMargin - 16.toPx()).toFloat()
            val messageCharSequence: CharSequence = TextUtils.ellipsize(
                message,
                messagePaint,
                messageWidth - 12.toPx(),
                TextUtils.TruncateAt.END
            )
            // Same negative-width guard as for the name; the earlier messageLayout is kept in that
            // case.
            if (messageWidth < 0)
                return

            messageLayout = StaticLayout(
                messageCharSequence,
                messagePaint,
                messageWidth.toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        } else {
            messageLayout = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Links the avatar to this cell only while attached; on detach the link is dropped before
        // the superclass runs.
        avatarView.parentView = this
    }
    override fun onDetachedFromWindow() {
        avatarView.parentView = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // The avatar is not a child, so it is drawn by moving the canvas to the corner it was laid
        // out at.
        canvas.translate(avatarView.left.toFloat(), avatarView.top.toFloat())
        avatarView.draw(canvas)
        canvas.restore()

        if (chatNameLayout != null) {
            canvas.save()
            // With a hint line the name starts 16 units from the top. Alone it is centred: a 60 px
            // layout in a 216 px cell starts at 108 - 30 = 78 px.
            val y = if (messageLayout != null) {
                nameTopMargin.toFloat()
            } else {
                measuredHeight / 2f - (chatNameLayout?.height ?: 0) / 2f
            }
            canvas.translate(chatNameLeftMargin, y)
            chatNameLayout?.draw(canvas)
            canvas.restore()
        }

        if (messageLayout != null) {
            canvas.save()
            // The hint line's bottom edge sits 20 units above the cell's bottom.
            val y = (measuredHeight - 20f.toPx().toFloat() - (messageLayout?.height ?: 0)).toFloat()
            canvas.translate(chatNameLeftMargin, y)
            messageLayout?.draw(canvas)
            canvas.restore()
        }

        // The line is drawn at height minus half the stroke so the whole stroke stays inside the
        // cell, inset 8 units at both ends.
        canvas.drawLine(
            8f.toPx().toFloat(),
            measuredHeight - separatorPaint.strokeWidth / 2f,
            (measuredWidth - 8f.toPx()).toFloat(),
            measuredHeight - separatorPaint.strokeWidth / 2f,
            separatorPaint
        )
    }
}
