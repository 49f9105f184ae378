/*
 * Tells RecyclerView's DiffUtil how two snapshots of chat items differ. The init block copies both
 * lists into private ArrayLists that every callback reads. DiffUtil pairs items with
 * areItemsTheSame, asks areContentsTheSame for each matched pair, and calls getChangePayload for
 * pairs reported changed. That method returns a set of companion flags, so the adapter can rebind
 * only the changed parts. Item kinds are told apart by comparing each item's type with integer
 * resources, read through the context on every call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatInfoMessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

/**
 * The constructor takes the new list before the old one, the reverse of DiffUtil's old-then-new
 * callback order.
 */
class ChatAdapterDiffUtil(val context: Context, val newMessages: List<BaseChatAdapterItem<Long>>,
                          val oldMessages: List<BaseChatAdapterItem<Long>>) : DiffUtil.Callback() {
    /**
     * Because these are separate copies, adding to or removing from the caller's lists after
     * construction does not shift the positions DiffUtil asks about.
     */
    private val oldList: MutableList<BaseChatAdapterItem<Long>> = ArrayList()
    private val newList: MutableList<BaseChatAdapterItem<Long>> = ArrayList()

    // Payload flags telling which parts of a chat item have changed
    companion object {
        const val MESSAGE = 1
        const val RECEIVE_AVATAR = 2
        const val TIME = 3
        const val RECEIVE_NAME = 4
        const val TRANSFER_PROGRESS_STATUS = 5
        const val PLAY_PROGRESS_STATUS = 6
        const val SEND_STATUS = 7
        const val REPLY = 8
        const val CHECKED = 9
    }

    init {
        oldList.addAll(oldMessages)
        newList.addAll(newMessages)
    }

    /**
     * Identical references match first. Otherwise two MessageUI items match on id, two
     * ChatInfoMessageUI items match on the time of their date, and mixed kinds never match. For
     * example, a message whose status changed but whose id stayed the same still matches, so it is
     * updated in place rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem === newItem -> true
            oldItem.item is MessageUI && newItem.item is MessageUI -> oldItem.item.id ==
                    newItem.item.id
            oldItem.item is ChatInfoMessageUI && newItem.item is ChatInfoMessageUI -> oldItem.item.date.time ==
                    newItem.item.date.time
            else -> false
        }
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Both type branches cast to MessageUI, so an item whose type equals the receive or send
     * resource must hold a MessageUI in both lists, or a ClassCastException is thrown. Any other
     * type returns false, so DiffUtil treats it as changed and getChangePayload gives it an empty
     * set.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem.type == context.resources.getInteger(R.integer.chat_receive_message) &&
                    oldItem.type == context.resources.getInteger(R.integer.chat_receive_message) -> {
                val oldData = oldItem.item as MessageUI
                val newData = newItem.item as MessageUI
                // The reply is compared by reference, so an equal but separately built reply
                // object counts as a change.
                val replySame = oldData.replyMessage === newData.replyMessage
                // Kotlin's String?.equals with ignoreCase false is case-sensitive and treats two
                // null URLs as equal.
                val sameAvatar = oldData.author.avatarUrl.equals(newData.author.avatarUrl, false)
                val timeSame = oldData.createTime.time == newData.createTime.time
                // orEmpty makes a missing name equal to an empty one.
                val nameSame = oldData.author.name.orEmpty() == newData.author.name.orEmpty()
                val checkSame = oldItem.checked == newItem.checked

                return sameAvatar && timeSame && nameSame && replySame && checkSame
            }
            oldItem.type == context.resources.getInteger(R.integer.chat_send_message) &&
                    oldItem.type == context.resources.getInteger(R.integer.chat_send_message) -> {
                val oldData = oldItem.item as MessageUI
                val newData = newItem.item as MessageUI
                // This is false only when the old item has a localPath and its status moves from
                // STATUS_CREATE to another value. For example, STATUS_CREATE becoming STATUS_GET
                // with a localPath set gives false.
                val statusProgressSame = !(oldData.localPath != null && oldData.status == Message.STATUS_CREATE && newData.status != Message.STATUS_CREATE)
                val timeSame = oldData.createTime.time == newData.createTime.time
                // A changed error code alone also marks the status as changed.
                val statusSame = oldData.status == newData.status && oldData.codeError == newData.codeError
                val replySame = oldData.replyMessage === newData.replyMessage
                val checkSame = oldItem.checked == newItem.checked

                return statusProgressSame && timeSame && statusSame && replySame && checkSame
            }
            else -> false
        }
    }

    /**
     * Returns a LinkedHashSet of companion flags, never null and possibly empty, which DiffUtil
     * passes to the adapter's payload-aware bind. For a received message where only the checked
     * state flipped, the set holds just CHECKED.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Insertion order is kept and each flag is held once.
        val types = LinkedHashSet<Int>()

        when {
            oldItem.type == context.resources.getInteger(R.integer.chat_receive_message) &&
                    oldItem.type == context.resources.getInteger(R.integer.chat_receive_message) -> {
                val oldData = oldItem.item as MessageUI
                val newData = newItem.item as MessageUI
                val replySame = oldData.replyMessage === newData.replyMessage
                val sameAvatar = oldData.author.avatarUrl.equals(newData.author.avatarUrl, false)
                val timeSame = oldData.createTime.time == newData.createTime.time
                val nameSame = oldData.author.name.orEmpty() == newData.author.name.orEmpty()
                val selectionSame = oldItem.checked == newItem.checked

                if (!sameAvatar) types.add(RECEIVE_AVATAR)
                if (!sameAvatar) types.add(RECEIVE_AVATAR)
                if (!timeSame) types.add(TIME)
                if (!nameSame) types.add(RECEIVE_NAME)
                if (!replySame) types.add(REPLY)
                if (!selectionSame) types.add(CHECKED)
            }
            oldItem.type == context.resources.getInteger(R.integer.chat_send_message) &&
                    oldItem.type == context.resources.getInteger(R.integer.chat_send_message) -> {
                val oldData = oldItem.item as MessageUI
                val newData = newItem.item as MessageUI
                val timeSame = oldData.createTime.time == newData.createTime.time
                val statusSame = oldData.status == newData.status && oldData.codeError == newData.codeError
                val replySame = oldData.replyMessage === newData.replyMessage
                val statusProgressSame = !(oldData.localPath != null && oldData.status == Message.STATUS_CREATE && newData.status != Message.STATUS_CREATE)
                val selectionSame = oldItem.checked == newItem.checked

                // MESSAGE marks the status leaving STATUS_CREATE for an item that has a localPath.
                if (!statusProgressSame) types.add(MESSAGE)
                if (!timeSame) types.add(TIME)
                // For a message with a localPath going from STATUS_CREATE to any other status,
                // both MESSAGE and SEND_STATUS are added, in that order.
                if (!statusSame) types.add(SEND_STATUS)
                if (!replySame) types.add(REPLY)
                if (!selectionSame) types.add(CHECKED)
            }
        }

        return types
    }

}
