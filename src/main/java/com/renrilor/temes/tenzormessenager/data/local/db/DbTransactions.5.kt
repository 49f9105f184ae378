package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MediaInfoDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MessageDb
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack.MessagesPackError
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack.MessagesPackSuccess
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import java.util.ArrayList
import java.util.Date

class DbTransactions {

    /**
     * Collects up to count messages with status 0 and codeError 0, in query order; a count of 0
     * returns an empty list.
     */
    public fun getUnsentMessages(realm: Realm, count: Int): MutableList<MessageUI> {
        val messages = ArrayList<MessageUI>()
        var countMessages = 0
        realm.where(MessageDb::class.java).equalTo("status", 0)
            .equalTo("codeError", 0).findAll().forEach {
                if (countMessages >= count) return messages
                // Only media messages with a local file go through the checks below; other
                // messages are added directly.
                if (it.type != MessageType.JSON.value && it.localPath != null) {
                    try {
                        val msg = UIModelMapper.mapMessage(it)
                        // A failed cast or mapping is caught below, so that message is skipped. A
                        // content size of -1 also excludes it.
                        if ((msg.message as MessageUI.MessageContent<BaseMedia>).content.size != -1L) {
                            messages.add(msg)
                            countMessages++
                        }
                    } catch (e: Exception) {
                        // media messages that can't be mapped are skipped
                    }
                } else {
                    messages.add(UIModelMapper.mapMessage(it))
                    countMessages++
                }
            }
        return messages
    }

    /**
     * Only messages with status 0 match. Sets codeError on the managed object, so this must run
     * inside a Realm write transaction. Returns null when no such message exists.
     */
    public fun setMessageError(realm: Realm, messageId: String, codeError: Int): MessageUI? {
        realm.where(MessageDb::class.java)
            .equalTo("id", messageId)
            .equalTo("status", 0).findFirst()?.let { message ->
                return when (codeError) {
                    2 -> {
                        if (message.status == 0) {
                            message.codeError = codeError
                            UIModelMapper.mapMessage(message)
                        } else {
                            null
                        }
                    }
                    else -> {
                        message.codeError = codeError
                        UIModelMapper.mapMessage(message)
                    }
                }
            }
        return null
    }

    public fun getParticularMessagesFromChat(
        realm: Realm,
        chatId: String,
        ids: List<Long>
    ): List<MessageUI> {
        // Matches on localId, not id, and only within the given chat.
        val messages = realm.where(MessageDb::class.java).equalTo("chatDb.id", chatId)
            .oneOf("localId", ids.toTypedArray()).findAll().map { message ->
                UIModelMapper.mapMessage(message)
            }
        return messages
    }

