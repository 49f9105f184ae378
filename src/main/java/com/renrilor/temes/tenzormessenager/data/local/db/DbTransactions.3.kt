package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.db.models.CarStatusDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ParticipantDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UserDb
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.where
import java.util.Date

// Realm database transactions for chats, participants, users and car statuses.
object DbTransactions {

    //chats
    fun updateChatStatus(realm: Realm, chatStatus: ChatStatus, profileId: String, gson: Gson):
            ChatUI? {
        // Returns null when no chat with this id is stored; nothing is created.
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", chatStatus.chatId).findFirst()?.let {
            it.mute = chatStatus.mute
            it.pin = chatStatus.pin
            it.isActiveParticipant = chatStatus.active
            // The read position only moves forward, so an older status arriving late cannot mark
            // read messages as unread again.
            if (it.lastReadLocalId < chatStatus.lastReadMessage) {
                it.lastReadLocalId = chatStatus.lastReadMessage
            }
            // Story chats always start from local id 1, whatever minimum the server reports.
            if (it.isStory) {
                it.minLocalId = 1L
            } else it.minLocalId = chatStatus.minMessage
            // A user who is no longer an active participant loses any unsent draft.
            if (!it.isActiveParticipant) {
                it.draft = null
            }
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    fun updateChatStatus(realm: Realm, chatDb: ChatDb?, chatStatus: ChatStatus): ChatDb? {
        // The passed chat is used as is; the lookup by id runs only when it is null, and null is
        // returned if neither yields a chat.
        val it = if (chatDb != null) chatDb else realm.where<ChatDb>().equalTo("id",
            chatStatus.chatId).findFirst()
        it?.let {
            it.mute = chatStatus.mute
            it.pin = chatStatus.pin
            it.isActiveParticipant = chatStatus.active
            if (it.lastReadLocalId < chatStatus.lastReadMessage) {
                it.lastReadLocalId = chatStatus.lastReadMessage
            }
            // maxLocalId is written only for a chat the caller passed in, and a zero maxMessage
            // never overwrites it.
            if (chatStatus.maxMessage > 0L && chatDb!=null) {
                chatDb.maxLocalId = chatStatus.maxMessage
            }
            if (it.isStory) {
                it.minLocalId = 1L
            } else it.minLocalId = chatStatus.minMessage
            if (!it.isActiveParticipant) {
                it.draft = null
            }
        }
        return it
    }

    fun updateChatModel(realm: Realm, chatModel: Chat, profileId: String, gson: Gson): ChatUI? {
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", chatModel.id).findFirst()?.let {
            it.name = chatModel.name
            it.updatedAt = chatModel.updatedAt
            it.avatarUrl = chatModel.avatar
            it.chatType = chatModel.chatType.value
            it.createdAt = chatModel.createdAt
            it.active = chatModel.active
            it.isStory = chatModel.isStory
            it.invite = chatModel.isPrivate
            it.lastMessageAt = chatModel.lastMessageAt
            it.countMessages = chatModel.messageCount
            it.remindPeriod = chatModel.remindPeriod
            it.lastConsultationAt = chatModel.lastConsultationAt
            it.creatorId = chatModel.creatorId
            if (it.isStory) {
                it.minLocalId = 1L
            }
            // When the server reports the chat inactive, both the draft and the stored history are
            // cleared.
            if (!chatModel.active) {
                it.draft = null
                clearChatHistory(realm, chatModel.id)
            }
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    fun updateChatModel(realm: Realm, chatDb: ChatDb?, chatModel: Chat): ChatDb? {
        val it = if (chatDb != null) chatDb else realm.where<ChatDb>().equalTo("id", chatModel.id).findFirst()
        it?.let  {
            it.name = chatModel.name
            it.updatedAt = chatModel.updatedAt
            it.avatarUrl = chatModel.avatar
            it.chatType = chatModel.chatType.value
            it.createdAt = chatModel.createdAt
            it.active = chatModel.active
            it.isStory = chatModel.isStory
            it.invite = chatModel.isPrivate
            it.lastMessageAt = chatModel.lastMessageAt
            it.countMessages = chatModel.messageCount
            it.remindPeriod = chatModel.remindPeriod
            it.lastConsultationAt = chatModel.lastConsultationAt
            it.creatorId = chatModel.creatorId
            if (it.isStory) {
                it.minLocalId = 1L
            }
            if (!chatModel.active) {
                it.draft = null
                clearChatHistory(realm, chatModel.id)
            }

        }
        return it
    }


    fun updateCarStatus(realm: Realm, carStatus: CarStatus, profileId: String, gson: Gson):
            ChatUI? {
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", carStatus.chatId).findFirst()?.let {
            var carStatusDb = it.carStatusDb
            // An existing status object is reused, so a chat holds at most one that this code
            // creates.
            if (carStatusDb == null)
                carStatusDb = realm.createObject(CarStatusDb::class.java)
            carStatusDb.code = carStatus.statusCode
            // A status without a date is stamped with the current time.
            carStatusDb.statusTime = carStatus.date ?: Date()
            carStatusDb.nameStatus = carStatus.name
            carStatusDb.color = carStatus.color
            it.carStatusDb = carStatusDb
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    fun updateCarStatus(realm: Realm, chatDb: ChatDb?, carStatus: CarStatus): ChatDb? {
        val chatDb =
            if (chatDb != null) chatDb else realm.where<ChatDb>().equalTo("id", carStatus.chatId)
                .findFirst()
        chatDb?.let {
            var carStatusDb = it.carStatusDb
            if (carStatusDb == null)
                carStatusDb = realm.createObject(CarStatusDb::class.java)
            carStatusDb.code = carStatus.statusCode
            carStatusDb.statusTime = carStatus.date ?: Date()
            carStatusDb.nameStatus = carStatus.name
            carStatusDb.color = carStatus.color
            it.carStatusDb = carStatusDb
        }
        return chatDb
    }

    fun editGroupChatInfo(realm: Realm, chatId: String, name: String?, avatarUrl: String?) {
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let {
            // A null name or avatar leaves the stored value unchanged.
            if (name != null)
                it.name = name
            if (avatarUrl != null)
                it.avatarUrl = avatarUrl

        }
    }

    fun updateChatParticipants(realm: Realm, chatId: String, participants: List<Participant>) {
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let {
            updateChatParticipants(realm, it, participants)
        }
    }

    fun getChatParticipant(realm: Realm, chatId: String): List<ParticipantUI> {
        val list = mutableListOf<ParticipantUI>()
        var participantDb: ParticipantDb? = null
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let { chatDb ->
            participantDb = chatDb.chatParticipantDbs?.firstOrNull { it.userDb.id == chatDb.userId }
        }
        // The chat must exist and include a participant whose user id equals the chat's userId,
        // otherwise this throws.
        list.add(UIModelMapper.mapParticipant(participantDb!!))

        return list
    }

    /**
     * The whole participant list is replaced, so participants missing from the input are dropped
     * from the chat; every participant must carry a user.
     */
    private fun updateChatParticipants(realm: Realm, chat: ChatDb, participants: List<Participant>) {
        val list = RealmList<ParticipantDb>()
        participants.forEach { participant ->
            val userDb = createOrUpdateUserProfile(realm, participant.user!!)
            list.add((createOrGetParticipantDb(realm, userDb, chat.id, participant)))
        }
        chat.chatParticipantDbs = list
    }

    private fun fetchChat(realm: Realm, chatDb: ChatDb, profileId: String): ChatUI {
        val participants = mutableListOf<ParticipantUI>()
        // Participants are mapped only for dialog and self chats; other types get an empty list.
        if (chatDb.chatType == ChatType.DIALOG.value || chatDb.chatType == ChatType.MYSELF.value)
            chatDb.chatParticipantDbs.forEach {
                participants.add(UIModelMapper.mapParticipant(it))
            }

        // The call with true runs only when the call with false finds no message.
        val lastMessageRealm = getLastMessageFromChatDb(realm, chatDb.id, chatDb.minLocalId, false)
                ?: getLastMessageFromChatDb(realm, chatDb.id, chatDb.minLocalId, true)

        // For example, last localId 50, lastReadLocalId 40 and 3 deleted unread messages give 7
        // unread. The result is clamped at 0, and is 0 when there is no last message or the
        // profile wrote it.
        val unreadMessageCount =
            if (lastMessageRealm != null && !profileId.equals(lastMessageRealm.author.id)) {
                val countMessage = lastMessageRealm.localId - chatDb.lastReadLocalId -
                        chatDb.deletedUnreadMessageCount
                if (countMessage < 0L) 0L else countMessage
            } else 0L

        val chatUI = UIModelMapper.mapChat(chatDb, unreadMessageCount, lastMessageRealm, null)

        // Refresh the profile name of system events from the locally stored user
        if (chatUI.lastMessageUI?.type == MessageType.SYSTEM) {
            val content = chatUI.lastMessageUI?.message as
                    MessageUI.MessageContent<MessageUI.SystemEvent>

            val eventType = (content.content as MessageUI.SystemEvent).event
            (content.content as MessageUI.SystemEvent).profile?.let {
                // Only for event types 2 and 3 is the profile name replaced by the stored user's
                // name; if that user is not stored, the name is kept.
                if (eventType == 2 || eventType == 3) {
                    val name = searchUserById(realm, it.id)?.name
                    if (name != null) {
                        (content.content as MessageUI.SystemEvent).profile = it.copy(name = name)
                    }
                }

            }
        }
        return  chatUI
    }

    fun searchUserById(realm: Realm, profileId: String): UserUI? {
        return realm.where<UserDb>().equalTo("id", profileId).findFirst()?.let {
            return@let UIModelMapper.mapUser(it)
        }
    }

    fun searchUser(realm: Realm, phone: String): UserUI? {
        return realm.where<UserDb>().equalTo("phone", phone).findFirst()?.let {
            return@let UIModelMapper.mapUser(it)
        }
    }

    /**
     * With softUpdate, null name, avatar or consultation time keep the stored values; otherwise
     * they overwrite them, nulls included. A null active flag never changes the stored one.
     */
    private fun updateUserProfile(realm: Realm, userDb: UserDb?, user: User, softUpdate: Boolean = false):
            UserDb? {
        val userDb = if (userDb != null) userDb else realm.where<UserDb>().equalTo("id", user.id).findFirst()
        userDb?.let {
            user.active?.let { active -> it.active = active }
            if (softUpdate) {
                user.name?.let { name -> it.name = name }
                user.avatar?.let { avatar -> it.avatarUrl = avatar }
                user.lastConsultationAt?.let { lastConsultationAt -> it.lastConsultation =
                    lastConsultationAt }
            } else {
                it.name = user.name
                it.avatarUrl = user.avatar
                it.lastConsultation = user.lastConsultationAt
            }
            it.profileType = user.profileType.value
            it.phone = user.phone

            // lastSeen only moves forward; a missing stored value counts as 0, so any incoming
            // time replaces it.
            if (user.lastSeen != null && it.lastSeen?.time ?: 0L < user.lastSeen!!.time)
                it.lastSeen = user.lastSeen
        }
        return userDb
    }

    fun updateUserProfile(realm: Realm, user: User): UserUI? {
        // This always overwrites name, avatar and consultation time, and returns null without
        // creating anything when the user is not stored.
        val userDb = realm.where<UserDb>().equalTo("id", user.id).findFirst()
        userDb?.let {
            user.active?.let { active -> it.active = active }
            it.name = user.name
            it.avatarUrl = user.avatar
            it.lastConsultation = user.lastConsultationAt
            it.profileType = user.profileType.value
            it.phone = user.phone

            if (user.lastSeen != null && it.lastSeen?.time ?: 0L < user.lastSeen!!.time)
                it.lastSeen = user.lastSeen
        }
        return if (userDb != null) UIModelMapper.mapUser(userDb) else null
    }

}
