/*
 * Shows chats as fixed-width items with an avatar, a name and a checkbox, for picking where to
 * share a message. updateShareChats replaces the whole list. A tap on an item or on its checkbox
 * flips the box and reports the chat id and the flipped value to onItemClickListener. The adapter
 * never writes ChatUI.checked itself, so the owner must update that flag and then call
 * notifyChecked, whose payload makes onBindViewHolder refresh only the checkbox.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.customviews.AnimCheckBox
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ViewUtils

import de.hdodenhof.circleimageview.CircleImageView

class ShareMessageAdapter(var context: Context) : RecyclerView.Adapter<ShareMessageAdapter.ItemHolder>(){

    interface OnItemClickListener {
        fun onChatClickListener(chatId: String, check: Boolean)
    }

    companion object {
        /**
         * Payload key that tells a partial bind to refresh only the checkbox.
         */
        const val CHECKED = 1
    }

    private val chatList: MutableList<ChatUI> = ArrayList()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Applied to each item's content width and passed as the avatar size; a change shows up only
     * on the next bind.
     */
    var itemWidth: Int = toPx(80)


    fun updateShareChats(chats: List<ChatUI>) {
        chatList.clear()
        chatList.addAll(chats)

        notifyDataSetChanged()
    }

    fun notifyChecked(position: Int) {
        val diff = HashSet<Int>()
        diff.add(CHECKED)

        // Sending a payload lets the payload overload of onBindViewHolder run only fillChecked, so
        // the name and avatar are not loaded again.
        notifyItemChanged(position, diff)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(R.layout.adapter_share_message_item, parent, false)

        return ItemHolder(
            view
        )
    }

    override fun getItemCount() = chatList.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val chatUI = chatList[position]

        holder.fillInfo(context, itemWidth, chatUI, onItemClickListener)
        holder.fillChecked(chatUI)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind through fillInfo and fillChecked.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else {
            // Only the first payload is read, cast to a set of keys; keys other than CHECKED are
            // ignored.
            val diff: Set<Int>? = payloads.firstOrNull() as Set<Int>?
            val chatUI = chatList[position]

            if (diff != null) {
                for (i in diff) {
                    when (i) {
                        CHECKED -> {
                            holder.fillChecked(chatUI)
                        }
                    }
                }
            }
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imgAvatar: CircleImageView = itemView.findViewById(R.id.img_avatar)
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val layoutContent: RelativeLayout = itemView.findViewById(R.id.layout_content)
        val checkbox: AnimCheckBox = itemView.findViewById(R.id.checkbox)

        fun fillInfo(
            context: Context,
            itemWidth: Int,
            chatUI: ChatUI,
            onItemClickListener: OnItemClickListener?
        ) {
            // Width is set on every bind because holders are reused across positions.
            layoutContent.layoutParams.width = itemWidth

            val name = chatUI.name ?: ""

            val applicationContext = context.applicationContext
            ViewUtils.fillChatAvatar(applicationContext, chatUI.avatarUrl, imgAvatar, itemWidth, chatUI.type, null)

            txtName.text = name

            // Reports the negation of the flag captured from the ChatUI at bind time; because
            // chatUI.checked is not changed here, a second tap before the owner updates it reports
            // the same value again.
            layoutContent.setOnClickListener {
                checkbox.setChecked(!chatUI.checked, true)
                onItemClickListener?.onChatClickListener(chatUI.id, !chatUI.checked)
            }

            checkbox.setOnClickListener {
                checkbox.setChecked(!chatUI.checked, true)
                onItemClickListener?.onChatClickListener(chatUI.id, !chatUI.checked)
            }
        }

        fun fillChecked(chatUI: ChatUI) {
            // Passes false as the second argument where the click handlers pass true, so a rebind
            // sets the stored state without a tap's effect.
            checkbox.setChecked(chatUI.checked, false)
        }
    }
}
