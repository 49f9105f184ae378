/*
 * Shows a chat's participants as list rows whose views are built in code rather than inflated from
 * a layout. The adapter keeps its own copy of the participants, and each bind passes one of them
 * together with the adapter's chatUI to ItemHolder.fillItem. fillItem compares the viewer's stored
 * profile id and type with the chat's type and creator to decide which controls each row shows.
 * Row clicks and control clicks go back through the optional OnParticipantListener, which is also
 * told the position of every bind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import android.annotation.SuppressLint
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
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import javax.inject.Inject

class ParticipantAdapter(val context: Context, var chatUI: ChatUI) : RecyclerView.Adapter<ParticipantAdapter.ItemHolder>() {

    /**
     * Receives row, delete and assign-to-admin clicks, plus the position of every bind; while it
     * is null, binds still work and clicks do nothing.
     */
    var onParticipantListener: OnParticipantListener? = null
    /**
     * The adapter's own copy of the participants; the caller's list is only read inside update.
     */
    private val itemList: MutableList<ParticipantUI> = ArrayList()
    private val layoutInflater = LayoutInflater.from(context)
    var showCheckBox = false

    /**
     * Copies the elements and then redraws every row, so changes to the caller's list show only
     * after the next call.
     */
    fun update(newList: List<ParticipantUI>) {
        itemList.clear()
        itemList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = FrameLayout(context)
        // Every row is a fixed 72dp tall, and ItemHolder places its children inside it with
        // margins and gravity.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72.toPx())
        return ItemHolder(view)
    }

    /**
     * Payloads are ignored, so even a partial change rebinds the whole row.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Reports the position before the row is filled, on every bind, including rebinds of rows
        // that were already shown.
        onParticipantListener?.onNewPosition(position)
        holder.fillItem(itemList[position], chatUI, onParticipantListener)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    interface OnParticipantListener {
        fun onDelete(participantUI: ParticipantUI)
        fun onParticipant(participantUI: ParticipantUI)
        fun onAssignToAdmin(participantUI: ParticipantUI)
        fun onNewPosition(position: Int)
    }

    /**
     * Each holder adds its children to the frame in declaration order, so the later ones draw on
     * top where they overlap.
     */
    class ItemHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame) {
        /**
         * The avatar fills 16dp to 72dp from the start, which is why both text views begin at
         * 88dp, leaving a 16dp gap.
         */
        val image: ImageView = ImageView(frame.context).apply {
            val layoutParams = LayoutParams(56.toPx(), 56.toPx())
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = 16.toPx()
            }
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            frame.addView(this)
        }
        val txtText: TextView = TextView(frame.context).apply {
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            this.layoutParams = layoutParams.apply {
                marginStart = 88.toPx()
                topMargin = 8.toPx()
                // Keeps the name clear of the end-aligned icons: delete covers 12–48dp from the
                // end and the chevron covers 60–96dp, so 100dp leaves a 4dp gap.
                marginEnd = 100.toPx()
            }
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            ellipsize = TextUtils.TruncateAt.END
            // The font is loaded from assets once for each holder created, not once for each bind.
            typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
            frame.addView(this)
        }
        val txtPhone: TextView = TextView(frame.context).apply {
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.BOTTOM
                marginStart = 88.toPx()
                marginEnd = 100.toPx()
                bottomMargin = 10.toPx()
            }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.text_second_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            frame.addView(this)
        }
        val imgChargeCreator = ImageView(frame.context).apply {
            val layoutParams = LayoutParams(36.toPx(), 36.toPx())
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 60.toPx()
            }
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            setImageResource(R.drawable.ic_shevrons)
            frame.addView(this)
        }
        val imgDelete = ImageView(frame.context).apply {
            val layoutParams = LayoutParams(36.toPx(), 36.toPx())
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 12.toPx()
            }
            setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
            setImageResource(R.drawable.ic_delete)
            frame.addView(this)
        }

        @SuppressLint("SetTextI18n")
        val txtAdmin = TextView(frame.context).apply {
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                // Sits in the same end area as the icons; fillItem shows it only in branches where
                // the delete and chevron icons are hidden.
                marginEnd = 16.toPx()
            }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.text_second_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            frame.addView(this)
        }
        /**
         * A 1dp line drawn along the bottom edge of the row.
         */
        private val viewDivider = View(frame.context).apply {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 1.toPx())
            this.layoutParams = layoutParams.apply {
                gravity = Gravity.BOTTOM
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_1))
            frame.addView(this)
        }

        @Inject
        lateinit var globalSetting: GlobalSetting

        /**
         * Fills globalSetting when the holder is constructed; App.applicationComponent must
         * already be set, or the !! throws a NullPointerException.
         */
        init {
            App.applicationComponent!!.inject(this)
        }

        /**
         * Holders are recycled, so every bind resets the listeners, the mute icon and the
         * visibility of each control instead of relying on earlier state.
         */
        fun fillItem(participantUI: ParticipantUI, chatUI: ChatUI, onParticipantListener: OnParticipantListener?) {
            txtAdmin.text = LocaleController().getStringInternal("txt_admin", R.string.txt_admin)
            txtText.text = participantUI.userUI.name
            val type = ProfileType.fromValue(globalSetting.profileType)

            frame.setOnClickListener {
                onParticipantListener?.onParticipant(participantUI)
            }
            // The mute icon shows only when the viewer's profile type is COLUMNED or ADMIN; other
            // cases clear it so a recycled row does not keep it. A fresh drawable from the
            // constant state is used, and if there is no constant state, no icon is drawn.
            if (participantUI.mute) {
                if (type == ProfileType.COLUMNED || type == ProfileType.ADMIN) {
                    txtText.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeHelper.getVolumeOffDrawable(txtText.context).constantState?.newDrawable(), null)
                } else {
                    txtText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                txtText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            txtPhone.text = participantUI.userUI.phone
            // The first matching branch wins. In a group viewed by its creator (profileId 5,
            // creatorId 5), the creator's own row shows the admin label, and participant 7's row
            // shows delete and the chevron. Other viewers of a group see the label only on the
            // creator's row, and all other chat types start with every control hidden.
            when {
                chatUI.type == ChatType.GROUP && globalSetting.profileId == chatUI.creatorId -> {
                    if (participantUI.userUI.id == globalSetting.profileId) {
                        txtAdmin.visibility = View.VISIBLE
                        imgDelete.visibility = View.GONE
                        imgChargeCreator.visibility = View.GONE
                    } else {
                        txtAdmin.visibility = View.GONE
                        imgDelete.visibility = View.VISIBLE
                        imgChargeCreator.visibility = View.VISIBLE
                    }
                }
                chatUI.type == ChatType.GROUP && participantUI.userUI.id == chatUI.creatorId -> {
                    txtAdmin.visibility = View.VISIBLE
                    imgDelete.visibility = View.GONE
                    imgChargeCreator.visibility = View.GONE
                }
                else -> {
                    txtAdmin.visibility = View.GONE
                    imgDelete.visibility = View.GONE
                    imgChargeCreator.visibility = View.GONE
                }
            }

            // Privileged profiles in channels and news may remove anyone but themselves
            if ((chatUI.type == ChatType.CHANNEL && globalSetting.profileType == ProfileType.COLUMNED.value) || (chatUI.type == ChatType.CHANNEL && globalSetting.profileType == ProfileType.ADMIN.value) ||
                (chatUI.type == ChatType.NEWS &&
                        globalSetting.profileType == ProfileType.COLUMNED.value) ||
                (chatUI.type == ChatType.NEWS && globalSetting.profileType == ProfileType.ADMIN.value) ||
                (chatUI.type == ChatType.NEWS && globalSetting.profileType == ProfileType.FORWARDER.value) ||
                (chatUI.type == ChatType.NEWS && globalSetting.profileType == ProfileType.CONSULTANT.value)) {
                // The viewer's own row is the one excluded here.
                if (participantUI.userUI.id == globalSetting.profileId) {
                    imgDelete.visibility = View.GONE
                } else {
                    imgDelete.visibility = View.VISIBLE
                }
            } else if (chatUI.type != ChatType.GROUP) {
                // Outside the privileged channel and news cases, only group rows keep the delete
                // visibility chosen above. Every other chat type hides it, including channels
                // viewed by other profile types.
                imgDelete.visibility = View.GONE
            }

            // The avatar image comes from ViewUtils.preloadUserAvatar for the participant's
            // profileType, with disk caching turned off. Using the application context ties the
            // request to the application's lifecycle rather than to a screen's.
            Glide
                    .with(image.context.applicationContext)
                    .setDefaultRequestOptions(
                            RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(ViewUtils.preloadUserAvatar(image.context.applicationContext, participantUI.userUI.profileType))
                    .into(image)

            // Each listener is set again on every bind and captures the participant bound now, so
            // a recycled row never reports the one it showed before.
            imgDelete.setOnClickListener {
                onParticipantListener?.onDelete(participantUI)
            }

            imgChargeCreator.setOnClickListener {
                onParticipantListener?.onAssignToAdmin(participantUI)
            }
        }
    }
}
