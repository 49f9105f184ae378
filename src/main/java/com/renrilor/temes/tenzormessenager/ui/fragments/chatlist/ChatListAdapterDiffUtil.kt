/*
 * Compares two chat lists for DiffUtil and, for rows matched by id, reports which of seven fields
 * changed. Both lists are copied on construction, so later changes to the caller's lists do not
 * affect a diff in progress. Each private helper returns true when its field is equal.
 * areContentsTheSame needs all seven to be equal, and getChangePayload turns each unequal field
 * into its code from the companion. ChatListAdapter reads that set in its partial bind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import androidx.recyclerview.widget.DiffUtil
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

class ChatListAdapterDiffUtil(
    val newChats: List<ChatUI>,
    val oldChats: List<ChatUI>
) : DiffUtil.Callback() {

    private val oldList = mutableListOf<ChatUI>()
    private val newList = mutableListOf<ChatUI>()

    init {
        oldList.addAll(oldChats)
        newList.addAll(newChats)
    }

    /**
     * Payload codes shared with ChatListAdapter's partial bind. Each must stay distinct, because
     * the codes are kept in a Set and matched in a when.
     */
    companion object {
        const val PIN = 1
        const val MUTE = 2
        const val MESSAGE = 3
        const val MESSAGE_COUNT = 4
        const val AVATAR = 5
        const val NAME = 6
        const val STATUS = 8
    }

    override fun getOldListSize(): Int {
        return oldList.count()
    }

    override fun getNewListSize(): Int {
        return newList.count()
    }

    /**
     * Rows count as the same chat when they are fully equal or when their ids match. A chat with a
     * new name but the same id is therefore updated in place rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return ((oldList[oldItemPosition] == newList[newItemPosition])
                ||
                (oldList[oldItemPosition].id == newList[newItemPosition].id))
    }

    private fun pin(old: ChatUI, item: ChatUI): Boolean {
        return (old.pin == item.pin)
    }

    private fun mute(old: ChatUI, item: ChatUI): Boolean {
        return (old.mute == item.mute)
    }

    /**
     * Only the last message's createTime in milliseconds is compared. Two chats with no last
     * message compare equal, because null equals null.
     */
    private fun message(old: ChatUI, item: ChatUI): Boolean {
        return (old.lastMessageUI?.createTime?.time == item.lastMessageUI?.createTime?.time)
    }

    private fun newMessageCount(old: ChatUI, item: ChatUI): Boolean {
        return (old.newMessageCount == item.newMessageCount)
    }

    private fun avatar(old: ChatUI, item: ChatUI): Boolean {
        return (old.avatarUrl == item.avatarUrl)
    }

    private fun name(old: ChatUI, item: ChatUI): Boolean {
        return (old.name == item.name)
    }

    /**
     * The status, error code and author id of the last message must all match. A change in any one
     * of them yields the single STATUS code.
     */
    private fun status(old: ChatUI, item: ChatUI): Boolean {
        return (old.lastMessageUI?.status == item.lastMessageUI?.status)
                &&
                (old.lastMessageUI?.codeError == item.lastMessageUI?.codeError)
                &&
                (old.lastMessageUI?.author?.id == item.lastMessageUI?.author?.id)
    }

    /**
     * Called only for pairs that areItemsTheSame accepted. A false result here makes DiffUtil call
     * getChangePayload for the pair.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old: ChatUI = oldList[oldItemPosition]
        val item: ChatUI = newList[newItemPosition]
        return ((pin(old, item))
                &&
                (mute(old, item))
                &&
                (message(old, item))
                &&
                (newMessageCount(old, item))
                &&
                (avatar(old, item))
                &&
                (name(old, item))
                &&
                (status(old, item)))
    }

    /**
     * Each local is true when its field is equal, so each false adds its code. For example, an old
     * row with pin false and 2 unread against a new row with pin true and 5 unread returns {PIN,
     * MESSAGE_COUNT}.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old: ChatUI = oldList[oldItemPosition]
        val item: ChatUI = newList[newItemPosition]
        val changedPin = pin(old, item)
        val changedMute = mute(old, item)
        val changedMessage = message(old, item)
        val changedNewMessageCount = newMessageCount(old, item)
        val changedAvatar = avatar(old, item)
        val changedName = name(old, item)
        val changedStatus = status(old, item)
        val payloadStack = mutableSetOf<Int>()
        if (!changedMessage) payloadStack.add(MESSAGE)
        if (!changedPin) payloadStack.add(PIN)
        if (!changedMute) payloadStack.add(MUTE)
        if (!changedNewMessageCount) payloadStack.add(MESSAGE_COUNT)
        if (!changedAvatar) payloadStack.add(AVATAR)
        if (!changedName) payloadStack.add(NAME)
        if (!changedStatus) payloadStack.add(STATUS)
        return payloadStack
    }
}
