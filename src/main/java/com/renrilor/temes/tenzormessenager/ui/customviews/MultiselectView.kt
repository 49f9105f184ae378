/*
 * Draws the action bar shown while chat messages are multi-selected. The left side has a close
 * button and a selection counter; the right side has a row of action buttons: a delete group with
 * a countdown, message views, copy, reply and forward. Every constructor injects dependencies,
 * builds the same child tree and routes each tap to OnEventListener. Callers push the selection
 * size through setItemCount and the allowed actions through updateItems, which shows or hides each
 * button. For delete, updateItems also starts a once-per-second tick that shows how long the
 * message can still be deleted, using its create time, a permission value parsed from cached JSON
 * and the server time. The chat property should be set before updateItems, because the news-chat
 * check in calcRemainTime reads it.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Permissions
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

import com.google.gson.reflect.TypeToken

import java.util.Date

import javax.inject.Inject

/**
 * The view has no primary constructor, so each of the four secondary constructors must assign
 * every non-initialized val itself. That is why each one repeats the full child build; a change to
 * the layout has to be made in all four.
 */
class MultiselectView : FrameLayout {

    /**
     * Action codes that callers put into the itemsAction set given to updateItems. Only membership
     * is tested, so the order of the set does not matter and duplicates cannot occur.
     */
    companion object {
        /**
         * Shows replyImg.
         */
        const val REPLY = 1
        /**
         * Shows forwardImg.
         */
        const val FORWARD = 2
        /**
         * Lets the delete group appear, but only when a message is also passed and its delete
         * window has not run out.
         */
        const val DELETE = 3
        /**
         * Shows copyImg.
         */
        const val COPY = 4
        /**
         * Shows imgMessageViews.
         */
        const val VIEWS_MESSAGE = 5
    }

    /**
     * Constructor for creating the view from code. Injection runs first so that globalSetting and
     * dataManager are ready before any listener or timer reads them; the !! throws if
     * App.applicationComponent has not been built yet.
     */
    constructor(context: Context) : super(context) {

        App.applicationComponent!!.inject(this)

        // Close button, pinned to the start edge and centred vertically, with a small fixed size.
        closeImg = ImageView(context).apply {
            val lp = LayoutParams(
                34.toPx(),
                34.toPx()
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 12.toPx()
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_close)
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        }
        addView(closeImg)

        // Selection counter placed just after the close button. It starts at 0 until setItemCount
        // is called.
        digitalView = DigitTextView(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 42.toPx()
            }

            layoutParams = lp
            setValue(0)
        }
        addView(digitalView)

        // Resets the counter before notifying the listener, so the next time the bar opens it does
        // not show the previous count.
        closeImg.setOnClickListener {
            digitalView.reset()
            onEventListener?.closeMultiselect()
        }

        // Container for the action buttons, anchored to the end edge. Its LayoutTransition
        // animates the children as updateItems switches them between VISIBLE and GONE, and GONE
        // children take no space, so the remaining buttons close up.
        val actionsLayout = LinearLayout(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }

