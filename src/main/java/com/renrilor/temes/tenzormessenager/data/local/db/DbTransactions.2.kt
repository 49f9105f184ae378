package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.db.models.CarStatusDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MessageDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ParticipantDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UserDb
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.google.gson.Gson
import io.realm.Realm
import io.realm.Sort
import java.util.Date

// Realm queries and writes for chats, participants and drafts.
object DbTransactions {

    fun getTypeMessageFromChat(realm: Realm, chatId: String, types: Array<Int>): MediaMessagePackUI? {
        // Newest first. The pack size equals the number of mapped messages.
        val results = realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .isNotNull("author")
                .isNotNull("content")
                .oneOf("type", types)
                .sort("createTime", Sort.DESCENDING).findAll()

        results?.let {
            val messages = it.map { message -> UIModelMapper.mapMessage(message) }
            return MediaMessagePackUI(it.size, messages)
        }

        return null
    }

    /**
     * One participant per chat and user; mute changes only when a participant is passed, and a
     * null mute counts as false.
     */
    private fun createOrGetParticipantDb(realm: Realm, userDb: UserDb, chatId: String, participant: Participant? = null): ParticipantDb {
        val participantDb = realm.where(ParticipantDb::class.java)
                .equalTo("chatId", chatId)
                .equalTo("userDb.id", userDb.id).findFirst() ?: realm.createObject(ParticipantDb::class.java, ChatsAndMessagesService.generateUUID()).apply {
            this.userDb = userDb
            this.chatId = chatId
        }

        participant?.let { participantDb.mute = it.mute ?: false }

        return participantDb
    }

    /**
     * Does nothing when the chat is not stored. Must run inside a write transaction.
     */
    fun saveOffsetMessage(realm: Realm, chatId: String, offsetMessageId: String, offset: Int) {
        realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.let { chat ->
                    chat.offsetMessageId = offsetMessageId
                    chat.bottomOffset = offset
                }
    }

    fun saveDraft(realm: Realm, chatId: String, draft: String?) {
        realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.let { chat ->
                    chat.draft = draft
                }
    }

    fun getDraft(realm: Realm, chatId: String): String? {
        return realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.draft
    }

    fun deleteUnusedChats(realm: Realm) {
        val chat = realm.where(ChatDb::class.java)
                .beginGroup()
                .equalTo("active", false)
                .or()
                .equalTo("activeParticipant", false)
                .endGroup()
                .findAll()
        // Realm does not cascade deletes, so the media info objects are removed first, while the
        // chats are still valid.
        for (c in chat) {
            c.mediaInfoDbs?.deleteAllFromRealm()
        }
        chat.deleteAllFromRealm()
    }

    fun getFullChat(realm: Realm, chatId: String, profileId: String): ChatUI? {
        val chat = realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()

        return if (chat != null) fetchChat(realm, chat, profileId) else null
    }

    fun getChatsWithUnreadMessages(realm: Realm, profileId: String): List<ChatUI> {
        val chats = realm.where(ChatDb::class.java)
                .equalTo("active", true)
                .equalTo("activeParticipant", true)
                .equalTo("mute", false)
                .findAll()

        return chats
                .map { fetchChat(realm, it, profileId) }
                .filter { it.newMessageCount > 0L }
    }

    /**
     * Null when no stored chat has syncAt set.
     */
    fun getLastTimeChatUpdateAt(realm: Realm): Date? =
            realm.where(ChatDb::class.java).maximumDate("syncAt")

    fun getFullChats(realm: Realm, chatIds: List<String>, profileId: String): List<ChatUI> {
        val chats = realm.where(ChatDb::class.java)
                .equalTo("search", false)
                .oneOf("id", chatIds.toTypedArray()).findAll()

        return chats.map { fetchChat(realm, it, profileId) }
    }

    fun getFullActiveChats(realm: Realm, profileId: String): List<ChatUI> {
        val chats = realm.where(ChatDb::class.java)
                .equalTo("active", true)
                .equalTo("activeParticipant", true)
                .findAll()

        return chats.map { fetchChat(realm, it, profileId) }
    }

    /**
     * Pages by updatedAt, newest first. The bound is strict, so passing the last item's updatedAt
     * yields the next page without repeats. A null or empty supportChats set means all chat types.
     */
    fun getFullChats(realm: Realm, profileId: String, gson: Gson, limit: Int, updateAt: Date, supportChats: Set<ChatType>?): List<ChatUI> {
        val query = realm.where(ChatDb::class.java)
                .lessThan("updatedAt", updateAt)
                .sort("updatedAt", Sort.DESCENDING)

        if (supportChats != null && supportChats.isNotEmpty()) {
            query.oneOf("chatType", supportChats.map { it.value }.toTypedArray())
        }

        val chats = query.limit(limit).findAll()

        return chats.map { fetchChat(realm, it, profileId) }
    }

    /**
     * Chats with no updatedAt yet, excluding search results.
     */
    fun getNewEmptyChats(realm: Realm, profileId: String, gson: Gson, supportChats: Set<ChatType>?): List<ChatUI> {
        val query = realm.where(ChatDb::class.java)

        if (supportChats != null && supportChats.isNotEmpty()) {
            query.oneOf("chatType", supportChats.map { it.value }.toTypedArray())
        }

        return query.equalTo("search", false)
                .isNull("updatedAt").findAll()
                .map { fetchChat(realm, it, profileId) }
    }

