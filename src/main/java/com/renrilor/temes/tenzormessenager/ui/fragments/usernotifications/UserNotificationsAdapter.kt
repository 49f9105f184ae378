/*
 * Shows a list of chats as rows built entirely in code. Each row has an avatar, the chat name and
 * a mute toggle icon. update replaces the whole backing list and redraws it. onCreateViewHolder
 * makes a fixed-height FrameLayout, and ItemHolder adds its child views to it once and refills
 * them in fillItem on every bind. Taps on the mute icon go out through onParticipantListener,
 * which is read at bind time, so it should be set before rows are bound.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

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
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class UserNotificationsAdapter(
        val context: Context
) : RecyclerView.Adapter<UserNotificationsAdapter.ItemHolder>() {

    /**
     * Backing list owned by the adapter; only update changes it, so positions always index into
     * the last list passed in.
     */
    private val itemList: MutableList<ChatModel> = mutableListOf()

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    var showCheckBox: Boolean = false

    var onParticipantListener: OnParticipantListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Rows have no XML layout; the frame gets a fixed height of 72.toPx() and the holder adds
        // its children to it.
        val view = ItemHolder(FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    72.toPx()
            )
        })
        return view
    }

    /**
     * Payloads are ignored, so every partial update falls back to a full rebind of the row.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.fillItem(
                chatModel = itemList[position],
                onParticipantListener = onParticipantListener
        )
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the rows; an empty list clears all rows, and duplicates stay as separate rows.
     */
    fun update(chatModels: List<ChatModel>) {
        itemList.clear()
        itemList.addAll(chatModels)
        // The whole list is redrawn because no item-level difference is computed.
        notifyDataSetChanged()
    }

    /**
     * Children are created once per holder in property initializers, in declaration order, so they
     * stack as image, text and mute icon, with the divider from init on top.
     */
    class ItemHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame) {

        val image = ImageView(frame.context).apply {
            layoutParams = FrameLayout.LayoutParams(56.toPx(), 56.toPx()).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = 16.toPx()
            }
        }.also { frame.addView(it) }

        val txtText = TextView(frame.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                // 88 is the avatar's 16 margin plus its 56 width plus a 16 gap, so the text starts
                // to the right of the image.
                marginStart = 88.toPx()
                // Keeps the text clear of the mute icon: its 36 width plus 12 margin use 48,
                // leaving a 24 gap.
                marginEnd = 72.toPx()
            }

            // Long names are cut to two lines ending in an ellipsis.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The font is loaded from assets each time a holder is created.
            typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")

        }.also { frame.addView(it) }

        val imgMute = ImageView(frame.context).apply {
            layoutParams = FrameLayout.LayoutParams(36.toPx(), 36.toPx()).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        }.also { frame.addView(it) }

        /**
         * Added after the other children, so it is drawn above them along the bottom 1.toPx() of
         * the row.
         */
        init {
            // Bottom divider line
            View(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.toPx()).apply {
                    gravity = Gravity.BOTTOM
                }
                setBackgroundColor(ContextCompat.getColor(frame.context, com.renrilor.temes.tenzormessenager.R.color.divider_color_1))
            }.also { frame.addView(it) }
        }

        fun fillItem(
                chatModel: ChatModel,
                onParticipantListener: OnParticipantListener?
        ) {
            txtText.text = chatModel.chat.name

            // The avatar is chosen by chat type, not per chat; disk caching is off for these
            // loads, and the application context ties the request to the app's lifecycle rather
            // than this screen's.
            Glide.with(image.context.applicationContext)
                    .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(image.context.applicationContext.let { context -> ViewUtils.preloadChatAvatar(context, chatModel.chat.chatType) })
                    .into(image)

            // Missing participant data counts as not muted and shows ic_voice; only mute == true
            // shows ic_volume_off.
            imgMute.setImageDrawable(
                    if (chatModel.part?.mute == true)
                        ContextCompat.getDrawable(frame.context, com.renrilor.temes.tenzormessenager.R.drawable.ic_volume_off)
                    else ContextCompat.getDrawable(frame.context, com.renrilor.temes.tenzormessenager.R.drawable.ic_voice)
            )

            // The listener is set again on each bind so a recycled row reports the chat it shows
            // now, not the one it held before.
            imgMute.setOnClickListener {
                onParticipantListener?.onHandleMute(chatModel)
            }
        }

    }

    /**
     * Callback for row actions; the fragment implements it and forwards mute taps to its
     * presenter.
     */
    interface OnParticipantListener {

        fun onHandleMute(
                chatModel: ChatModel
        )
    }

}