            layoutParams = lp
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            layoutTransition = LayoutTransition()
        }
        // Children added to actionsLayout below appear from start to end in the order they are
        // added: delete group, views, copy, reply, forward.
        addView(actionsLayout)

        // Delete group made of a red countdown label followed by a trash icon. The whole group
        // takes the click, which updateItems wires or clears; the icon itself has no listener.
        delLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            // Label that updateItems and the timer fill with the remaining delete time. It stays
            // empty when calcRemainTime returns an empty string.
            delText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 14F
                setTextColor(Color.parseColor("#b3323b"))
                gravity = Gravity.CENTER
            }
            addView(delText)

            // The icon has no field reference because only the parent group handles taps.
            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setImageResource(R.drawable.ic_delete)
                setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            }
                .also {
                    addView(it)
                }
        }
            .also {
                actionsLayout.addView(it)
            }

        // Message-views button. Like the copy, reply and forward buttons below, it uses iconSize
        // with 6 padding on every side, and its listener only forwards the tap.
        imgMessageViews = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_message_views)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(imgMessageViews)

        // Does nothing while onEventListener is null. The same applies to every button below.
        imgMessageViews.setOnClickListener {
            onEventListener?.showMessageViews()
        }

        // Copy button. Its visibility follows COPY in updateItems.
        copyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_copy)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(copyImg)

        copyImg.setOnClickListener {
            onEventListener?.copyMultiselect()
        }

        // Reply button. Its visibility follows REPLY in updateItems.
        replyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_reply)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(replyImg)

        replyImg.setOnClickListener {
            onEventListener?.replyMultiselect()
        }

        // Forward button. Its visibility follows FORWARD in updateItems.
        forwardImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_forward)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(forwardImg)

        forwardImg.setOnClickListener {
            onEventListener?.forwardMultiselect()
        }
    }

    /**
     * Constructor used when inflating from XML. It builds the same tree and listeners as the
     * single-argument constructor, and attrs goes only to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        App.applicationComponent!!.inject(this)

        closeImg = ImageView(context).apply {
            val lp = LayoutParams(
                34.toPx(),
                34.toPx()
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 12.toPx()
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_close)
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        }
        addView(closeImg)

        digitalView = DigitTextView(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 42.toPx()
            }

            layoutParams = lp
            setValue(0)
        }
        addView(digitalView)

        closeImg.setOnClickListener {
            digitalView.reset()
            onEventListener?.closeMultiselect()
        }

        val actionsLayout = LinearLayout(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }

            layoutParams = lp
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            layoutTransition = LayoutTransition()
        }
        addView(actionsLayout)

        delLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            delText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 14F
                setTextColor(Color.parseColor("#b3323b"))
                gravity = Gravity.CENTER
            }
            addView(delText)

            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setImageResource(R.drawable.ic_delete)
                setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            }
                .also {
                    addView(it)
                }
        }
            .also {
                actionsLayout.addView(it)
            }

        imgMessageViews = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_message_views)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(imgMessageViews)

        imgMessageViews.setOnClickListener {
            onEventListener?.showMessageViews()
        }

        copyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_copy)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(copyImg)

        copyImg.setOnClickListener {
            onEventListener?.copyMultiselect()
        }

        replyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_reply)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(replyImg)

        replyImg.setOnClickListener {
            onEventListener?.replyMultiselect()
        }

        forwardImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_forward)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(forwardImg)

        forwardImg.setOnClickListener {
            onEventListener?.forwardMultiselect()
        }
    }

    /**
     * Inflation constructor with a default style attribute. The child build matches the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        App.applicationComponent!!.inject(this)

        closeImg = ImageView(context).apply {
            val lp = LayoutParams(
                34.toPx(),
                34.toPx()
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 12.toPx()
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_close)
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        }
        addView(closeImg)

        digitalView = DigitTextView(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 42.toPx()
            }

            layoutParams = lp
            setValue(0)
        }
        addView(digitalView)

        closeImg.setOnClickListener {
            digitalView.reset()
            onEventListener?.closeMultiselect()
        }

        val actionsLayout = LinearLayout(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }

            layoutParams = lp
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            layoutTransition = LayoutTransition()
        }
        addView(actionsLayout)

        delLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            delText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 14F
                setTextColor(Color.parseColor("#b3323b"))
                gravity = Gravity.CENTER
            }
            addView(delText)

            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setImageResource(R.drawable.ic_delete)
                setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            }
                .also {
                    addView(it)
                }
        }
            .also {
                actionsLayout.addView(it)
            }

        imgMessageViews = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_message_views)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(imgMessageViews)

        imgMessageViews.setOnClickListener {
            onEventListener?.showMessageViews()
        }

        copyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_copy)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(copyImg)

        copyImg.setOnClickListener {
            onEventListener?.copyMultiselect()
        }

        replyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_reply)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(replyImg)

        replyImg.setOnClickListener {
            onEventListener?.replyMultiselect()
        }

        forwardImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_forward)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(forwardImg)

        forwardImg.setOnClickListener {
            onEventListener?.forwardMultiselect()
        }
    }

    /**
     * Constructor with both a style attribute and a style resource. The child build again matches
     * the others, so a layout change must be mirrored here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {

        App.applicationComponent!!.inject(this)

        closeImg = ImageView(context).apply {
            val lp = LayoutParams(
                34.toPx(),
                34.toPx()
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 12.toPx()
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_close)
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        }
        addView(closeImg)

        digitalView = DigitTextView(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 42.toPx()
            }

            layoutParams = lp
            setValue(0)
        }
        addView(digitalView)

        closeImg.setOnClickListener {
            digitalView.reset()
            onEventListener?.closeMultiselect()
        }

        val actionsLayout = LinearLayout(context).apply {
            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }

            layoutParams = lp
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            layoutTransition = LayoutTransition()
        }
        addView(actionsLayout)

        delLayout = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            delText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 14F
                setTextColor(Color.parseColor("#b3323b"))
                gravity = Gravity.CENTER
            }
            addView(delText)

            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setImageResource(R.drawable.ic_delete)
                setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            }
                .also {
                    addView(it)
                }
        }
            .also {
                actionsLayout.addView(it)
            }

        imgMessageViews = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_message_views)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(imgMessageViews)

        imgMessageViews.setOnClickListener {
            onEventListener?.showMessageViews()
        }

        copyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_copy)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(copyImg)

        copyImg.setOnClickListener {
            onEventListener?.copyMultiselect()
        }

        replyImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_reply)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(replyImg)

        replyImg.setOnClickListener {
            onEventListener?.replyMultiselect()
        }

        forwardImg = ImageView(context).apply {
            val lp = LayoutParams(
                iconSize,
                iconSize
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }

            layoutParams = lp
            setImageResource(R.drawable.ic_forward)
            setPadding(6.toPx(), 6.toPx(), 6.toPx(), 6.toPx())
        }
        actionsLayout.addView(forwardImg)

        forwardImg.setOnClickListener {
            onEventListener?.forwardMultiselect()
        }
    }

    /**
     * Injected by App.applicationComponent in each constructor. calcRemainTime reads the profile
     * type, the Gson instance and the cached permissions from it, and touching it before injection
     * throws.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Supplies the server time that calcRemainTime subtracts when computing the remaining delete
     * window.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Although it is declared below the constructors, this initializer runs right after the super
     * call and before any constructor body, so the bodies can already use iconSize.
     */
    private val iconSize = 38.toPx()

    /**
     * Each of the view fields below is assigned once in every constructor body and never replaced.
     */
    private val closeImg: ImageView

    private val digitalView: DigitTextView

    /**
     * Kept as a field so that updateItems can toggle its visibility and click listener, and the
     * timer can hide it.
     */
    private val delLayout: ViewGroup

    private val delText: TextView

    private val imgMessageViews: ImageView

    private val copyImg: ImageView

    private val replyImg: ImageView

    private val forwardImg: ImageView

    /**
     * Receives every button tap. When it is null, taps are ignored.
     */
    var onEventListener: OnEventListener? = null

    /**
     * Only its type is read: a NEWS chat lifts the delete time limit in calcRemainTime.
     */
    var chat: ChatUI? = null

    /**
     * The tick currently posted on this view's message queue, if any. updateItems cancels it
     * before anything else, so at most one countdown updates delText at a time.
     */
    private var runnableTimer: Runnable? = null

    /**
     * Maps a count of 0 to reset and any other value to setValue, so clearing the selection goes
     * through the same path as the close button.
     */
    fun setItemCount(count: Int) {

        when (count) {
            0 -> digitalView.reset()
            else -> digitalView.setValue(count)
        }
    }

    /**
     * Recomputes which actions are visible. For example, itemsAction {REPLY, COPY} with any
     * message shows reply and copy and hides views, delete and forward. Passing a null message
     * always hides delete, even when DELETE is present.
     */
    fun updateItems(messageUI: MessageUI?, itemsAction: Set<Int>) {

        // Stops the previous message's countdown so it cannot later overwrite delText or hide the
        // group for the new selection.
        removeCallbacks(runnableTimer)

        imgMessageViews.visibility =
            when (itemsAction.contains(VIEWS_MESSAGE)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        replyImg.visibility =
            when (itemsAction.contains(REPLY)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        copyImg.visibility =
            when (itemsAction.contains(COPY)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        // Hides delete first so that the null-message branch below, which assigns nothing, leaves
        // it hidden.
        delLayout.visibility = View.GONE
        when (messageUI) {
            null -> { /* NOP */
            }
            else ->
                delLayout.visibility =
                    when (itemsAction.contains(DELETE)) {
                        true -> {

                            // A null result means the delete window has already closed; any
                            // string, including the empty one for admins and news chats, keeps the
                            // group visible.
                            val calcRemainTime = calcRemainTime(messageUI)

                            when (calcRemainTime) {
                                null -> View.GONE
                                else -> {
                                    // Refreshes the remaining delete time every second until it runs out
                                    runnableTimer = object : Runnable {
                                        override fun run() {

                                            // Drops any other queued copy of this same tick before
                                            // a new one may be posted, so reposting never stacks
                                            // two ticks.
                                            removeCallbacks(this)

                                            when {
                                                // When the bar is detached or not VISIBLE, the tick
                                                // returns without reposting and the countdown stops.
                                                // It resumes only on the next updateItems call, not
                                                // on reattach.
                                                !isAttachedToWindow || visibility != View.VISIBLE -> {
                                                }
                                                else -> {
                                                    when (val remainTime = calcRemainTime(messageUI)) {
                                                        null -> {
                                                            // The window has expired: the timer reference is
                                                            // dropped and the group is hidden. The click
                                                            // listener stays set, but a GONE view cannot be
                                                            // tapped.
                                                            runnableTimer = null
                                                            delLayout.visibility = View.GONE
                                                        }
                                                        else -> {
                                                            delText.text = remainTime
                                                            postDelayed(this, 1000)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The first refresh comes one second later; the line after
                                    // this sets the label right away so it is not blank until
                                    // then.
                                    runnableTimer?.let {
                                        postDelayed(it, 1000)
                                    }
                                    delText.text = calcRemainTime

                                    // The click captures this particular messageUI, so the
                                    // listener receives the message shown when updateItems ran.
                                    delLayout.setOnClickListener {
                                        onEventListener?.deleteMultiselect(messageUI)
                                    }

                                    View.VISIBLE
                                }
                            }
                        }
                        else -> {
                            // Clears the click listener so the hidden group keeps no reference to
                            // a message when DELETE is not allowed.
                            delLayout.setOnClickListener(null)
                            View.GONE
                        }
                    }
        }
        // Forward is handled last, independently of the delete branch and of whether a message was
        // passed.
        forwardImg.visibility =
            when (itemsAction.contains(FORWARD)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
    }

    /**
     * Returns "" when there is no time limit (admin profile or news chat), null when the window
     * has closed, and otherwise the remaining time as elapsed-time text. The deadline is
     * createTime plus messageDeleteTime seconds, compared against the server time in the same
     * millisecond scale.
     */
    private fun calcRemainTime(message: MessageUI): String? {
        return when {
            // This is the no-limit case. The empty string still counts as non-null in updateItems,
            // so the group is shown with an empty label.
            globalSetting.profileType == ProfileType.ADMIN.value || chat?.type == ChatType.NEWS -> ""
            else -> {
                // The permissions are parsed again from the cached JSON on every call, including
                // once per tick. Each call therefore picks up the latest cached value.
                val permissions: Permissions? = try {
                    globalSetting.gson.fromJson<Permissions>(
                        globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS"),
                        object : TypeToken<Permissions>() {}.type
                    )
                } catch (e: Exception) {
                    // A parse failure yields null. The delete time then falls back to 0, so the
                    // deadline equals the create time, which in practice makes the result null and
                    // hides delete.
                    null
                }
                // Worked example: createTime.time 1,000,000 ms, messageDeleteTime 600, server time
                // 1,570,000 gives 1,000,000 + 600,000 − 1,570,000 = 30,000 ms.
                message.createTime
                    .let { it.time + (permissions?.messageDeleteTime ?: 0) * 1000 - dataManager.getServerTime() }
                    .let {
                        // Continuing the example, 30,000 / 1000 = 30 s, which formats as "00:30".
                        // Integer division truncates, so 1,999 ms shows as 1 s, and exactly 0 or
                        // less returns null.
                        when {
                            // The span is formatted as elapsed time, independent of the
                            // device time zone, with hours shown when present.
                            it > 0 -> DateUtils.formatElapsedTime(it / 1000)
                            else -> null
                        }
                    }
            }
        }
    }

    /**
     * Each callback matches one button on the bar. Only deleteMultiselect carries data: the
     * message captured by updateItems.
     */
    interface OnEventListener {
        /**
         * Fired by the close button after the counter has already been reset.
         */
        fun closeMultiselect()
        fun replyMultiselect()
        fun copyMultiselect()
        fun forwardMultiselect()
        /**
         * Fired by the message-views button, which is visible only when VIEWS_MESSAGE is in the
         * action set.
         */
        fun showMessageViews()
        /**
         * Fired by a tap on the delete group. The message is the one passed to the most recent
         * updateItems call that showed the group.
         */
        fun deleteMultiselect(message: MessageUI)
    }
}
