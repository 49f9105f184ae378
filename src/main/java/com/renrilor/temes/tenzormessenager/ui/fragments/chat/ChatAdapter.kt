/*
 * Feeds a RecyclerView of chat rows from a CopyOnWriteArrayList of BaseChatAdapterItem entries,
 * where every row and every sticky date header is drawn by a ChatMessageCell wrapped in
 * ChatMessageHolder. The owner installs the list with setAdapterList, then reports changes through
 * dispatchUpdate, deleteItem or the update methods; the update methods post a Set of small integer
 * codes as a payload, so the payload binds refresh only part of a cell. Binding dispatches on each
 * item's type to per-type methods, and each type has a full variant and a payload variant. A
 * one-element Boolean array is handed to every cell at creation, and updateMultiselectMode writes
 * into that same array instance rather than replacing it. Sticky headers group rows by local
 * calendar day through getHeaderId.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * chatUI is passed to every cell this adapter creates, both rows and headers.
 */
class ChatAdapter(
        var context: Context,
        val chatUI: ChatUI) : BaseChatAdapter(), StickyRecyclerHeadersAdapter<ChatAdapter.ChatMessageHolder> {
    /**
     * Read only when a cell is created, so changing it affects cells built afterwards, not cells
     * that already exist.
     */
    var hideOpponent = false
    /**
     * Receives onVisibleItem from binds that carry no payload, and is handed to each cell in
     * fillMessage.
     */
    var onMessagesListener: OnMessagesListener? = null
    /**
     * A single slot so the array reference given to cells never changes while its content does.
     */
    private val multiselectArr = booleanArrayOf(false)
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Indexed directly by position in every bind and in getItemViewType, so it must hold exactly
     * itemCount entries in display order.
     */
    private var messageList  = CopyOnWriteArrayList<BaseChatAdapterItem<Long>>()
    fun updateMultiselectMode(enable: Boolean) {
        multiselectArr[0] = enable
    }

    /**
     * Only swaps the reference and sends no notification, so the caller must follow it with
     * dispatchUpdate or another notify call for RecyclerView's counts to match the new size.
     */
    fun setAdapterList(messageList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>>) {
        this.messageList = messageList

    }

    /**
     * itemCount inside these callbacks reads the list that is installed at that moment, so
     * setAdapterList must run before this call for the removal check to see the new size.
     */
    fun dispatchUpdate(diff: DiffUtil.DiffResult) {
        diff.dispatchUpdatesTo(object : ListUpdateCallback {

            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
            }


            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
                // After a removal, the row that slides into the gap gets a full rebind, because
                // the avatar in onBindReceiveHolder depends on the previous row. Example: removing
                // 1 row at 4 from 10 leaves 9 rows, and 4 < 9 rebinds row 4; removing row 9 leaves
                // 9 rows, and 9 < 9 skips it.
                if (position < itemCount) {
                    notifyItemChanged(position)
                }

            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, count, payload)
            }

        })
    }

    /**
     * pos must be within 0 until the list size, otherwise removeAt throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    fun deleteItem(pos: Int) {
        // Like the removal path in dispatchUpdate, this also rebinds the next row.
        messageList.removeAt(pos)
        notifyItemRemoved(pos)
        if (pos < itemCount) {
            notifyItemChanged(pos)
        }
    }


    fun updateDownload(pos: Int) {
        // Code 5 is shared with updateUpload, and both payload binds answer it with a full
        // fillMessage.
        notifyItemChanged(pos, setOf(5))
    }

    fun updateUpload(pos: Int) {
        notifyItemChanged(pos, setOf(5))
    }

    fun updateSoundProgress(pos: Int) {
        // Code 6 also leads to a full fillMessage in both the sent and the received payload binds.
        notifyItemChanged(pos, setOf(6))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position)
        // Partial refreshes such as progress ticks do not report the row as visible again; only
        // binds without payload do.
        if (payloads.isEmpty()) {
            onMessagesListener?.onVisibleItem(position)
        }
        val type = getItemViewType(position)

        // Any other view type throws.
        when (type) {
            ChatMessageCell.MESSAGE_SEND_MESSAGE -> onBindSendHolder(holder as ChatMessageHolder, position, payloads)
            ChatMessageCell.MESSAGE_RECEIVE_MESSAGE -> onBindReceiveHolder(holder as ChatMessageHolder, position, payloads)
            ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES -> onBindTitleNewMessagesHolder(holder as ChatMessageHolder, position, payloads)
            ChatMessageCell.MESSAGE_DATE -> onBindDateHolder(holder as ChatMessageHolder, position, payloads)
            ChatMessageCell.MESSAGE_SYSTEM_MESSAGE -> onBindSystemHolder(holder as ChatMessageHolder, position, payloads)
            else -> throw IllegalArgumentException("ViewType $type is wrong")
        }

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The full bind reports every bound position as visible.
        onMessagesListener?.onVisibleItem(position)

        val type = getItemViewType(position)
        when (type) {
            ChatMessageCell.MESSAGE_SEND_MESSAGE -> onBindSendHolder(holder as ChatMessageHolder, position)
            ChatMessageCell.MESSAGE_RECEIVE_MESSAGE -> onBindReceiveHolder(holder as ChatMessageHolder, position)
            ChatMessageCell.MESSAGE_TITLE_NEW_MESSAGES -> onBindTitleNewMessagesHolder(holder as ChatMessageHolder, position)
            ChatMessageCell.MESSAGE_DATE -> onBindDateHolder(holder as ChatMessageHolder, position)
            ChatMessageCell.MESSAGE_SYSTEM_MESSAGE -> onBindSystemHolder(holder as ChatMessageHolder, position)
            else -> throw IllegalArgumentException("ViewType $type is wrong")
        }

    }


    /**
     * viewType is not used here; every type gets the same configured ChatMessageCell, and what it
     * shows comes from the item given at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageHolder {
        val itemView = ChatMessageCell(context)
        itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.setChat(chatUI)
        itemView.setMultiselectArr(multiselectArr)
        itemView.setDissmisAvatar(hideOpponent)
        return ChatMessageHolder(itemView)
    }

    /**
     * Headers are built exactly like rows, so a header shares the chat, the multiselect array and
     * the avatar flag with the rows.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ChatMessageHolder {
        val view = ChatMessageCell(context)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setChat(chatUI)
        view.setMultiselectArr(multiselectArr)
        view.setDissmisAvatar(hideOpponent)
        return ChatMessageHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // The type must be one of the five constants handled in the binds, or binding throws
        // IllegalArgumentException.
        return messageList[position].type
    }

    fun onBindDateHolder(holder: ChatMessageHolder, position: Int, payloads: List<Any>) {
        // Date, system and new-messages rows ignore payloads entirely; only a bind without payload
        // refreshes them.
        if (payloads.isEmpty()) {
            onBindDateHolder(holder, position)
        }
    }

    fun onBindDateHolder(holder: ChatMessageHolder, position: Int) {
        val item = messageList[position]
        holder.fillDateInfoMessage(context.applicationContext, item)
    }


    fun onBindSystemHolder(holder: ChatMessageHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindSystemHolder(holder, position)
        }
    }

    fun onBindSystemHolder(holder: ChatMessageHolder, position: Int) {
        val item = messageList[position]
        holder.fillSystemInfoMessage(context.applicationContext, item)
    }


    fun onBindSendHolder(holder: ChatMessageHolder, position: Int, payloads: List<Any>) {
        // A payload that is not a Set throws ClassCastException. Codes are applied in the set's
        // iteration order, and a code not listed here, such as 4, does nothing on a sent row.
        if (payloads.isNotEmpty()) {
            // The first payload is a set of codes telling which parts of the cell changed
            val types = payloads.firstOrNull() as Set<Number>?
            val item = messageList[position]
            if (types != null) {
                for (type in types) {
                    when (type.toInt()) {
                        1 -> {
                            // Codes 1, 5, 6 and 8 all refill the whole cell, passing null so the
                            // cell's avatar setting stays as it was.
                            holder.fillMessage(item, null, onMessagesListener)
                        }
                        3 -> {

                            // Example: a set of 3 and 7 updates the time and then the status
                            // without refilling the message.
                            holder.updateMessageTime(context.applicationContext, item)
                        }

                        7 -> {
                            holder.updateMessageStatus(context, item)
                        }
                        9 -> {

                            // click is true here so the selection is animated through the ripple
                            // in fillChecked.
                            holder.fillChecked(item, true)
                        }
                        8 -> {
                            holder.fillMessage(item, null, onMessagesListener)

                        }
                        5 -> {
                            holder.fillMessage(item, null, onMessagesListener)

                        }
                        6 -> {
                            holder.fillMessage(item, null, onMessagesListener)
                        }
                    }
                }
            }

        } else {
            onBindSendHolder(holder, position)
        }
    }

    /**
     * Sent rows pass null, leaving the cell's avatar setting untouched.
     */
    fun onBindSendHolder(holder: ChatMessageHolder, position: Int) {
        val item = messageList[position]

        holder.fillMessage(item, null, onMessagesListener)
    }

    fun onBindReceiveHolder(holder: ChatMessageHolder, position: Int, payloads: List<Any>) {
        // Compared with sent rows, received rows handle code 4, the author refresh, but not codes
        // 7 or 8.
        if (payloads.isNotEmpty()) {
            // The first payload is a set of codes telling which parts of the cell changed
            val types = payloads.firstOrNull() as Set<Number>?
            val item = messageList[position]
            if (types != null) {
                for (type in types) {
                    when (type.toInt()) {
                        1 -> {
                            holder.fillMessage(item, null, onMessagesListener)
                        }
                        3 -> {
                            holder.updateMessageTime(context.applicationContext, item)
                        }

                        9 -> {

                            holder.fillChecked(item, true)
                        }
                        4 -> {
                            holder.updateMessageAuthor(context.applicationContext, item)
                        }
                        5 -> {
                            holder.fillMessage(item, null, onMessagesListener)

                        }
                        6 -> {
                            holder.fillMessage(item, null, onMessagesListener)
                        }
                    }
                }
            }

        } else {
            onBindReceiveHolder(holder, position)
        }
    }

    fun onBindReceiveHolder(holder: ChatMessageHolder, position: Int) {
        val item = messageList[position]
        val messageUI = item.item as MessageUI
        // Example: for rows [receive by A, receive by A, send, receive by A], row 0 shows the
        // avatar because prevPos is -1, row 1 hides it, and row 3 shows it because the row before
        // it is a sent message.
        val prevPos = position - 1

        // The avatar is hidden when the previous received message has the same author
        val sameAuthor = if (prevPos >= 0 && messageList[prevPos].type == ChatMessageCell.MESSAGE_RECEIVE_MESSAGE) {
            val prevMessage = messageList[prevPos].item as MessageUI
            messageUI.author.id == prevMessage.author.id
        } else {
            false
        }
        holder.fillMessage(item, !sameAuthor, onMessagesListener)
    }


    fun onBindTitleNewMessagesHolder(holder: ChatMessageHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindTitleNewMessagesHolder(holder, position)
        }
    }

    fun onBindTitleNewMessagesHolder(holder: ChatMessageHolder, position: Int) {
        val item = messageList[position]
        holder.fillTitleNewMessages(context, item)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun getHeaderId(position: Int): Long {
        // Rows return their sortAttribute truncated to local midnight in the default time zone, so
        // every row of one calendar day shares a header id. Date rows and out-of-range positions
        // return -1. sortAttribute must not be null on other rows, because the non-null assertion
        // throws.
        val message = messageList.getOrNull(position)
        if (message != null && message.type != ChatMessageCell.MESSAGE_DATE) {
            val time = Calendar.getInstance()
            time.time = Date(message.sortAttribute!!)
            time.set(Calendar.HOUR_OF_DAY, 0)
            time.set(Calendar.MINUTE, 0)
            time.set(Calendar.SECOND, 0)
            time.set(Calendar.MILLISECOND, 0)
            return time.timeInMillis
        } else {
            return -1L
        }
    }

    override fun onBindHeaderViewHolder(holder: ChatMessageHolder?, position: Int) {
        // The header shows the date of whichever row sits at position, through the same date
        // rendering used for date rows.
        val message = messageList.getOrNull(position)
        if (message != null && holder != null) {
            holder.fillDateInfoMessage(context.applicationContext, message)
        }
    }

    fun setMessages(messages: List<BaseChatAdapterItem<Long>>) {
    }

    /**
     * Callbacks a cell can raise; this adapter itself calls only onVisibleItem and passes the rest
     * through to cells.
     */
    interface OnMessagesListener {
        fun onVisibleItem(position: Int)
        fun onForwardChatClick(chatId: String, localId: Long?)
        fun onPublicNameClick(publicName: String)
        fun onUserClick(profileId: String)
        fun findReplyMessage(messageId: String, localId: Long)
        fun onMessageClick(messageId: String)
        fun replyMessage(messageId: String)
        fun onMessageLongClick(messageId: String)
        fun onMessageContentClick(messageId: String, transitionName: String)
        fun onPauseMusic(messageId: String)
        fun onPlayMusic(messageId: String)
        fun onRewindMusic(messageId: String, progress: Int)
        fun onResumeMusic(messageId: String)
        fun onCancelUpload(messageId: String)
        fun onLottieMessageClick(message: MessageUI)
        fun onGeoMessageClick(message: MessageUI)
        fun onInviteToChatClick(inviteId: String)
        fun onAddContact(messageId: String)
        fun onUserClick(user: UserUI)
        fun onPictureClick(message: MessageUI, startPos: Int)
        fun onImageMessage(view: View?, rect: Rect)
    }


    /**
     * pendingTint holds the delayed selection tint, so a rebind of this reused holder can cancel a
     * tint still queued for an earlier item.
     */
    class ChatMessageHolder(val chatMessageCell: ChatMessageCell) : RecyclerView.ViewHolder(chatMessageCell) {
        private var pendingTint: Runnable? = null
        fun updateMessageStatus(context: Context, item: BaseChatAdapterItem<Long>) {
            chatMessageCell.updateStatus(item)
        }

        fun updateMessageTime(context: Context, item: BaseChatAdapterItem<Long>) {
            chatMessageCell.updateMessageTime(item)

        }
        fun updateCountViews(context: Context, item: BaseChatAdapterItem<Long>) {
            chatMessageCell.updateCountViews(item)

        }

        fun updateMessageAuthor(context: Context, item: BaseChatAdapterItem<Long>) {

            chatMessageCell.updateAvatar(item)
            chatMessageCell.invalidate()
        }


        /**
         * A null showOpponentAvatar keeps the previous avatar setting. The listener is set on
         * every bind because holders are reused across items, and the selection background is
         * applied without animation.
         */
        fun fillMessage(
                messageItem: BaseChatAdapterItem<Long>, showOpponentAvatar: Boolean?,
                onMessagesListener: OnMessagesListener?) {
            if (showOpponentAvatar != null) {
                chatMessageCell.setShowAvatar(showOpponentAvatar)
            }
            chatMessageCell.updateMessage(messageItem)
            chatMessageCell.setOnMessagesListener(onMessagesListener)
            if (itemView.background != null) {
                itemView.isPressed = false
            }
            fillChecked(messageItem, false)
        }

        /**
         * Any queued tint is cancelled first, so a tint for an item bound earlier never lands on
         * the current one. A checked row with click true and a ripple background is pressed and
         * tinted 120 ms later; any other checked row is tinted at once, and an unchecked row loses
         * its background.
         */
        fun fillChecked(item: BaseChatAdapterItem<Long>, click: Boolean) {
            val isChecked = item.checked
            pendingTint?.let { itemView.removeCallbacks(it) }
            pendingTint = null
            if (isChecked) {
                if (itemView.background != null && itemView.background is RippleDrawable && click) {
                    itemView.isPressed = true
                    val tint = Runnable {
                        pendingTint = null
                        // Checked again because the item may have been unchecked during the delay.
                        if (item.checked) {
                            itemView.setBackgroundColor(Color.parseColor("#4e1bb9f8"))
                            itemView.isPressed = false
                        }
                    }
                    pendingTint = tint
                    itemView.postDelayed(tint, 120)

                } else {
                    itemView.setBackgroundColor(Color.parseColor("#4e1bb9f8"))
                }

            } else {
                itemView.isPressed = false
                itemView.background = null
            }
            // Only a row that has just been unchecked, or a row that had no background, gets the
            // ripple back here, since a row tinted at once already has a color background.
            if (itemView.background == null)
                itemView.background = itemView.context.getDrawable(R.drawable.ripple)
        }


        fun fillDateInfoMessage(context: Context, item: BaseChatAdapterItem<Long>) {
            // The cell draws a copy whose type is 1, while the entry in the list keeps its own
            // type.
            val dateMessageItem = item.copy(type = 1)
            chatMessageCell.updateMessage(dateMessageItem)
        }


        fun fillSystemInfoMessage(context: Context, item: BaseChatAdapterItem<Long>) {
            chatMessageCell.updateMessage(item)
            // System rows get no listener, so their cell cannot raise callbacks.
            chatMessageCell.setOnMessagesListener(null)
            if (itemView.background != null) {
                itemView.isPressed = false
            }
        }


        fun fillTitleNewMessages(context: Context, item: BaseChatAdapterItem<Long>) {
            // Unlike fillMessage, this sets no listener and leaves the background as it is.
            chatMessageCell.updateMessage(item)
        }


    }

}
