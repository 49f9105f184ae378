/*
 * Shows a bottom sheet of message actions in a separate full-screen window over the app. show
 * builds one row for each requested action code in ascending order, but leaves out edit and delete
 * rows whose time window has passed. It then adds this view to the WindowManager and slides the
 * sheet up. A tap on the backdrop slides the sheet down, reports cancel to the listener and
 * removes the window. Timed rows run a one-second countdown built from the message creation time,
 * a cached permissions limit and server time, and each removes itself when its countdown runs out.
 * Row clicks only report the message id or message to OnMenuItemClickListener; the sheet stays
 * open until hide is called or the backdrop is tapped.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil

import com.google.gson.reflect.TypeToken

import java.util.Date
import java.util.TreeSet

import javax.inject.Inject

import kotlin.math.min

/**
 * A FrameLayout whose own area is the dimmed backdrop and whose single child, contentMenu, holds
 * the action rows. The whole view is added to and removed from the WindowManager by show and hide
 * rather than placed in a layout.
 */
class BottomMessageControlView(context: Context) : FrameLayout(context) {
    /**
     * Action codes accepted in the settings set passed to show. The TreeSet in show sorts them, so
     * these values also fix the order of rows from top to bottom. Codes outside 1..9 fall into the
     * else branch and add nothing.
     */
    companion object {
        const val VIEWS_MESSAGE = 1
        const val REPLY=2
        const val FORWARD=3
        const val EDIT=4
        const val COPY=5
        const val DELETE=6
        const val DELETE_EVERYWHERE=7
        const val RESEND=8
        const val CONFIRM_DELETE=9
    }

    /**
     * Filled by the injection call at the end of init. Supplies the profile type, the cached
     * permissions string and the Gson instance used to parse it.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Supplies getServerTime, the clock that every remaining-time computation subtracts from.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Looked up in init. show adds this view as a window through it, and hide removes it.
     */
    val windowManager: WindowManager
    /**
     * One animator is reused by every slide. Each run cancels the previous one and attaches its
     * listeners again.
     */
    private val slideAnimator=ValueAnimator()
    private val contentMenu:LinearLayout
    /**
     * Id of the message the menu was last shown for. Click handlers read this field at click time,
     * not when the row was built, so a later show call changes what they report.
     */
    private var id=""
    /**
     * Set by the caller before show. When its type is NEWS, edit and delete rows skip the time
     * check and show no countdown; a null chat counts as not NEWS.
     */
    var chat: ChatUI? = null

    /**
     * True from the window being added in show until hide removes it. It gates the backdrop tap,
     * the early return in show and the countdown runnables.
     */
    var isShow=false
        private set
    var onMenuItemClickListener: OnMenuItemClickListener?=null
    /**
     * Sum of the heights of the rows added in show. slide adds the menu padding to it to size and
     * place the sheet.
     */
    private var contentMenuHeight=0f

    /**
     * Most recently created countdown runnable; it is cleared when its row expires.
     */
    private var runnableTimer: Runnable?=null
    /**
     * Every countdown posted during the current show, kept so the next show can remove them from
     * the view's queue.
     */
    private val runnableTimers=ArrayList<Runnable>()
    /**
     * Latest message passed to show, even when the menu was already open. The delete handlers
     * prefer it over the message captured when the row was built.
     */
    private var currentMessage: MessageUI?=null

