/*
 * Shows a list of message-view records as rows built entirely in code. Each row shows a user's
 * name, phone and avatar, plus a colored delivery status with a time. The adapter owns the list
 * and replaces it wholesale through update. On each bind it first reports the position to the
 * optional listener, then has the holder fill the row. ItemHolder creates its child views once in
 * init, and fillItem rewrites their text, colors and image on every bind, so a recycled row never
 * keeps an earlier record's status or time.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat

class MessageInfoAdapter(val context: Context) : RecyclerView.Adapter<MessageInfoAdapter.ItemHolder>() {
    private val layoutInflater: LayoutInflater
    /**
     * The adapter's own ArrayList; update copies the given elements into it, so changes to the
     * caller's list show up only after another update call.
     */
    private val itemList: MutableList<MessageViews>
    var onParticipantListener: OnParticipantListener? = null

    /**
     * Clears, copies and then calls notifyDataSetChanged, so every visible row is rebound; an
     * empty newList leaves zero rows.
     */
    fun update(newList: List<MessageViews>) {
        itemList.clear()
        itemList.addAll(newList)
        notifyDataSetChanged()
    }

    init {
        layoutInflater = LayoutInflater.from(context)
        itemList = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int)
            : MessageInfoAdapter.ItemHolder {
        // viewType is ignored, so there is one row kind: a FrameLayout that fills the width and is
        // a fixed 72 dp tall after toPx converts it.
        val p = FrameLayout(context)
        p.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                72.toPx())
        return ItemHolder(p)
    }

    /**
     * Payloads are ignored, so a partial-change notification still rebinds the whole row.
     */
    override fun onBindViewHolder(holder: ItemHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Called before fillItem, once for every bind, with the adapter position of the row being
        // shown.
        onParticipantListener?.onNewPosition(position)
        holder.fillItem(itemList[position], onParticipantListener)
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Children are added in this order: image, name, phone, status, time, divider. FrameLayout
     * draws later children on top, so the divider is drawn above anything it overlaps.
     */
    class ItemHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame) {
        val image: ImageView
        val txtText: TextView
        val txtPhone: TextView
        val txtStatus: TextView
        val txtTime: TextView

        init {
            // The avatar is 56 dp wide with a 16 dp start margin, so it spans 16 to 72 dp. The 88
            // dp start margin on the text views leaves a 16 dp gap after it.
            ImageView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(56.toPx(), 56.toPx()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = 16.toPx()
                }
                setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
                image = this
                frame.addView(this)
            }

            TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = 88.toPx()
                    topMargin = 8.toPx()
                    // The 88 dp end margin keeps a long name from running under the status text at
                    // the top end and ellipsizes it instead.
                    marginEnd = 88.toPx()
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                ellipsize = TextUtils.TruncateAt.END
                typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
                txtText = this
                frame.addView(this)
            }

            TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                    marginStart = 88.toPx()
                    // The 72 dp end margin reserves the bottom end corner for the time text.
                    marginEnd = 72.toPx()
                    bottomMargin = 10.toPx()
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(frame.context,
                        R.color.text_second_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                txtPhone = this
                frame.addView(this)
            }

            TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = 8.toPx()
                    marginEnd = 16.toPx()
                    gravity = Gravity.END
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                // No color is set here; fillItem sets the status color on every bind.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                txtStatus = this
                frame.addView(this)
            }

            TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM or Gravity.END
                    marginEnd = 16.toPx()
                    bottomMargin = 10.toPx()
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.parseColor("#1c1c1c"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                txtTime = this
                frame.addView(this)
            }

            // A 1 dp full-width divider pinned to the bottom edge of the 72 dp row.
            View(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.toPx())
                        .apply {
                            gravity = Gravity.BOTTOM
                        }
                setBackgroundColor(ContextCompat.getColor(frame.context, R.color.divider_color_1))
                frame.addView(this)
            }
        }

        /**
         * The when checks readTime before receivedTime, so a record with both set shows as viewed,
         * in green, with its read time. A record with neither shows as not sent, in red, with an
         * empty time string. That empty string also clears a time left over from an earlier bind
         * of this holder.
         */
        fun fillItem(messageViews: MessageViews, onParticipantListener: OnParticipantListener?) {
            txtText.text = messageViews.user.name
            txtPhone.text = messageViews.user.phone

            val colorData: Int
            val textData: String
            val timeData: String

            when {
                messageViews.readTime != null -> {
                    colorData = Color.parseColor("#51a553")
                    textData = LocaleController().getStringInternal("text_message_status_viewed",
                            R.string.text_message_status_viewed)
                    // The date pattern is read through LocaleController, and the formatter uses
                    // the application configuration's locale. A new SimpleDateFormat is built on
                    // each bind rather than shared.
                    timeData = SimpleDateFormat(LocaleController().getStringInternal("formatterStats24H",
                            R.string.formatterStats24H),
                            frame.context.applicationContext.resources.configuration.locale).format(messageViews.readTime)
                }
                messageViews.receivedTime != null -> {
                    colorData = Color.parseColor("#0073f7")
                    textData = LocaleController().getStringInternal("text_message_status_get",
                            R.string.text_message_status_get)
                    timeData = SimpleDateFormat(LocaleController().getStringInternal("formatterStats24H",
                            R.string.formatterStats24H),
                            frame.context.applicationContext.resources.configuration.locale).format(messageViews.receivedTime)
                }
                else -> {
                    colorData = Color.parseColor("#943736")
                    textData = LocaleController().getStringInternal("text_message_status_not_sent",
                            R.string.text_message_status_not_sent)
                    timeData = ""
                }
            }

            txtStatus.setTextColor(colorData)
            txtStatus.text = textData
            txtTime.text = timeData
            // Glide is given the application context, so the request follows the app's lifecycle
            // rather than the row's. DiskCacheStrategy.NONE skips the disk cache for this image,
            // and into(image) replaces any earlier request on the recycled view.
            Glide.with(image.context.applicationContext)
                    .load(ViewUtils.preloadUserAvatar(image.context.applicationContext,
                            messageViews.user.profileType))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(image)
        }
    }

    /**
     * Callbacks for the adapter's host; within this adapter only onNewPosition is called, once per
     * bind.
     */
    interface OnParticipantListener {
        fun onDelete(participantUI: ParticipantUI)
        fun onNewPosition(position: Int)
        fun onParticipant(participantUI: ParticipantUI)
    }
}
