/*
 * Shows a list of users in rows that are built entirely in code, each with an optional checkbox,
 * an avatar, a name, a phone line and a bottom divider. update replaces the whole list and rebinds
 * it. Every bind first reports its position to the listener and then fills the reused holder.
 * Toggling the checkbox, either directly or by tapping the row, reports that row's user through
 * onUserClick.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * addOnlyDriver set to true gives holders without a visible checkbox, because each holder is
 * created with enableCheckBox = !addOnlyDriver.
 */
class AddParticipantAdapter(val context: Context,val addOnlyDriver: Boolean) : RecyclerView.Adapter<AddParticipantAdapter.ItemHolder>() {
    /**
     * onNewPosition fires on every bind, so it can repeat for the same position while scrolling;
     * onUserClick fires on every change of a row's checkbox state.
     */
    interface OnParticipantListener {
        fun onNewPosition(position: Int)
        fun onUserClick(userUI: UserUI)
    }

    /**
     * The adapter holds its own list, so later changes to a list passed to update are not seen
     * until update is called again.
     */
    private val itemList: MutableList<UserUI> = mutableListOf()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var onParticipantListener: OnParticipantListener? = null
    private var showCheckBox: Boolean = false

    fun getShowCheckBox(): Boolean {
        return showCheckBox
    }

    fun setShowCheckBox(showCheckBox: Boolean) {
        this.showCheckBox = showCheckBox
    }

    fun getOnParticipantListener(): OnParticipantListener? {
        return onParticipantListener
    }

    fun setOnParticipantListener(onParticipantListener: OnParticipantListener?) {
        this.onParticipantListener = onParticipantListener
    }

    /**
     * The list is replaced wholesale and every visible row is rebound; an empty list clears the
     * adapter.
     */
    fun update(newList: List<UserUI>) {
        itemList.clear()
        itemList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = FrameLayout(context)
        // Every row has the full parent width and a fixed height of toPx(72).
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(72))
        return ItemHolder(view, !addOnlyDriver)
    }

    /**
     * Payloads are ignored, so partial-change notifications still rebind the whole row.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        onParticipantListener?.onNewPosition(position)
        holder.fillItem(itemList[position], onParticipantListener)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * The child views are built once here and reused on every bind; whether the checkbox is shown
     * is fixed when the holder is created.
     */
    class ItemHolder(val frame: FrameLayout, val enableCheckBox: Boolean) : RecyclerView.ViewHolder(frame) {
        val checkBox: CheckBox
        val image: ImageView
        val txtText: TextView
        val txtPhone: TextView

        init {
            checkBox = CheckBox(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(toPx(36), toPx(36)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = toPx(16)
                }
                setPadding(toPx(4), toPx(4), toPx(4), toPx(4))
            }
            // When the checkbox is shown, the rest of the row is shifted right to make room for it
            val addMarg = if(enableCheckBox){
                // The checkbox is still created when it is not added to the frame, so fillItem can
                // use it without null checks; a row tap then toggles the detached checkbox and
                // still calls onUserClick.
                frame.addView(checkBox)
                toPx(34)
            }else{
                0
            }

            image = ImageView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(toPx(56), toPx(56)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // With the checkbox shown, the avatar starts at toPx(16)+toPx(34) instead of
                    // toPx(16), and the text columns move right by the same amount.
                    marginStart = toPx(16)+addMarg
                }
                setPadding(toPx(4), toPx(4), toPx(4), toPx(4))
            }
            frame.addView(image)

            txtText = TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Text starts at toPx(88) to clear the avatar, which ends at
                    // toPx(16)+toPx(56), and marginEnd toPx(72) keeps the right edge free.
                    marginStart = toPx(88)+addMarg
                    topMargin = toPx(8)
                    marginEnd = toPx(72)
                }
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(Color.BLACK)
                textSize = 14f
                ellipsize = TextUtils.TruncateAt.END
                // The font is loaded from assets for each holder created; Typeface.createFromAsset
                // throws if fonts/SF-Bold.ttf is missing.
                typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
            }
            frame.addView(txtText)

            txtPhone = TextView(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The phone line is pinned to the bottom and the name to the top, so the two
                    // share one column in the 72-high row.
                    gravity = Gravity.BOTTOM
                    marginStart = toPx(88)+addMarg
                    marginEnd = toPx(72)
                    bottomMargin = toPx(10)
                }
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, R.color.text_second_color))
                textSize = 14f
            }
            frame.addView(txtPhone)

            // A one-line divider, toPx(1) high, sits along the bottom edge of every row.
            frame.addView(View(frame.context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(1)).apply {
                    gravity = Gravity.BOTTOM
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_1))
            })
        }

        fun fillItem(userUI: UserUI, onParticipantListener: OnParticipantListener?) {
            txtText.text = userUI.name
            txtPhone.text = userUI.phone
            // A tap anywhere on the row toggles the checkbox, which fires its change listener, so
            // row taps and checkbox taps both reach onUserClick.
            frame.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }

            with(checkBox) {
                // The old listener is detached before the stored state is applied; otherwise a
                // recycled holder would report its previous user when isChecked changes during the
                // bind.
                setOnCheckedChangeListener(null)
                isChecked = userUI.checked

                // Only the user is passed on, not the new checked state, so the listener has to
                // track the toggle itself.
                setOnCheckedChangeListener { _, _ ->
                    onParticipantListener?.onUserClick(userUI)
                }
            }

            // Loading through the application context keeps the request from being tied to the
            // screen's lifecycle, and the disk cache is turned off for these avatars.
            Glide.with(image.context.applicationContext)
                .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .load(ViewUtils.preloadUserAvatar(image.context.applicationContext, userUI.profileType))
                .into(image)
        }

    }
}
