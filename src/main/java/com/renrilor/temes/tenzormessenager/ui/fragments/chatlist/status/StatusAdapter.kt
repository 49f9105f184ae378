/*
 * Backs a spinner of car statuses. The closed view shows the one status marked checked, with its
 * color, icon and a date. Each drop-down row shows a status name, a gray icon and a check mark
 * when that status is checked. Both view builders read the shared objects array, which updateItems
 * swaps before asking for a redraw. Clicks go to the optional onItemClickListener: a row click
 * passes its position and the current array to onClick, and a tap on the closed view's icon calls
 * updateList.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

/**
 * getCount and getItem read this class's own objects field, so the rows shown always follow the
 * latest array given to updateItems.
 */
class StatusAdapter(
        context: Context,
        resource: Int,
        private var objects: Array<CarStatus>
) : ArrayAdapter<CarStatus>(context, resource, objects) {

    @Inject
    lateinit var globalSetting: GlobalSetting

    init {
        // App.applicationComponent must be set before any adapter is built, or the !! throws
        // during construction.
        App.applicationComponent!!.inject(this)
    }

    interface OnItemClickListener {
        fun onClick(position: Int, objects: Array<CarStatus>)
        fun updateList()
    }

    /**
     * After the swap, getCount and getItem report the new array's size and items.
     */
    fun updateItems(objects: Array<CarStatus>) {
        this.objects = objects
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int = objects.size

    /**
     * An index outside the array throws instead of returning null, even though the return type is
     * nullable.
     */
    override fun getItem(position: Int): CarStatus? = objects[position]

    var onItemClickListener: OnItemClickListener? = null

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomChildView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }


    /**
     * A new view is inflated on every call, so no state carries over from one row to another.
     */
    private fun getCustomChildView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view =
                inflater.inflate(R.layout.adapter_item_status, parent, false)
        val txt = view.findViewById<TextView>(R.id.text_status)
        val img = view.findViewById<ImageView>(R.id.img_check_status)
        val ico = view.findViewById<ImageView>(R.id.img_ico)

        txt.text = objects[position].name

        val util = objects[position]
        Glide.with(context.applicationContext)
                .setDefaultRequestOptions(RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .load(GlideUrlFetcher().buildCarStatusUrl(util.imgUrl ?: ""))
                .into(ico)

        // The check mark shows only when checked is exactly true; null counts as unchecked.
        img.visibility = if (util.checked != true) View.GONE else View.VISIBLE
        // The listener is read at click time, so one set after the row was built still gets the
        // click; the position is fixed when the row is built.
        view.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onClick(position, objects)
            }
        }
        ico.imageTintList = ColorStateList.valueOf(Color.parseColor("#999999"))
        return view
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view =
                inflater.inflate(R.layout.layout_spinner_status, parent, false)
        val txtStatusName = view.findViewById<TextView>(R.id.txt_status_name)
        val linear = view.findViewById<RelativeLayout>(R.id.linear_status)
        val txtDate = view.findViewById<TextView>(R.id.txt_date_status)
        val img = view.findViewById<ImageView>(R.id.img_check_status)

        // The first status with checked == true is shown; if there is none, the name and date are
        // hidden and the icon is cleared.
        var currentStatus = objects.firstOrNull() { it.checked == true }
        currentStatus?.let { util ->
            // An unparsable color falls back to black
            val statusColor = util.color?.let {
                try {
                    Color.parseColor(it)
                } catch (e: Exception) {
                    Color.BLACK
                }
            } ?: Color.BLACK
            img.imageTintList = ColorStateList.valueOf(statusColor)
            txtStatusName.visibility = View.VISIBLE
            txtStatusName.text = util.name
            txtStatusName.setTextColor(statusColor)

            var nowTime = util.date?.time
            nowTime?.let { date ->
                txtDate.visibility = View.VISIBLE

                val localized = LocaleController()

                // Format choice: a date today uses the day format; a date newer than now minus
                // 604800000 ms (7 days) uses the week format; anything older uses the year format.
                // For example, a date 3 days ago gets formatterWeek and one 10 days ago gets
                // formatterYear. A future date that is not today also lands in the week branch.
                var dateString = if (DateUtils.isToday(date)) {
                    DateFormat.format(localized.getStringInternal("formatterDay24H", R.string.formatterDay24H), Date(date))
                } else if (System.currentTimeMillis() - 604800000 < date) {
                    SimpleDateFormat(localized.getStringInternal("formatterWeek", R.string.formatterWeek), context.applicationContext.resources.configuration.locale).format(Date(date))
                } else {
                    SimpleDateFormat(localized.getStringInternal("formatterYear", R.string.formatterYear), context.applicationContext.resources.configuration.locale).format(Date(date))
                }
                txtDate.text = dateString
            } ?: run {
                // INVISIBLE rather than GONE keeps the date's space in the layout.
                txtDate.visibility = View.INVISIBLE
            }

            util.imgUrl?.let {
                Glide.with(context.applicationContext)
                        .setDefaultRequestOptions(RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA))
                        .load(GlideUrlFetcher().buildCarStatusUrl(it))
                        .into(img)
            } ?: run {
                Glide.with(context.applicationContext)
                        .clear(img)
            }
        } ?: run {
            txtDate.visibility = View.INVISIBLE
            txtStatusName.visibility = View.INVISIBLE
            Glide.with(context.applicationContext)
                    .clear(img)
        }

        // Tapping the status icon asks the listener to refresh the list; it does not select
        // anything.
        img.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.updateList()
            }
        }
        // The date text is always gray, while the name takes the status color.
        txtDate.setTextColor(Color.parseColor("#999999"))
        return view
    }

}
