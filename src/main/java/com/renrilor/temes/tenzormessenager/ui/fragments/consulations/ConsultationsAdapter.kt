/*
 * Shows a list of consultations in a RecyclerView, with every row built in code rather than
 * inflated from a layout. update diffs the current list against a new one with
 * ConsultationDiffUtils, replaces the backing list and dispatches the changes, so only affected
 * rows rebind. Each ItemHolder creates its views once, in init, and gets DataManager and
 * GlobalSetting injected. fillItem then writes the driver name, chat name, formatted time, an
 * optional recent-consultation icon and the avatar. OnItemListener is told every bound position
 * and receives row clicks.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

class ConsultationsAdapter(val context: Context) :  RecyclerView.Adapter<ConsultationsAdapter.ItemHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val itemList = mutableListOf<Consultation>()
    var onItemListener: OnItemListener? = null

    /**
     * The new list is copied into itemList, so later changes to the caller's list do not reach the
     * adapter until the next update.
     */
    fun update(newList: MutableList<Consultation>) {
        // The diff must be calculated before itemList is cleared, because the callback holds
        // itemList itself. Clearing it first would make every new item look like an insertion.
        val diff = ConsultationDiffUtils(itemList, newList)
        val result = DiffUtil.calculateDiff(diff)

        itemList.clear()
        itemList.addAll(newList)

        // Dispatching happens after the swap, so getItemCount and binding already see the new data
        // when the RecyclerView reacts.
        result.dispatchUpdatesTo(this)
    }

    /**
     * There is only one view type and viewType is ignored. Every row is a full-width FrameLayout,
     * 72dp high.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemHolder = ItemHolder(
                FrameLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72.toPx())
                }
        )
        return itemHolder
    }

    /**
     * Payloads are ignored, so a partial change from the diff still rebinds the whole row.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) = onBindViewHolder(holder, position)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // This fires on every bind, including rebinds caused by update, and before the row is
        // filled.
        onItemListener?.onNewPosition(position)
        holder.fillItem(itemList[position], onItemListener)
    }

    override fun getItemCount(): Int = itemList.size

    class ItemHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame) {

        /**
         * Both fields are filled by the inject call in init. The !! there throws if
         * applicationComponent is not yet set.
         */
        @Inject lateinit var dataManager: DataManager
        @Inject lateinit var globalSetting: GlobalSetting

        val txtText: TextView
        val txtTheme: TextView
        val txtTime: TextView
        val image: ImageView

        /**
         * Children are added in drawing order: avatar, name, chat name, time, divider. The avatar
         * is 56dp wide at a 16dp start margin, so it ends at 72dp. The two text lines start at
         * 88dp, leaving a 16dp gap, and keep 72dp free at the end for the time.
         */
        init {
            App.applicationComponent!!.inject(this)
            image = ImageView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(56.toPx(), 56.toPx()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = 16.toPx()
                }
                setPadding(4.toPx(),4.toPx(),4.toPx(),4.toPx())
            }
            frame.addView(image)

            txtText = TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = 88.toPx()
                    topMargin = 12.toPx()
                    marginEnd = 72.toPx()
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                ellipsize = TextUtils.TruncateAt.END
                // The font file is loaded from assets again for every holder created.
                typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
            }
            frame.addView(txtText)

            txtTheme = TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                    marginStart = 88.toPx()
                    marginEnd = 72.toPx()
                    bottomMargin = 14.toPx()

                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(frame.context, R.color.text_second_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            frame.addView(txtTheme)

            txtTime = TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.END
                    topMargin = 8.toPx()
                    marginEnd = 16.toPx()
                }
                setTextColor(Color.BLACK)
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(ContextCompat.getColor(frame.context, R.color.text_second_color))
                ellipsize = TextUtils.TruncateAt.END
            }
            frame.addView(txtTime)

            // A 1dp divider is pinned to the bottom edge of the row.
            val view = View(frame.context).apply {
                layoutParams = android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.toPx()).apply {
                    gravity = Gravity.BOTTOM
                }
                setBackgroundColor(ContextCompat.getColor(frame.context, R.color.divider_color_1))
            }
            frame.addView(view)
        }

        @SuppressLint("SetTextI18n")
        fun fillItem(consultation: Consultation, onItemListener: OnItemListener?) {
            txtText.text = consultation.driver.name
            txtTheme.text = consultation.chat.name ?: ""

            val date = consultation.chat.updatedAt
            // A missing updatedAt becomes -1, which selects the "--:--" placeholder below.
            val time: Long = date?.time ?: -1L

            val timeString = if (time != -1L) {
                if (DateUtils.isToday(time)) {
                    DateFormat.format(frame.context.applicationContext.getString(R.string.formatterDay24H), Date(time))
                } else if (System.currentTimeMillis() - AlarmManager.INTERVAL_DAY * 7 < time) {
                    SimpleDateFormat(frame.context.applicationContext.getString(R.string.formatterWeek)).format(Date(time))
                } else {
                    SimpleDateFormat(itemView.context.applicationContext.getString(R.string.formatterYear)).format(Date(time))
                }
            } else {
                "--:--"
            }
            val last = consultation.chat.lastConsultationAt
            var wavedDrawable: Drawable? = null

            // Show the indicator for consultations within the last three days (non-consultant profiles only)
            if (globalSetting.profileType != ProfileType.CONSULTANT.value && last != null) {
                // The check compares against the server time, not the device clock. For example, a
                // consultation two days before server time gives 2 days + 3 days, which is still
                // later than now, so the icon is shown. One four days back gives no icon.
                wavedDrawable = if (last.time + AlarmManager.INTERVAL_DAY * 3 > dataManager.getServerTime()) {
                     ThemeHelper.getLastConsultationIndicatorDrawable(itemView.context)
                } else{
                    // A drawable that is returned gets 11dp by 11dp bounds, which an ImageSpan
                    // needs in order to draw.
                    null
                }?.apply { setBounds(0, 0, 11.toPx(), 11.toPx()) }
            }

            // The leading "i" is only a placeholder character that the ImageSpan covers, from
            // index 0 to 1. The two spaces that follow separate the icon from the time.
            val text = if (wavedDrawable == null) SpannableString(timeString) else {
                SpannableString("i  $timeString").apply {
                    setSpan(ImageSpan(wavedDrawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            txtTime.text = text

            // The listener is set again on every bind, so a click reports the consultation
            // currently shown and not the one from an earlier bind of this recycled holder.
            frame.setOnClickListener { onItemListener?.onChat(consultation) }

            // Glide is tied to the application context, so the request is not cancelled with a
            // screen's lifecycle. Disk caching is turned off for the avatar.
            Glide.with(image.context.applicationContext)
                    .load(ViewUtils.preloadChatAvatar(image.context.applicationContext, consultation.chat.chatType))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(image)

        }
    }

    /**
     * The hosting code implements this and sets onItemListener to receive row clicks and bind
     * positions.
     */
    interface OnItemListener {
        fun onChat(consultation: Consultation)
        fun onNewPosition(position: Int)
    }

}