    /**
     * Message status must be != 0 when statMedia is set
     * isDelete == false -> messages must not have delete flag
     * createTime != null -> date of creation must be existing
     * content != null -> content must be existing
     */
    public fun getAndUpdateTypeMessagesFromChat(
        realm: Realm,
        chatId: String,
        loadPreviousMessagesFlag: Boolean,
        lastTargetMessageLocalIdForLoad: Long,
        lastTargetMessageDateForLoad: Long,
        countLoadMessagesNeed: Int,
        typeList: List<MessageType>,
        statMedia: Boolean,
        ignoreEmptyMessage: Boolean
    ): TypeMessagesPack {
        // Queries compare against the stored integer values of the types.
        val messageTypes: List<Int> = typeList.map { msg_type -> msg_type.value }
        val messages = arrayListOf<MessageUI>()
        // An unknown chatId throws instead of returning an empty pack.
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()
            ?: throw IllegalArgumentException()

        val last_actual_message = chatDb.maxLocalId

        val first_actual_message = chatDb.minLocalId

        fun getSearchChat(chatDb: ChatDb): MediaInfoDb {
            val messagesInfoChat = chatDb.mediaInfoDbs
            // The block key is the sorted list of type values as text, so [3, 1] and [1, 3] both
            // map to "[1, 3]" and share one MediaInfoDb.
            val infoBlock = messageTypes.sorted().toString()
            return if (messagesInfoChat != null) {
                // A block missing from the chat's list is created and appended to it, which
                // changes a managed object and so needs an open write transaction.
                messagesInfoChat.find { it.type == infoBlock } ?: MediaInfoDb().also {
                    it.type = infoBlock
                    messagesInfoChat.add(it)
                }
            } else {
                val mediaInfoDbList = RealmList<MediaInfoDb>()
                val it = MediaInfoDb()
                it.type = infoBlock
                mediaInfoDbList.add(it)
                it
            }
        }

        val searchChat = getSearchChat(chatDb)

        val maxLocalIdTempBlock = searchChat.maxLocalId
        val minLocalIdTempBlock = searchChat.minLocalId


        // CUT AND SPLIT LAZY LOADING
        val correctLastLocalIdForLoad = when {
            // Clamps the target to one past the chat's known range. With local ids 10..50, a
            // target of 70 becomes 51 and a target of 3 becomes 9.
            lastTargetMessageLocalIdForLoad < first_actual_message -> first_actual_message - 1
            lastTargetMessageLocalIdForLoad > last_actual_message -> last_actual_message + 1
            else -> lastTargetMessageLocalIdForLoad
        }

        // STAT_MEDIA
        if (statMedia) {
            if (loadPreviousMessagesFlag) {
                val targetValue =
                    if (lastTargetMessageLocalIdForLoad > last_actual_message) last_actual_message + 1
                    else lastTargetMessageLocalIdForLoad

                // The cached block spans minLocalIdTempBlock..maxLocalIdTempBlock. Local ids are
                // treated as gapless: with max 40 and target 46, ids 41..45 must all be present,
                // so the count of sent messages with content must equal 46 - 40 - 1 = 5 before the
                // block can be extended.
                if (targetValue > maxLocalIdTempBlock + 1) {
                    if (targetValue - maxLocalIdTempBlock - 1 != realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .notEqualTo("status", 0)
                            .greaterThan("localId", maxLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .count()
                    ) {
                        // A gap in the range invalidates the whole block; -1 in all three fields
                        // marks it as unknown, so it is rebuilt on a later call.
                        searchChat.maxLocalId = -1L
                        searchChat.minLocalId = -1L
                        searchChat.count = -1L

                        return MessagesPackError(
                            loadPreviousMessagesFlag,
                            lastTargetMessageLocalIdForLoad,
                            true,
                            false,
                            arrayListOf()
                        )
                    } else {
                        // The gap check counts every message type, but the block's count only adds
                        // messages of this type set that are not deleted.
                        searchChat.count += realm.where(MessageDb::class.java)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", 0)
                            .equalTo("chatDb.id", chatId)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThan("localId", maxLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .count()

                        searchChat.maxLocalId = chatDb.maxLocalId
                        // A min of -1 means the block held nothing yet, so it starts at the chat's
                        // first message.
                        if (minLocalIdTempBlock == -1L) searchChat.minLocalId =
                            chatDb.minLocalId

                        realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", 0)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThanOrEqualTo("localId", minLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .sort("localId", Sort.DESCENDING)
                            .findAll().apply {
                                // Caps the count at the result size, because subList throws when
                                // the end index exceeds the size.
                                val limitMessages =
                                    if (this.size < countLoadMessagesNeed) this.size else countLoadMessagesNeed
                                subList(0, limitMessages).forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            }
                        // The query runs newest-first so the limit keeps the messages closest to
                        // the target; reversing returns them oldest-first.
                        messages.reverse()

                        return MessagesPackSuccess(
                            searchChat.count,
                            -1,
                            messages
                        )
                    }
                } else if (targetValue < minLocalIdTempBlock) {
                    // A target below the start of the cached block cannot be served from it, so an
                    // error is returned with both flags set.
                    return MessagesPackError(
                        loadPreviousMessagesFlag,
                        lastTargetMessageLocalIdForLoad,
                        true,
                        true,
                        arrayListOf()
                    )
                } else {
                    // The block does not reach the chat's first message, so a short result may
                    // mean older messages are not cached yet.
                    if (minLocalIdTempBlock > first_actual_message) {
                        val typedMessages = realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", 0)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThanOrEqualTo("localId", minLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .sort("localId", Sort.DESCENDING)
                            .findAll()

                        if (typedMessages.size < countLoadMessagesNeed) {
                            typedMessages.forEach {
                                messages.add(
                                    UIModelMapper.mapMessage(
                                        it
                                    )
                                )
                            }
                            // Returns what was found, with minLocalIdTempBlock as the position
                            // from which loading should continue.
                            return MessagesPackError(
                                loadPreviousMessagesFlag,
                                minLocalIdTempBlock,
                                true,
                                false,
                                messages
                            )
                        } else {
                            // Here the result holds at least countLoadMessagesNeed items, so the
                            // subList end index stays within bounds.
                            typedMessages.subList(0, countLoadMessagesNeed)
                                .forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            messages.reverse()
                            return MessagesPackSuccess(
                                searchChat.count,
                                -1,
                                messages
                            )
                        }
                    } else {
                        realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .notEqualTo("status", 0)
                            .equalTo("isDelete", false)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThanOrEqualTo("localId", first_actual_message)
                            .lessThan("localId", targetValue)
                            .sort("localId", Sort.DESCENDING)
                            .findAll().apply {
                                val limitMessages =
                                    if (this.size < countLoadMessagesNeed) this.size else countLoadMessagesNeed
                                subList(0, limitMessages).forEach {
                                    messages.add(
                                        UIModelMapper.mapMessage(it)
                                    )
                                }
                            }
                        messages.reverse()

                        return MessagesPackSuccess(searchChat.count, -1, messages)
                    }
                }
            } else {
                // Media statistics only support loading earlier messages.
                throw IllegalArgumentException()
            }
        } else {
            if (loadPreviousMessagesFlag) {
                realm.where(MessageDb::class.java)
                    .equalTo("chatDb.id", chatId)
                    .oneOf("type", messageTypes.toTypedArray())
                    .equalTo("isDelete", false)
                    .equalTo("codeError", 0)
                    .run {
                        if (ignoreEmptyMessage) {
                            this.lessThan("createTime", Date(lastTargetMessageDateForLoad))
                                .isNotNull("createTime")
                                .isNotNull("content")
                        } else {
                            this.lessThan("createTime", Date(lastTargetMessageDateForLoad))
                                .isNotNull("createTime")
                                .isNotNull("content")
                        }
                    }
                    .sort("createTime", Sort.DESCENDING)
                    .limit(countLoadMessagesNeed.toLong())
                    .findAll().apply {
                        // Equivalent to ignoreEmptyMessage || size >= countLoadMessagesNeed.
                        // Otherwise the batch came up short and an error carries the next
                        // position.
                        return if (ignoreEmptyMessage || !ignoreEmptyMessage && this.size >= countLoadMessagesNeed) {
                            forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            with(messages) { reverse() }
                            MessagesPackSuccess(0, 0, messages)
                        } else {
                            forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            with(messages) { reverse() }
                            MessagesPackError(
                                loadPreviousMessagesFlag,
                                lastOrNull()?.localId ?: correctLastLocalIdForLoad,
                                false,
                                false,
                                messages
                            )
                        }
                    }
            } else {
                realm.where(MessageDb::class.java).equalTo("chatDb.id", chatId)
                    .oneOf("type", messageTypes.toTypedArray())
                    .equalTo("isDelete", false)
                    .equalTo("codeError", 0)
                    .greaterThan("createTime", Date(lastTargetMessageDateForLoad))
                    .isNotNull("createTime")
                    .isNotNull("content")
                    .sort("createTime", Sort.ASCENDING)
                    .limit(countLoadMessagesNeed.toLong()).findAll().apply {
                        return if (ignoreEmptyMessage || !ignoreEmptyMessage && this.size >= countLoadMessagesNeed) {
                            forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            MessagesPackSuccess(0, 0, messages)
                        } else {
                            MessagesPackError(
                                loadPreviousMessagesFlag,
                                lastOrNull()?.localId ?: correctLastLocalIdForLoad,
                                false,
                                false,
                                map { UIModelMapper.mapMessage(it) })
                        }
                    }
            }
        }
    }
}