    init {
        // Backdrop colour drawn across the full window behind the sheet.
        setBackgroundColor(Color.parseColor("#4e707070"))

        contentMenu=LinearLayout(context)
        // Sheet width is the display width, capped at 500.toPx() on wide screens.
        val w=min(ScreenUtil.getDisplayWidth(context), 500.toPx())
        contentMenu.layoutParams=
            LayoutParams(w, LayoutParams.WRAP_CONTENT).apply {
                gravity=Gravity.BOTTOM or Gravity.CENTER
            }
        // Starts the sheet at the display height, just below the visible area, so the first slide
        // moves it up into view.
        contentMenu.y=ScreenUtil.getDisplayHeight(context).toFloat()
        contentMenu.visibility=View.INVISIBLE
        contentMenu.gravity=Gravity.BOTTOM
        contentMenu.orientation=LinearLayout.VERTICAL
        contentMenu.setBackgroundResource(R.drawable.shape_bottom_sheet)

        addView(contentMenu)

        // Taps on the backdrop start the slide down, and the slide's end handler then calls the
        // listener's cancel and hide. Taps on rows go to the rows' own listeners.
        setOnClickListener {
            if (isShow) {
                slide(false)
            }
        }

        // The !! throws if the application component has not been created yet, so this view can
        // only be constructed after the app has set it up.
        App.applicationComponent!!.inject(this)
        windowManager= context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Builds and opens the menu for one message. settingsSet holds action codes; operationId and
     * deleteEverywhere are only passed through to confirmDelete. If the menu is already open, only
     * the message id and currentMessage change and the existing rows stay.
     */
    fun show(messageUI: MessageUI, settingsSet: Set<Int>, operationId: Int=0, deleteEverywhere: Boolean=false) {
        // Cancels the countdowns left over from the previous show. This runs before the early return,
        // so repeated calls on an open menu also stop its timers.
        runnableTimers.forEach { removeCallbacks(it) }
        runnableTimers.clear()

        id=messageUI.id
        currentMessage=messageUI

        if (isShow) {
            return
        }

        // Reset before summing, since the rows from the previous show are discarded next.
        contentMenuHeight=0f

        contentMenu.removeAllViews()

        // Sorting puts rows in the order of the code values and drops duplicate codes.
        val sortedSet=TreeSet<Int>().apply {
            addAll(settingsSet)
        }

        sortedSet.forEach { s->
            var remainTime: String?=""
            val view: View?=when (s) {
                VIEWS_MESSAGE -> {
                    prepareItem(
                        R.drawable.ic_message_views,
                        LocaleController().getStringInternal("text_message_views", R.string.text_message_views),
                        Color.BLACK,
                        Color.BLACK
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.showMessageViews(this@BottomMessageControlView.id)
                        }
                    }
                }
                REPLY -> {
                    prepareItem(
                        R.drawable.ic_reply,
                        LocaleController().getStringInternal("text_reply", R.string.text_reply),
                        Color.BLACK,
                        Color.BLACK
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.reply(this@BottomMessageControlView.id)
                        }
                    }
                }
                FORWARD -> {
                    prepareItem(
                        R.drawable.ic_forward,
                        LocaleController().getStringInternal("text_forward", R.string.text_forward),
                        Color.BLACK,
                        Color.BLACK
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.forward(this@BottomMessageControlView.id)
                        }
                    }
                }
                EDIT -> {
                    // Admin profiles and NEWS chats are exempt from the time window, so the edit
                    // row is always added for them.
                    if (globalSetting.profileType != ProfileType.ADMIN.value) {
                        if (chat?.type != ChatType.NEWS) {
                            val deleteTime=messageUI.createTime.time
                            // The permissions JSON is read and parsed on every check. A parse
                            // failure leaves the limit at 0 seconds.
                            val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                            val permissions=try {
                                globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                            } catch (e: Exception) {
                                null
                            }

                            // With a limit of 0 the window ends at the creation time itself, so a
                            // message created before the current server time gets no edit row.
                            val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                            // Remaining window in milliseconds: creation time plus the
                            // permission's seconds times 1000, minus server time. Example: created
                            // at 100000, messageDeleteTime 300, server time 250000 gives 100000 +
                            // 300000 - 250000 = 150000 ms, which is shown as 2 minutes 30 seconds
                            // of elapsed time.
                            val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                            remainTime=if (time>0) {
                                "(${DateUtils.formatElapsedTime(time/1000)})"
                            } else {
                                null
                            }
                        } else {
                            remainTime=""
                        }
                    } else {
                        remainTime=""
                    }

                    // Returning from the lambda skips only this code; the loop goes on with the
                    // next action.
                    if (remainTime==null) {
                        return@forEach
                    }

                    // Passing messageUI makes prepareItem compute its own countdown and append it
                    // to the title. remainTime here only decides whether the row exists.
                    prepareItem(
                        R.drawable.ic_pencil,
                        LocaleController().getStringInternal("text_edit", R.string.text_edit),
                        Color.BLACK,
                        Color.BLACK,
                        messageUI
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.edit(this@BottomMessageControlView.id)
                        }
                    }
                }
                COPY -> {
                    prepareItem(
                        R.drawable.ic_copy,
                        LocaleController().getStringInternal("text_copy", R.string.text_copy),
                        Color.BLACK,
                        Color.BLACK
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.copy(this@BottomMessageControlView.id)
                        }
                    }
                }
                DELETE -> {
                    // Same time-window rule as edit. Here the exempt branches have no else, so
                    // remainTime keeps its initial empty string for admins and NEWS chats.
                    if (globalSetting.profileType!=ProfileType.ADMIN.value) {
                        if (chat?.type!=ChatType.NEWS) {
                            val deleteTime=messageUI.createTime.time
                            val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                            val permissions=try {
                                globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                            } catch (e: Exception) {
                                null
                            }

                            val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                            val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                            // Only whether this string is null matters here; the label shown comes
                            // from prepareItem's elapsed-time format.
                            remainTime=if (time>0) {
                                "(${DateFormat.format(LocaleController().getStringInternal("formatMinutesSeconds", R.string.formatMinutesSeconds), Date(time))})"
                            } else {
                                null
                            }
                        }
                    }

                    if (remainTime==null) {
                        return@forEach
                    }

                    prepareItem(
                        R.drawable.ic_delete,
                        LocaleController().getStringInternal("text_delete", R.string.text_delete),
                        Color.BLACK,
                        Color.BLACK,
                        messageUI
                    ).apply {
                        setOnClickListener {
                            // Uses the newest message passed to show, falling back to the one this
                            // row was built for.
                            onMenuItemClickListener?.delete(currentMessage ?: messageUI)
                        }
                    }
                }
                DELETE_EVERYWHERE -> {
                    // Same window check as the plain delete row; expired messages get no
                    // delete-everywhere row.
                    if (globalSetting.profileType!=ProfileType.ADMIN.value) {
                        if (chat?.type!=ChatType.NEWS) {
                            val deleteTime=messageUI.createTime.time
                            val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                            val permissions=try {
                                globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                            } catch (e: Exception) {
                                null
                            }

                            val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                            val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                            remainTime=if (time>0) {
                                "(${DateFormat.format(LocaleController().getStringInternal("formatMinutesSeconds", R.string.formatMinutesSeconds), Date(time))})"
                            } else {
                                null
                            }
                        }
                    }

                    if (remainTime==null) {
                        return@forEach
                    }

                    prepareItem(
                        R.drawable.ic_delete,
                        LocaleController().getStringInternal("text_delete_everywhere", R.string.text_delete_everywhere),
                        Color.BLACK,
                        Color.BLACK,
                        messageUI
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.deleteEverywhere(currentMessage ?: messageUI)
                        }
                    }
                }
                RESEND -> {
                    // Resend row, shown whenever its code is requested, with no time check.
                    prepareItem(
                        R.drawable.ic_forward,
                        LocaleController().getStringInternal("text_resend", R.string.text_resend),
                        Color.BLACK,
                        Color.BLACK
                    ).apply {
                        setOnClickListener {
                            onMenuItemClickListener?.resend(this@BottomMessageControlView.id)
                        }
                    }
                }
                CONFIRM_DELETE -> {
                    // Same window check; once the window has closed, the confirmation row is left
                    // out.
                    if (globalSetting.profileType!=ProfileType.ADMIN.value) {
                        if (chat?.type!=ChatType.NEWS) {
                            val deleteTime=messageUI.createTime.time
                            val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                            val permissions=try {
                                globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                            } catch (e: Exception) {
                                null
                            }

                            val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                            val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                            remainTime=if (time>0) {
                                "(${DateFormat.format(LocaleController().getStringInternal("formatMinutesSeconds", R.string.formatMinutesSeconds), Date(time))})"
                            } else {
                                null
                            }
                        }
                    }

                    if (remainTime==null) {
                        return@forEach
                    }

                    // Drawn in red, while every other row is black.
                    prepareItem(
                        R.drawable.ic_delete,
                        LocaleController().getStringInternal("text_delete_confirm", R.string.text_delete_confirm),
                        Color.RED,
                        Color.RED,
                        messageUI
                    ).apply {
                        setOnClickListener {
                            // Passes through the flag and operation id given to show, so the
                            // receiver knows which deletion is being confirmed.
                            onMenuItemClickListener?.confirmDelete(this@BottomMessageControlView.id, deleteEverywhere, operationId)
                        }
                    }
                }
                else -> null
            }

            // Only rows actually added count toward the sheet height that slide uses.
            if (view!=null) {
                contentMenuHeight+=view.layoutParams.height
                contentMenu.addView(view)
            }
        }

        // Set before the window is added, so the backdrop tap and the countdowns see the menu as
        // open.
        isShow=true

        // Full-screen translucent window. FLAG_NOT_FOCUSABLE keeps key input with the window
        // underneath, while touches inside still reach this view.
        val lp=WindowManager.LayoutParams().apply {
            height=WindowManager.LayoutParams.MATCH_PARENT
            format=PixelFormat.TRANSLUCENT
            width=WindowManager.LayoutParams.MATCH_PARENT
            gravity=Gravity.BOTTOM
            type=WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            flags=WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        windowManager.addView(this, lp)

        // Made visible only now; the sheet still sits below the screen until slide moves it up.
        contentMenu.visibility=View.VISIBLE

        slide(true)
    }

    /**
     * Closes at once, with no animation. Does nothing if the menu is already closed, so repeated
     * calls have no effect.
     */
    fun hide() {
        if (!isShow) {
            return
        }

        // Parks the sheet below the screen again so the next show slides it up from there.
        contentMenu.y=ScreenUtil.getDisplayHeight(context).toFloat()

        isShow=false

        // Countdown runnables still queued see isShow false on their next run and stop without
        // posting again.
        windowManager.removeView(this)
    }

    /**
     * Builds one action row: a fixed-height horizontal layout with the theme's selectable
     * background, a tinted icon and a single-line title. When messageUI is given, the title gets
     * the remaining-time suffix and a one-second countdown is posted for the row.
     */
    private fun prepareItem(iconId: Int, text: String, iconColor: Int, textColor: Int, messageUI: MessageUI?=null): View {
        val view=LinearLayout(context)

        view.layoutParams=LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Every row has this height, which show adds up into contentMenuHeight.
        view.layoutParams.height=52.toPx()
        view.gravity=Gravity.CENTER_VERTICAL
        view.orientation=LinearLayout.HORIZONTAL
        val attrs=TypedValue()
        // Resolves the theme's press-feedback background for the row.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, attrs, true)
        view.background=context.getDrawable(attrs.resourceId)

        val icon=ImageView(context)
        icon.layoutParams=LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart=16.toPx()
        }
        icon.setImageResource(iconId)
        // SRC_IN tints the icon's opaque pixels with iconColor.
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)

        view.addView(icon)

        val title=TextView(context)
        title.layoutParams=LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart=16.toPx()
            marginEnd=16.toPx()
        }
        title.setTextColor(textColor)
        title.setLines(1)
        // The float setter takes scaled pixels.
        title.textSize=18f
        title.text=if (messageUI!=null) {
            // Same rules as in show, computed again here. The result is null when the window has
            // closed, the empty string when exempt, and otherwise the remaining time as elapsed
            // time in parentheses.
            val fromat=if (globalSetting.profileType!=ProfileType.ADMIN.value) {
                if (chat?.type!=ChatType.NEWS) {
                    val deleteTime=messageUI.createTime.time
                    val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                    val permissions=try {
                        globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                    val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                    if (time>0) {
                        "(${DateUtils.formatElapsedTime(time/1000)})"
                    } else {
                        null
                    }
                } else {
                    ""
                }
            } else {
                ""
            }

            // A non-null result, including the empty string for admins and NEWS chats, starts a
            // one-second refresh timer and appends the time to the title. Each timed item keeps
            // its own refresh timer.
            if (fromat!=null) {

                // Refreshes the remaining time every second and removes the item once it has run out
                runnableTimer=object: Runnable {
                    override fun run() {
                        // Drops any pending copy of itself, so at most one post is queued at a
                        // time.
                        removeCallbacks(this)

                        // Stops the loop once the window is gone or the menu is closed; returning
                        // without posting again ends it.
                        if (!isAttachedToWindow || !isShow) {
                            return
                        }

                        val fromat=if (globalSetting.profileType!=ProfileType.ADMIN.value) {
                            if (chat?.type!=ChatType.NEWS) {
                                val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                                val permissions=try {
                                    globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                                } catch (e: Exception) {
                                    null
                                }

                                val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                                // Here deleteTime is already the remaining milliseconds, not the
                                // creation time.
                                val deleteTime=messageUI.createTime.time+messageDeleteTime*1000-dataManager.getServerTime()

                                if (deleteTime>0) {
                                    "(${DateUtils.formatElapsedTime(deleteTime/1000)})"
                                } else {
                                    null
                                }
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }

                        if (fromat!=null) {
                            // Example: with 150000 ms left the title reads "text (02:30)", and the
                            // next tick one second later reads 02:29.
                            title.text="$text $fromat"
                            postDelayed(this, 1000)
                        } else {
                            // The window has closed, so the loop ends and the row leaves the
                            // sheet.
                            runnableTimer=null

                            val parent=view.parent as ViewGroup?

                            if (parent!=null) {
                                parent.removeView(view)
                                // Shrinks the sheet by the row height and moves it down by the
                                // same amount, so its bottom edge stays at the screen bottom.
                                // Example: a 200 px sheet at y 1000 on a 1200 px display becomes
                                // 148 px at y 1052 once a 52 px row goes.
                                contentMenu.layoutParams.height=contentMenu.layoutParams.height-view.layoutParams.height
                                contentMenu.y=contentMenu.y+view.layoutParams.height
                                contentMenu.requestLayout()
                            }
                        }
                    }
                }

                // The first tick comes one second after the row is built. The runnable is kept in
                // runnableTimers so the next show can remove it.
                postDelayed(runnableTimer, 1000)
                runnableTimer?.let { runnableTimers.add(it) }

                "$text $fromat"
            } else {
                text
            }
        } else {
            text
        }

        view.addView(title)

        return view
    }

    private fun calcRemainTime(messageUI: MessageUI): String? {
        return if (globalSetting.profileType!=ProfileType.ADMIN.value) {
            if (chat?.type!=ChatType.NEWS) {
                val deleteTime=messageUI.createTime.time
                val permissionsRaw=globalSetting.preferenceHelper.getDataFromCache("PREFERENCE_PERMISSIONS")
                val permissions=try {
                    globalSetting.gson.fromJson<Permissions>(permissionsRaw, object: TypeToken<Permissions>() {}.type)
                } catch (e: Exception) {
                    null
                }

                val messageDeleteTime=permissions?.messageDeleteTime ?: 0

                val time=deleteTime+messageDeleteTime*1000-dataManager.getServerTime()

                if (time>0) {
                    "(${DateFormat.format(LocaleController().getStringInternal("formatMinutesSeconds", R.string.formatMinutesSeconds), Date(time))})"
                } else {
                    null
                }
            } else {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Animates the sheet up when visible is true and down when it is false. The work runs 50 ms
     * later, so the layout params and y are read at that point, not at the call.
     */
    private fun slide(visible: Boolean) {
        postDelayed({
            // Cancelling a running slide runs its cancel callback, which clears its listeners
            // before new ones are attached below. For a slide down of an open menu, that callback
            // also closes the menu.
            slideAnimator.cancel()
            contentMenu.animation?.cancel()

            // When the stored height differs from rows plus padding (on first show, or after rows
            // changed), the sheet is first placed below the screen so it slides in from there.
            // Either way the height becomes rows plus padding. Example: 3 rows of 52 px with 8 px
            // padding top and bottom give 172 px.
            val h=if (contentMenu.layoutParams.height!=contentMenuHeight.toInt()+contentMenu.paddingBottom+contentMenu.paddingTop) {
                contentMenu.y=ScreenUtil.getDisplayHeight(context).toFloat()
                contentMenuHeight.toInt()+contentMenu.paddingBottom+contentMenu.paddingTop
            } else {
                contentMenuHeight.toInt()+contentMenu.paddingBottom+contentMenu.paddingTop
            }

            contentMenu.layoutParams.height=h

            // Target y is the display height minus the sheet height, so the sheet rests on the
            // bottom edge, or the display height, so it goes fully below. Example: on a 1200 px
            // display a 172 px sheet stops at 1028.
            val destY=if (visible) {
                ScreenUtil.getDisplayHeight(context)-contentMenu.layoutParams.height.toFloat()
            } else {
                ScreenUtil.getDisplayHeight(context).toFloat()
            }

            slideAnimator.setFloatValues(contentMenu.y, destY)
            slideAnimator.duration=290
            slideAnimator.addUpdateListener {
                val v=it.animatedValue as Float
                // Skips the layout request when the value has not changed.
                if (v!=contentMenu.y) {
                    contentMenu.y=v
                    contentMenu.requestLayout()
                }
            }

            slideAnimator.addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Update listeners are removed here and on cancel because each slide adds a new
                // one.
                override fun onAnimationEnd(animation: Animator?) {
                    animation?.removeAllListeners()
                    slideAnimator.removeAllUpdateListeners()
                    // Only the end of a slide down while the menu is open notifies cancel and
                    // closes the window.
                    if (!visible && isShow) {
                        onMenuItemClickListener?.cancel()
                        hide()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    animation?.removeAllListeners()
                    slideAnimator.removeAllUpdateListeners()
                    if (!visible && isShow) {
                        onMenuItemClickListener?.cancel()
                        hide()
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })

            slideAnimator.start()
        }, 50)
    }

    /**
     * Receives the chosen action; the view does not close itself after a row is clicked. cancel is
     * called only when a slide down ends or is cancelled while the menu is open.
     */
    interface OnMenuItemClickListener {
        fun showMessageViews(messageId: String)

        fun reply(messageId: String)

        fun forward(messageId: String)

        fun edit(messageId: String)

        fun copy(messageId: String)

        fun delete(messageUI: MessageUI)

        fun deleteEverywhere(messageUI: MessageUI)

        fun resend(messageId: String)

        /**
         * Receives the deleteEverywhere flag and operationId that were given to show.
         */
        fun confirmDelete(messageId: String, deleteEverywhere: Boolean, operation: Int)

        fun cancel()
    }
}