    fun getChatParticipants(realm: Realm, chatId: String): List<ParticipantUI> {
        val result: MutableList<ParticipantUI> = mutableListOf()

        realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()?.chatParticipantDbs?.let {
            for (chatParticipant in it) {
                val mappParticipant = UIModelMapper.mapParticipant(chatParticipant)

                result.add(mappParticipant)
            }
        }
        return result
    }

    /**
     * Must run inside a Realm write transaction. Later steps read fields set by earlier ones, so
     * the order matters: the status block reads isStory after the chat fields are copied, and the
     * search step reads isActiveParticipant after the pending-message override.
     */
    fun createOrUpdateChat(realm: Realm, chatModel: ChatModel, updSyncTime: Boolean = false, search: Boolean? = null) {
        val existingChatDb = realm.where(ChatDb::class.java).equalTo("id", chatModel.chat.id).findFirst()
        val chatDb = existingChatDb ?: realm.createObject(ChatDb::class.java, chatModel.chat.id).apply {
            this.chatType = chatModel.chat.chatType.value
        }

        chatModel.part?.let {
            updateChatParticipants(realm, chatDb, listOf(
                    if (it.user == null && chatModel.pcpProfile != null) it.copy(user = chatModel.pcpProfile) else it))
        }

        chatDb.driverDb = chatModel.driver?.let {
            createOrUpdateUserProfile(realm, it)
        }

        val chat = chatModel.chat
        (if (existingChatDb != null) existingChatDb else realm.where(ChatDb::class.java)
                .equalTo("id", chat.id)
                .findFirst())?.let {
            it.name = chat.name
            it.updatedAt = chat.updatedAt
            it.avatarUrl = chat.avatar
            it.chatType = chat.chatType.value
            it.createdAt = chat.createdAt
            it.active = chat.active
            it.isStory = chat.isStory
            it.invite = chat.isPrivate
            it.lastMessageAt = chat.lastMessageAt
            it.countMessages = chat.messageCount
            it.remindPeriod = chat.remindPeriod
            it.lastConsultationAt = chat.lastConsultationAt
            it.creatorId = chat.creatorId

            if (it.isStory) {
                it.minLocalId = 1L
            }

            // An inactive chat loses its draft and its local message history.
            if (!chat.active) {
                it.draft = null
                clearChatHistory(realm, chat.id)
            }
        }

        val chatStatus = chatModel.chatStatus
        if (chatStatus != null) {
            chatDb.mute = chatStatus.mute
            chatDb.pin = chatStatus.pin
            chatDb.isActiveParticipant = chatStatus.active

            // The read marker only moves forward, so a stale status cannot mark read messages as
            // unread again (local 50, server 40 keeps 50).
            if (chatDb.lastReadLocalId < chatStatus.lastReadMessage) {
                chatDb.lastReadLocalId = chatStatus.lastReadMessage
            }

            // A zero maxMessage is not treated as a value, so the last known maximum is kept.
            if (chatStatus.maxMessage > 0L) {
                chatDb.maxLocalId = chatStatus.maxMessage
            }

            if (chatDb.isStory) {
                chatDb.minLocalId = 1L
            } else {
                chatDb.minLocalId = chatStatus.minMessage
            }

            if (!chatDb.isActiveParticipant) {
                chatDb.draft = null
            }

            // A dialog keeps its participant active while it still has pending messages without errors
            if (chatModel.chat.chatType == ChatType.DIALOG &&
                    !chatStatus.active &&
                    realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatModel.chat.id)
                            .equalTo("status", 0)
                            .equalTo("codeError", 0)
                            .findFirst() != null) {
                chatDb.isActiveParticipant = true
            }
        } else {
            chatDb.minLocalId = 1L
            chatDb.mute = false
            chatDb.pin = false
            chatDb.isActiveParticipant = false
            chatDb.isStory = false
        }

        if (updSyncTime) {
            chatDb.syncAt = chatModel.chat.updatedAt
        }

        chatDb.deletedUnreadMessageCount = chatModel.chat.deleteForEveryone
        chatDb.oponentIsMute = chatModel.part?.mute ?: false

        val c = chatModel.carCarStatus
        if (c != null) {
            val mChatDb = existingChatDb ?: realm.where(ChatDb::class.java).equalTo("id", c.chatId).findFirst()

            mChatDb?.let {
                // The existing car status object is reused and only its fields are overwritten.
                // Without a date, the status time is the current time.
                val carStatusDb = it.carStatusDb ?: realm.createObject(CarStatusDb::class.java)

                carStatusDb.code = c.statusCode
                carStatusDb.statusTime = c.date ?: Date()
                carStatusDb.nameStatus = c.name
                carStatusDb.color = c.color
                mChatDb.carStatusDb = carStatusDb
            }
        } else {
            // With no car status in the model, the link is cleared.
            chatDb.carStatusDb = null
        }

        // An explicit search flag is applied only for chats the user is not an active participant
        // in. Without one, a chat marked as search stays marked only while the user is not an
        // active participant.
        if (search != null) {
            if (!chatDb.isActiveParticipant) {
                chatDb.isSearch = search
            }
        } else if (chatDb.isSearch) {
            chatDb.isSearch = !chatDb.isActiveParticipant
        }

        if (chatDb.draft == null || chatDb.draft?.length!! > 0) {
        }
    }
}
