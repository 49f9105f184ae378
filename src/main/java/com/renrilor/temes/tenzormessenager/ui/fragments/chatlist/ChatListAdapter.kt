/*
 * Shows a list of chats in a RecyclerView, each row drawn by a DialogCell. The list is replaced
 * through update, which diffs the new list against the held copy with ChatListAdapterDiffUtil and
 * dispatches the changes. Changed rows arrive as a set of Int codes, and the partial bind turns
 * each code into one DialogCell update call instead of a full fillView. Taps, long-presses and
 * every full bind are reported to onChatClickListener. Whether a row offers the long-press menu
 * depends on its chat type and on the profile type held by the injected globalSetting.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DialogCell
import javax.inject.Inject

class ChatListAdapter constructor(
    var context: Context,
) : RecyclerView.Adapter<ChatListAdapter.ItemHolder>() {

    /**
     * Filled by the application component in init, so it is set before any bind reads it.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    private val layoutInflater: LayoutInflater
    /**
     * The adapter's own copy of the rows. Bind positions and updateChatEventItem index into it,
     * and only update changes it.
     */
    private val chatList = mutableListOf<ChatUI>()

    var onChatClickListener: OnChatClickListener? = null
    var onMenuActions: OnMenuActions? = null

    init {
        // Throws if App.applicationComponent is still null, so the component must exist before any
        // adapter is built.
        App.applicationComponent!!.inject(this)
        layoutInflater = LayoutInflater.from(context)
    }

    fun update(newChatList: List<ChatUI>) {
        // The new list is passed first. The callback copies both lists into its own, so clearing
        // chatList below does not change what the diff compares.
        val chatListDiffUtil = ChatListAdapterDiffUtil(newChatList, chatList)
        val result = DiffUtil.calculateDiff(chatListDiffUtil)
        // Contents are swapped after the diff is computed but before dispatch, so the rebinds that
        // dispatch triggers read the new rows.
        chatList.clear()
        chatList.addAll(newChatList)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Forces a message-only rebind of one row: position 3 with 10 rows rebinds row 3 through the
     * MESSAGE branch, while positions at or past itemCount are ignored.
     */
    fun updateChatEventItem(position: Int) {
        if (position < itemCount) {
            val payloads = mutableSetOf<Int>()
            payloads.add(ChatListAdapterDiffUtil.MESSAGE)
            notifyItemChanged(position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(R.layout.adapter_chatlist_item, parent, false)
        return ItemHolder(view)
    }

    /**
     * An empty payload list falls back to the full bind below. Otherwise each code refreshes one
     * part of the cell, so a set {MESSAGE, NAME} calls updateMessage and then updateChatName.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload set is read. The pin mark sits with the unread count, the mute
            // mark with the name.
            @Suppress("UNCHECKED_CAST")
            val payloadSet = payloads.firstOrNull() as Set<Int>?
            val chatUI = chatList[position]
            // A null first payload leaves the row as it is.
            if (payloadSet != null) {
                for (payload in payloadSet) {
                    when (payload) {
                        ChatListAdapterDiffUtil.MESSAGE -> {
                            fillMessage(holder, chatUI)
                        }
                        ChatListAdapterDiffUtil.MESSAGE_COUNT -> {
                            fillMessageCount(holder, chatUI)
                        }
                        ChatListAdapterDiffUtil.NAME -> {
                            fillChatName(holder, chatUI)
                        }
                        ChatListAdapterDiffUtil.AVATAR -> {
                            fillAvatar(holder, chatUI)
                        }
                        ChatListAdapterDiffUtil.STATUS -> {
                            fillStatus(holder, chatUI)
                        }
                        ChatListAdapterDiffUtil.PIN -> fillMessageCount(holder, chatUI)
                        ChatListAdapterDiffUtil.MUTE -> fillChatName(holder, chatUI)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Reported on every full bind, before the cell is filled.
        onChatClickListener?.onNewPosition(position)
        val chatUI: ChatUI = chatList[position]
        holder.dialogCell.fillView(chatUI)

        // The listener keeps the ChatUI from this bind, so a tap sends the id of the row as it was
        // when it was last fully bound.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onChatClickListener?.onChat(chatUI.id)
            }
        })

        // Long-press menu is offered for dialogs and, for driver profiles, for consultations
        if (((chatUI.type != ChatType.CONSULTATION) || (globalSetting.profileType != ProfileType.DRIVER.value))
            && (chatUI.type != ChatType.DIALOG)
        ) {
            // Cleared explicitly because a recycled view may still carry the listener from a row
            // it showed before.
            holder.itemView.setOnLongClickListener(null)
        } else {
            // Returning true consumes the press, so a long-press does not also fire the click
            // listener set above.
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onChatClickListener?.onChatMenu(chatUI)
                    return true
                }
            })
        }
    }

    private fun fillMessage(holder: ItemHolder, chatUI: ChatUI) {
        holder.dialogCell.updateMessage(chatUI)
    }

    private fun fillAvatar(holder: ItemHolder, chatUI: ChatUI) {
        holder.dialogCell.updateAvatar(chatUI)
    }

    private fun fillStatus(holder: ItemHolder, chatUI: ChatUI) {
        holder.dialogCell.updateStatus(chatUI)
    }

    private fun fillMessageCount(holder: ItemHolder, chatUI: ChatUI) {
        holder.dialogCell.updateMessageCount(chatUI)
    }

    private fun fillChatName(holder: ItemHolder, chatUI: ChatUI) {
        holder.dialogCell.updateChatName(chatUI)
    }

    override fun getItemCount(): Int = chatList.size

    private fun setImageInView(
        view: ImageView,
        positiveImage: Int,
        negativeImage: Int,
        state: Boolean
    ) {
        if (state) view.setImageResource(positiveImage) else view.setImageResource(negativeImage)
    }

    /**
     * onChat gets the tapped chat id, onChatMenu gets the whole ChatUI of a long-pressed row, and
     * onNewPosition gets each fully bound position.
     */
    interface OnChatClickListener {
        fun onNewPosition(position: Int)
        fun onChat(chatId: String)
        fun onChatMenu(chatUI: ChatUI)
    }

    interface OnMenuActions {
        fun onMute(id: String, mute: Boolean, chatUI: ChatUI)
        fun onOpen(id: String, open: Boolean)
        fun onPin(id: String, pin: Boolean)
        fun onDelete(id: String, chatUI: ChatUI)
    }

    class ItemHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so the inflated layout must contain a DialogCell with the id
         * cell_dialog.
         */
        val dialogCell: DialogCell = itemView.findViewById(R.id.cell_dialog)
    }

    fun updateSwipeState(position: Int) {
    }
}
