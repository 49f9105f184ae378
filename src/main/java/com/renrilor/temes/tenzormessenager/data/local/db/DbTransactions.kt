/*
 * Keeps the messenger's local Realm store in step with server data and the UI for user profiles,
 * chats and their status, participants, messages, media uploads, per-type media blocks and tasks.
 * Every function works on the Realm it is given, and the ones that set fields, create objects or
 * delete them must run inside a write transaction the caller opens. Server models (User, Chat,
 * ChatStatus, CarStatus, received messages) are merged into the Db entities, and most reads end in
 * UIModelMapper, which turns the managed objects into UI models. Chat reads and message paging
 * both rest on each chat's minLocalId, maxLocalId and lastReadLocalId, which the chat and message
 * writers move and the paging functions read.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MessageDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ParticipantDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UploadDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UserDb
import com.renrilor.temes.tenzormessenager.data.local.db.utils.RealmModelMapper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import java.util.Date
import java.util.UUID
import com.renrilor.temes.tenzormessenager.data.local.db.models.CarStatusDb
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import com.renrilor.temes.tenzormessenager.data.local.db.models.MediaInfoDb
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack.MessagesPackError
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack.MessagesPackSuccess
import com.renrilor.temes.tenzormessenager.data.local.db.models.TaskDb
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask

// Groups the Realm operations for profiles, chats, participants and media uploads.
object DbTransactions {

    /**
     * Makes the flagged profiles list match users. Each given user is created or updated and
     * flagged, and every user flagged before but missing from users is unflagged; for example,
     * flagged {a, b} with users [b, c] leaves b and c flagged and a unflagged.
     */
    fun saveOrUpdateProfilesWithoutLocalName(realm: Realm, users: List<User>) {
        // Holds the users flagged before this call, keyed by id. Each id processed below is
        // removed, so only the stale entries are left for the loop that unflags.
        val map: MutableMap<String, UserDb?> = realm
            .where(UserDb::class.java)
            .equalTo("isInProfilesList", true)
            ?.findAll()
            ?.map { it.id to it }
            ?.toMap(mutableMapOf<String, UserDb?>()) ?: mutableMapOf()


        users.forEach {
            // Passing true sets isInProfilesList, and the update is a full one, so a null name or
            // avatar in the incoming user clears the stored value.
            createOrUpdateUserProfile(realm, it, true)
            map.remove(it.id)
        }
        map.forEach {
            it.value?.isInProfilesList = false
        }

    }

    /**
     * Overwrites lastSeen even with an older date, unlike createOrUpdateUserProfile, which only
     * moves it forward. An id that is not stored changes nothing.
     */
    fun updateLastSeen(realm: Realm, userId: String, lastSeen: Date) {
        realm.where(UserDb::class.java)
            .equalTo("id", userId)
            .findFirst()?.lastSeen = lastSeen
    }


    /**
     * Finds chats whose name contains text, ignoring case. Only chats that are active and where
     * the user is still an active participant are searched, optionally only chats of the given
     * types. Each match is returned as a full chat, newest updatedAt first.
     */
    fun searchLocalEntities(
        realm: Realm,
        text: String,
        supportChats: Set<ChatType>?,
        profileId: String,
        gson: Gson,
    ): List<ComplexSearchUI> {
        return realm.where(ChatDb::class.java)
            .let { chats ->
                if (!supportChats.isNullOrEmpty()) {
                    // RealmQuery filters change the query in place; a null or empty supportChats
                    // set applies no type filter, so every chat type is searched.
                    chats.oneOf("chatType", supportChats.map { it.value }.toTypedArray())
                } else {
                    chats
                }
            }
            .equalTo("active", true)
            .equalTo("activeParticipant", true)
            .sort("updatedAt", Sort.DESCENDING)
            .findAll()
            .filter {
                // A chat without a name never matches. An empty text matches every named chat,
                // because every string contains the empty string.
                it.name?.contains(text, true) == true
            }
            .map {
                // getFullChat reads the chat again by id, so each result carries its last message
                // and unread count.
                val chatUI = getFullChat(realm, it.id, profileId)
                ComplexSearchUI(
                    chat = chatUI,
                )
            }.toMutableList().apply {
                // Sorts again on the mapped updateAt, with a missing date counted as 0 so those
                // chats go last; a list of 0 or 1 entries is left as it is.
                if (this.size > 1)
                    sortByDescending { it.chat?.updateAt?.time ?: 0 }
            }
    }

    /**
     * Creates or refreshes the upload record for a local file that belongs to a chat message. On
     * the way it trims the upload table, and it decides from the type and the compression choice
     * whether the file counts as prepared.
     */
    fun addOrUpdateMediaUploadTask(
        realm: Realm,
        id: String,
        localPath: String,
        messageType: MessageType,
        chatId: String,
        compress: Boolean?,
    ) {
        // Oldest first by createTime, which updateMediaUpload sets to the current time on each
        // save, so recently touched uploads sort last.
        val uploads = realm.where(UploadDb::class.java)
            .sort("createTime", Sort.ASCENDING)
            .findAll()
        // Keep the upload table bounded by dropping the oldest entries
        if (uploads.size > 2500) {
            // With 2600 records the 1001 oldest are deleted, leaving 1599; at 2500 or fewer
            // nothing is removed.
            uploads.take(1001).forEach {
                it.deleteFromRealm()
            }
        }
        // The id is the primary key, so a repeated call for the same id updates one record rather
        // than adding another.
        val uploadTask = realm.where(UploadDb::class.java)
            .equalTo("id", id)
            .findFirst() ?: realm.createObject(UploadDb::class.java, id)

        uploadTask.localPath = localPath
        uploadTask.messageType = messageType.value
        uploadTask.compress = compress
        uploadTask.chatId = chatId
        // Only non-video uploads without a compression choice are ready as they are
        uploadTask.prepared =
            if ((messageType == MessageType.VIDEO && compress == null) || compress != null) {
                // For example, VIDEO with compress null, or any type with compress true or false,
                // is marked not prepared; IMAGE with compress null falls to the branch below.
                false
            } else {
                true
            }


    }

    /**
     * Loads the upload by id. When another record for the same localPath, messageType and compress
     * already has a downloadUrl, mimeType and uploadId, its results are copied onto this record
     * before it is mapped. This writes to the record, so it needs a write transaction, and it
     * returns null when the id is not stored.
     */
    fun findMediaUpload(realm: Realm, id: String): UploadService.Upload? {
        return realm.where(UploadDb::class.java)
            .equalTo("id", id)
            .findFirst()?.let { upload ->
                realm.where(UploadDb::class.java)
                    .equalTo("localPath", upload.localPath)
                    .equalTo("messageType", upload.messageType)
                    .equalTo("compress", upload.compress)
                    .isNotNull("downloadUrl")
                    .isNotNull("mimeType")
                    .isNotNull("uploadId")
                    .findFirst()
                    ?.let {
                        // The match can be the record itself when it already has all three fields,
                        // in which case these assignments change nothing.
                        upload.downloadUrl = it.downloadUrl
                        upload.prepared = it.prepared
                        upload.uploadId = it.uploadId
                        upload.uploadSize = it.uploadSize
                        upload.mimeType = it.mimeType
                    }
                upload.let(RealmModelMapper::mapUploadDb)
            }
    }

    /**
     * True when no message with this id has ready == false, which includes the case where the id
     * is not stored at all. saveNewMessage clears ready for messages that have a local path, and
     * updateMediaMessage sets it again.
     */
    fun checkIfMediaMessageReady(realm: Realm, messageId: String): Boolean {
        return realm.where(MessageDb::class.java)
            .equalTo("id", messageId)
            .equalTo("ready", false)
            .findFirst() == null
    }

    /**
     * Saves the upload service's state under the task id, creating the record when needed.
     * uploadSize is the offset of uploadInfo and uploadId its id; without uploadInfo they become 0
     * and null.
     */
    fun updateMediaUpload(realm: Realm, uploadTask: UploadService.Upload) {
        val uploadMedia = realm.where(UploadDb::class.java)
            .equalTo("id", uploadTask.id)
            .findFirst() ?: realm.createObject(UploadDb::class.java, uploadTask.id)
        uploadMedia.localPath = uploadTask.localPath
        uploadMedia.mimeType = uploadTask.mimeType
        uploadMedia.uploadSize = uploadTask.uploadInfo?.offset ?: 0L
        uploadMedia.uploadId = uploadTask.uploadInfo?.id
        uploadMedia.downloadUrl = uploadTask.downloadUrl
        uploadMedia.messageType = uploadTask.type.value
        uploadMedia.prepared = uploadTask.prepared
        uploadMedia.compress = uploadTask.compress
        // Stamping the current time on each save moves this upload to the newest end of the
        // pruning order in addOrUpdateMediaUploadTask.
        uploadMedia.createTime = Date()
    }

    /**
     * Nothing happens when no upload with this id is stored.
     */
    fun deleteUploadMedia(realm: Realm, uploadMediaId: String) {
        realm.where(UploadDb::class.java)
            .equalTo("id", uploadMediaId)
            .findFirst()?.deleteFromRealm()
    }

    /**
     * Returns the chat as a full ChatUI when the chat is stored, and null when it is not.
     */
    fun changeWallpaperChat(
        realm: Realm,
        chatId: String,
        wallpaper: String,
        profileId: String
    ): ChatUI? {
        return realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()
            ?.let {
                getFullChat(realm, chatId, profileId)
            }
    }

    /**
     * Sets the chat's mute flag when it is stored; getChatsWithUnreadMessages leaves muted chats
     * out.
     */
    fun muteChat(realm: Realm, chatId: String, mute: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.isMute = mute
    }

    /**
     * Sets isInvite, the flag that addUserToChannel fills from ChatUI.private. A chat that is not
     * stored is left alone.
     */
    fun privateChat(realm: Realm, chatId: String, invite: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.isInvite = invite
    }

    /**
     * Sets isStory. createOrUpdateChat and the status updates then pin minLocalId to 1 for story
     * chats.
     */
    fun storyChat(realm: Realm, chatId: String, story: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.isStory = story
    }

    /**
     * Sets the pin flag when the chat is stored.
     */
    fun pinChat(realm: Realm, chatId: String, pin: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.isPin = pin
    }

    /**
     * Clears a chat locally. All of its messages are deleted, it is marked inactive with the user
     * no longer an active participant, and its id window is closed at maxLocalId. Being inactive,
     * it is later removed by deleteUnusedChats.
     */
    fun deleteChat(
        realm: Realm,
        id: String,
    ): ChatUI? {
        // Runs before the chat lookup, so the messages are deleted even when the chat itself is
        // not stored; the function then returns null.
        realm.where(MessageDb::class.java)
            .equalTo("chatDb.id", id)
            .findAll()
            .deleteAllFromRealm()
        return realm.where(ChatDb::class.java)
            .equalTo("id", id)
            .findFirst()
            ?.let {
                it.isActive = false
                it.isActiveParticipant = false
                // For example, maxLocalId 120 sets both minLocalId and lastReadLocalId to 120, so
                // the history window is empty and fetchChat finds nothing unread.
                it.minLocalId = it.maxLocalId
                it.lastReadLocalId = it.maxLocalId
                // Mapped with 0 unread and no last message, since the messages were just deleted.
                it.let { chatDb ->
                    UIModelMapper.mapChat(
                        chatDb = chatDb,
                        newMessageCount = 0,
                        lastMessageDb = null,
                        gson = null
                    )
                }
            }
    }

    /**
     * Only unlinks the participant from the chat's list. Removing from a RealmList drops the
     * reference, and the ParticipantDb object stays in the Realm.
     */
    fun deleteUserFromChat(realm: Realm, chatId: String, profileId: String) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.let { chat ->
                val participant =
                    chat.chatParticipantDbs.firstOrNull { it.userDb?.id == profileId }
                if (participant != null)
                    chat.chatParticipantDbs.remove(participant)
            }
    }

    /**
     * Needs both the chat and the user to be stored, and returns null otherwise. The participant
     * is reused when this chat and user already have one, and then it is appended to the chat's
     * list.
     */
    fun addUserToChat(realm: Realm, chatId: String, profileId: String): ParticipantUI? {
        val chatUI = realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()
        val user = realm.where(UserDb::class.java)
            .equalTo("id", profileId)
            .findFirst()
        return if (chatUI != null && user != null) {
            val participant = createOrGetParticipantDb(realm, user, chatId)
            chatUI.chatParticipantDbs.add(participant)
            participant.let { UIModelMapper.mapParticipant(it) }
        } else {
            null
        }
    }

    /**
     * Joins profileId to a channel and returns the participant with the refreshed chat. When
     * profileId is the own profile and not stored, the user is built from globalSetting; when the
     * channel is not stored, it is created from chatUI as a CHANNEL chat.
     */
    fun addUserToChannel(
        realm: Realm,
        chatUI: ChatUI,
        profileId: String,
        globalSetting: GlobalSetting
    ): Pair<ParticipantUI, ChatUI>? {
        var chatDb = realm.where(ChatDb::class.java)
            .equalTo("id", chatUI.id)
            .findFirst()
        var user = realm.where(UserDb::class.java)
            .equalTo("id", profileId)
            .findFirst()
        // Only the own profile can be created here; any other missing user makes the function
        // return null below.
        if (user == null && profileId == globalSetting.profileId) {
            user = UserDb(
                globalSetting.profileId,
                globalSetting.avatarUrl,
                globalSetting.phoneNumber,
                globalSetting.userName,
                Date(System.currentTimeMillis()),
                globalSetting.profileType
            ).let { realm.copyToRealmOrUpdate(it) }
        }
        if (chatDb == null) {
            val chatParticipants = RealmList<ParticipantDb>()
            // The constructor arguments are set again in apply, together with the fields the
            // constructor does not take. updatedAt is set to now, so the new channel sorts as the
            // newest chat.
            chatDb = ChatDb(
                chatUI.id,
                ChatType.CHANNEL.value,
                chatParticipants,
                chatUI.avatarUrl
            ).apply {
                name = chatUI.name
                chatParticipantDbs = chatParticipants
                id = chatUI.id
                chatType = ChatType.CHANNEL.value
                avatarUrl = chatUI.avatarUrl
                minLocalId = chatUI.minLocalId
                updatedAt = Date(System.currentTimeMillis())
                isInvite = chatUI.private
                isStory = chatUI.story
                isActiveParticipant = chatUI.activeParticipant
            }.let { realm.copyToRealm(it) }
        }
        return if (chatDb != null && user != null) {
            val participant = createOrGetParticipantDb(realm, user, chatUI.id)
            chatDb.chatParticipantDbs.add(participant)
            val newParticipant = participant.let { UIModelMapper.mapParticipant(it) }
            // The !! on globalSetting.profileId throws when it is null. The chat was found or
            // created above, so getFullChat returns non-null here.
            val newChatUI = getFullChat(realm, chatUI.id, globalSetting.profileId!!)
            Pair(newParticipant, newChatUI!!)
        } else {
            null
        }
    }

    /**
     * Lists chats the user is active in that are not search results. Each carries its newest
     * stored message from minLocalId on, with unread set to 0, and chats are deduplicated by id.
     */
    fun getPossibleChats(
        realm: Realm,
        myProfileId: String,
    ): List<ChatUI> {
        return realm.where(ChatDb::class.java)
            .equalTo("active", true)
            .equalTo("activeParticipant", true)
            .equalTo("search", false)
            .findAll()?.map {
                UIModelMapper.mapChat(
                    it,
                    0,
                    getLastMessageFromChatDb(realm, it.id, it.minLocalId, false),
                    null,
                )
            }?.distinctBy { it.id } ?: listOf()
    }


    /**
     * Matches only on the chat's userId field, with no type filter, and takes the first chat that
     * matches. The chat is mapped without a last message and with 0 unread.
     */
    fun getDialogChatWithUser(realm: Realm, userId: String, profileId: String): ChatUI? {
        return realm.where(ChatDb::class.java)
            .equalTo("userId", userId)
            .findFirst()?.let { chatDb ->
                UIModelMapper.mapChat(
                    chatDb, 0, null, null
                )
            }
    }


    // Realm queries and writes for chats, participants and drafts.

    fun getTypeMessageFromChat(realm: Realm, chatId: String, types: Array<Int>): MediaMessagePackUI? {
        // Every message of the chat with an author, content and one of the given type values,
        // newest first by createTime. Deleted and unsent rows are not filtered out.
        val results = realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .isNotNull("author")
                .isNotNull("content")
                .oneOf("type", types)
                .sort("createTime", Sort.DESCENDING).findAll()

        results?.let {
            val messages = it.map { message -> UIModelMapper.mapMessage(message) }
            // The count is the size of the full result and the list holds every match mapped, so
            // no limit is applied.
            return MediaMessagePackUI(it.size, messages)
        }

        return null
    }

    /**
     * Keeps one ParticipantDb per chatId and user pair, creating it with a generated UUID as its
     * key. Mute is only updated when a Participant is passed, with a null mute stored as false.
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
     * Stores the message id and offset that getFirstMessagesFromChat uses to reopen the chat at
     * that message when there is no start id and nothing unread.
     */
    fun saveOffsetMessage(realm: Realm, chatId: String, offsetMessageId: String, offset: Int) {
        realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.let { chat ->
                    chat.offsetMessageId = offsetMessageId
                    chat.bottomOffset = offset
                }
    }

    /**
     * A null draft clears the stored one. A chat that is not stored is left alone.
     */
    fun saveDraft(realm: Realm, chatId: String, draft: String?) {
        realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.let { chat ->
                    chat.draft = draft
                }
    }

    /**
     * Null when the chat is not stored or has no draft.
     */
    fun getDraft(realm: Realm, chatId: String): String? {
        return realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()?.draft
    }

    /**
     * Deletes chats that are inactive or that the user has left. Their media info blocks are
     * deleted first, because deleting a Realm object does not delete the objects it links to.
     */
    fun deleteUnusedChats(realm: Realm) {
        val chat = realm.where(ChatDb::class.java)
                .beginGroup()
                .equalTo("active", false)
                .or()
                .equalTo("activeParticipant", false)
                .endGroup()
                .findAll()
        for (c in chat) {
            c.mediaInfoDbs?.deleteAllFromRealm()
        }
        chat.deleteAllFromRealm()
    }

    fun getFullChat(realm: Realm, chatId: String, profileId: String): ChatUI? {
        val chat = realm.where(ChatDb::class.java)
                .equalTo("id", chatId).findFirst()

        // fetchChat adds the last message, the unread count and the system event name fix; null
        // when the chat is not stored.
        return if (chat != null) fetchChat(realm, chat, profileId) else null
    }

    /**
     * Only active, unmuted chats the user is in are checked, and a chat is kept when fetchChat
     * computes at least one unread message.
     */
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
     * The newest syncAt of any chat, or null when none has one; only createOrUpdateChat with
     * updSyncTime sets syncAt.
     */
    fun getLastTimeChatUpdateAt(realm: Realm): Date? =
            realm.where(ChatDb::class.java).maximumDate("syncAt")

    /**
     * Chats with the given ids, search results excluded, in query order rather than the order of
     * chatIds.
     */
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
     * A page of chats updated strictly before updateAt, newest first, at most limit of them. Chats
     * without updatedAt never pass lessThan; getNewEmptyChats returns those.
     */
    fun getFullChats(realm: Realm, profileId: String, gson: Gson, limit: Int, updateAt: Date, supportChats: Set<ChatType>?): List<ChatUI> {
        val query = realm.where(ChatDb::class.java)
                .lessThan("updatedAt", updateAt)
                .sort("updatedAt", Sort.DESCENDING)

        if (supportChats != null && supportChats.isNotEmpty()) {
            // The filter changes the query in place, so the returned query does not need to be
            // kept.
            query.oneOf("chatType", supportChats.map { it.value }.toTypedArray())
        }

        // For example, limit 20 gives the 20 most recent chats older than updateAt; passing the
        // oldest updatedAt of one page as updateAt gives the next page.
        val chats = query.limit(limit.toLong()).findAll()

        return chats.map { fetchChat(realm, it, profileId) }
    }

    /**
     * Chats that have never received updatedAt, optionally limited to the given types, search
     * results excluded.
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

    /**
     * Participants in the chat's list order; empty when the chat is not stored.
     */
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
     * Merges a server ChatModel into the chat, creating it when it is not stored. The order of
     * steps matters. The participant and driver come first, then the chat fields (so isStory is
     * current), then the status block that reads isStory, and finally the sync time, the deletion
     * counter, the car status and the search flag.
     */
    fun createOrUpdateChat(realm: Realm, chatModel: ChatModel, updSyncTime: Boolean = false, search: Boolean? = null) {
        val existingChatDb = realm.where(ChatDb::class.java).equalTo("id", chatModel.chat.id).findFirst()
        // The chat id is the primary key; the type is set only when the chat is created and is set
        // again from the chat fields below.
        val chatDb = existingChatDb ?: realm.createObject(ChatDb::class.java, chatModel.chat.id).apply {
            this.chatType = chatModel.chat.chatType.value
        }

        // The participant list is replaced by this single participant. It must carry a user, or
        // pcpProfile must be given, because updateChatParticipants dereferences the user with !!.
        chatModel.part?.let {
            updateChatParticipants(realm, chatDb, listOf(
                    if (it.user == null && chatModel.pcpProfile != null) it.copy(user = chatModel.pcpProfile) else it))
        }

        // A model without a driver clears driverDb.
        chatDb.driverDb = chatModel.driver?.let {
            createOrUpdateUserProfile(realm, it)
        }

        // When the chat was created above it is queried again here, so the field copy applies to
        // new and existing chats alike.
        val chat = chatModel.chat
        (if (existingChatDb != null) existingChatDb else realm.where(ChatDb::class.java)
                .equalTo("id", chat.id)
                .findFirst())?.let {
            it.name = chat.name
            it.updatedAt = chat.updatedAt
            it.avatarUrl = chat.avatar
            it.chatType = chat.chatType.value
            it.createdAt = chat.createdAt
            it.isActive = chat.active
            it.isStory = chat.isStory
            it.isInvite = chat.isPrivate
            it.lastMessageAt = chat.lastMessageAt
            it.countMessages = chat.messageCount
            it.remindPeriod = chat.remindPeriod
            it.lastConsultationAt = chat.lastConsultationAt
            it.creatorId = chat.creatorId

            // Story chats always read their history from local id 1.
            if (it.isStory) {
                it.minLocalId = 1L
            }

            // An inactive chat loses its draft and every stored message.
            if (!chat.active) {
                it.draft = null
                clearChatHistory(realm, chat.id)
            }
        }

        // The status block only moves lastReadLocalId forward and takes maxLocalId only when it is
        // positive; without a status the user's flags are reset to defaults.
        val chatStatus = chatModel.chatStatus
        if (chatStatus != null) {
            chatDb.isMute = chatStatus.mute
            chatDb.isPin = chatStatus.pin
            chatDb.isActiveParticipant = chatStatus.active

            // For example, a stored 50 with lastReadMessage 40 stays 50, so an older status cannot
            // mark messages unread again.
            if (chatDb.lastReadLocalId < chatStatus.lastReadMessage) {
                chatDb.lastReadLocalId = chatStatus.lastReadMessage
            }

            if (chatStatus.maxMessage > 0L) {
                chatDb.maxLocalId = chatStatus.maxMessage
            }

            if (chatDb.isStory) {
                chatDb.minLocalId = 1L
            } else {
                // Unlike lastReadLocalId, minLocalId takes the server value even when it is lower
                // than the stored one.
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
                            .equalTo("status", Message.STATUS_CREATE)
                            .equalTo("codeError", 0)
                            .findFirst() != null) {
                // Keeps a dialog visible while it holds a message the user created that has not
                // failed, even though the server status says the user is no longer active.
                chatDb.isActiveParticipant = true
            }
        } else {
            // Without a status the chat reads from local id 1 and counts as one the user is not
            // active in.
            chatDb.minLocalId = 1L
            chatDb.isMute = false
            chatDb.isPin = false
            chatDb.isActiveParticipant = false
            chatDb.isStory = false
        }

        if (updSyncTime) {
            // Sets syncAt, which getLastTimeChatUpdateAt returns as its maximum.
            chatDb.syncAt = chatModel.chat.updatedAt
        }

        // Replaced by the server value each time. fetchChat subtracts it from the unread count.
        chatDb.deletedUnreadMessageCount = chatModel.chat.deleteForEveryone
        // False when the model has no participant.
        chatDb.isOponentIsMute = chatModel.part?.mute ?: false

        // The CarStatusDb object is reused when the chat has one, and its statusTime falls back to
        // now when there is no date. Without a car status the link is cleared, but the object
        // stays in the Realm.
        val c = chatModel.carCarStatus
        if (c != null) {
            // When the chat was just created, it is looked up by the car status's chat id.
            val mChatDb = existingChatDb ?: realm.where(ChatDb::class.java).equalTo("id", c.chatId).findFirst()

            mChatDb?.let {
                val carStatusDb = it.carStatusDb ?: realm.createObject(CarStatusDb::class.java)

                carStatusDb.code = c.statusCode
                carStatusDb.statusTime = c.date ?: Date()
                carStatusDb.nameStatus = c.name
                carStatusDb.color = c.color
                mChatDb.carStatusDb = carStatusDb
            }
        } else {
            chatDb.carStatusDb = null
        }

        // An explicit search flag is stored only while the user is not an active participant; for
        // example, search true with an active participant leaves isSearch unchanged.
        if (search != null) {
            if (!chatDb.isActiveParticipant) {
                chatDb.isSearch = search
            }
        } else if (chatDb.isSearch) {
            // Without a flag, a search chat stops being one once the user becomes an active
            // participant.
            chatDb.isSearch = !chatDb.isActiveParticipant
        }

        if (chatDb.draft == null || chatDb.draft?.length!! > 0) {
        }
    }

    // Realm database transactions for chats, participants, users and car statuses.

    //chats
    fun updateChatStatus(realm: Realm, chatStatus: ChatStatus, profileId: String, gson: Gson):
            ChatUI? {
        // Applies a ChatStatus as the status step of createOrUpdateChat does, but it leaves
        // maxLocalId and the dialog rule alone. It returns the refreshed chat, or null when the
        // chat is not stored.
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", chatStatus.chatId).findFirst()?.let {
            it.isMute = chatStatus.mute
            it.isPin = chatStatus.pin
            it.isActiveParticipant = chatStatus.active
            if (it.lastReadLocalId < chatStatus.lastReadMessage) {
                it.lastReadLocalId = chatStatus.lastReadMessage
            }
            if (it.isStory) {
                it.minLocalId = 1L
            } else it.minLocalId = chatStatus.minMessage
            if (!it.isActiveParticipant) {
                it.draft = null
            }
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    /**
     * Uses the chat the caller passes, or looks it up by the status's chat id, and returns it or
     * null. maxLocalId is moved only when the caller passed chatDb and maxMessage is positive.
     */
    fun updateChatStatus(realm: Realm, chatDb: ChatDb?, chatStatus: ChatStatus): ChatDb? {
        val it = if (chatDb != null) chatDb else realm.where<ChatDb>().equalTo("id",
            chatStatus.chatId).findFirst()
        it?.let {
            it.isMute = chatStatus.mute
            it.isPin = chatStatus.pin
            it.isActiveParticipant = chatStatus.active
            if (it.lastReadLocalId < chatStatus.lastReadMessage) {
                it.lastReadLocalId = chatStatus.lastReadMessage
            }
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

    /**
     * Copies the server chat fields onto a stored chat, as createOrUpdateChat does, without
     * creating a missing chat or touching the status or participants; it returns the refreshed
     * ChatUI or null.
     */
    fun updateChatModel(realm: Realm, chatModel: Chat, profileId: String, gson: Gson): ChatUI? {
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", chatModel.id).findFirst()?.let {
            it.name = chatModel.name
            it.updatedAt = chatModel.updatedAt
            it.avatarUrl = chatModel.avatar
            it.chatType = chatModel.chatType.value
            it.createdAt = chatModel.createdAt
            it.isActive = chatModel.active
            it.isStory = chatModel.isStory
            it.isInvite = chatModel.isPrivate
            it.lastMessageAt = chatModel.lastMessageAt
            it.countMessages = chatModel.messageCount
            it.remindPeriod = chatModel.remindPeriod
            it.lastConsultationAt = chatModel.lastConsultationAt
            it.creatorId = chatModel.creatorId
            if (it.isStory) {
                it.minLocalId = 1L
            }
            // Deactivation clears the draft and deletes the chat's stored messages.
            if (!chatModel.active) {
                it.draft = null
                clearChatHistory(realm, chatModel.id)
            }
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    /**
     * Same field copy, on the chat passed in or the one found by id, returning the managed chat so
     * the caller can apply more changes in the same transaction.
     */
    fun updateChatModel(realm: Realm, chatDb: ChatDb?, chatModel: Chat): ChatDb? {
        val it = if (chatDb != null) chatDb else realm.where<ChatDb>().equalTo("id", chatModel.id).findFirst()
        it?.let  {
            it.name = chatModel.name
            it.updatedAt = chatModel.updatedAt
            it.avatarUrl = chatModel.avatar
            it.chatType = chatModel.chatType.value
            it.createdAt = chatModel.createdAt
            it.isActive = chatModel.active
            it.isStory = chatModel.isStory
            it.isInvite = chatModel.isPrivate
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


    /**
     * Creates the chat's CarStatusDb when it has none, fills it from carStatus with now as the
     * fallback time, and returns the refreshed chat or null.
     */
    fun updateCarStatus(realm: Realm, carStatus: CarStatus, profileId: String, gson: Gson):
            ChatUI? {
        var chatUI: ChatUI? = null
        realm.where<ChatDb>().equalTo("id", carStatus.chatId).findFirst()?.let {
            var carStatusDb = it.carStatusDb
            if (carStatusDb == null)
                carStatusDb = realm.createObject(CarStatusDb::class.java)
            carStatusDb.code = carStatus.statusCode
            carStatusDb.statusTime = carStatus.date ?: Date()
            carStatusDb.nameStatus = carStatus.name
            carStatusDb.color = carStatus.color
            it.carStatusDb = carStatusDb
            chatUI = getFullChat(realm, it.id, profileId)
        }
        return chatUI
    }

    /**
     * The same car status write, on the chat passed in or the one found by the status's chat id,
     * returning that chat or null.
     */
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

    /**
     * A null name or avatarUrl leaves that field as it is, so this cannot clear either one.
     */
    fun editGroupChatInfo(realm: Realm, chatId: String, name: String?, avatarUrl: String?) {
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let {
            if (name != null)
                it.name = name
            if (avatarUrl != null)
                it.avatarUrl = avatarUrl

        }
    }

    /**
     * Replaces the chat's whole participant list with the given participants; a chat that is not
     * stored is left alone.
     */
    fun updateChatParticipants(realm: Realm, chatId: String, participants: List<Participant>) {
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let {
            updateChatParticipants(realm, it, participants)
        }
    }

    /**
     * Returns a single entry: the participant whose user id equals the chat's userId. The chat
     * must be stored and contain that participant, or the !! throws.
     */
    fun getChatParticipant(realm: Realm, chatId: String): List<ParticipantUI> {
        val list = mutableListOf<ParticipantUI>()
        var participantDb: ParticipantDb? = null
        realm.where<ChatDb>().equalTo("id", chatId).findFirst()?.let { chatDb ->
            participantDb = chatDb.chatParticipantDbs?.firstOrNull { it.userDb.id == chatDb.userId }
        }
        list.add(UIModelMapper.mapParticipant(participantDb!!))

        return list
    }

    /**
     * Builds a new list from the participants, creating or updating each user and its chat
     * participant. Each Participant must carry a user; participants left out are only unlinked,
     * not deleted.
     */
    private fun updateChatParticipants(realm: Realm, chat: ChatDb, participants: List<Participant>) {
        val list = RealmList<ParticipantDb>()
        participants.forEach { participant ->
            val userDb = createOrUpdateUserProfile(realm, participant.user!!)
            list.add((createOrGetParticipantDb(realm, userDb, chat.id, participant)))
        }
        chat.chatParticipantDbs = list
    }

    /**
     * Builds the UI model the chat lists use. The last message is the newest stored one from
     * minLocalId on, or else the newest unsent one. The unread count is derived from that message,
     * and the name in participant system events is taken from the stored user.
     */
    private fun fetchChat(realm: Realm, chatDb: ChatDb, profileId: String): ChatUI {
        val participants = mutableListOf<ParticipantUI>()
        if (chatDb.chatType == ChatType.DIALOG.value || chatDb.chatType == ChatType.MYSELF.value)
            chatDb.chatParticipantDbs.forEach {
                participants.add(UIModelMapper.mapParticipant(it))
            }

        // Unsent messages are used only when the chat has no stored message in its window.
        val lastMessageRealm = getLastMessageFromChatDb(realm, chatDb.id, chatDb.minLocalId, false)
                ?: getLastMessageFromChatDb(realm, chatDb.id, chatDb.minLocalId, true)

        val unreadMessageCount =
            if (lastMessageRealm != null && !profileId.equals(lastMessageRealm.author.id)) {
                // Unread is the last message's id minus lastReadLocalId minus
                // deletedUnreadMessageCount; for example 110 − 100 − 3 = 7. An own last message
                // gives 0, and so does an unsent fallback, whose −1 id makes the difference
                // negative.
                val countMessage = lastMessageRealm.localId - chatDb.lastReadLocalId -
                        chatDb.deletedUnreadMessageCount
                if (countMessage < 0L) 0L else countMessage
            } else 0L

        val chatUI = UIModelMapper.mapChat(chatDb, unreadMessageCount, lastMessageRealm, null)

        // Refresh the profile name of system events from the locally stored user
        if (chatUI.lastMessageUI?.type == MessageType.SYSTEM) {
            // The content of a SYSTEM message is taken to be a SystemEvent. The profile is changed
            // on the mapped ChatUI only, not in the Realm.
            val content = chatUI.lastMessageUI?.message as
                    MessageUI.MessageContent<MessageUI.SystemEvent>

            val eventType = content.content.event
            content.content.profile?.let {
                // Only for SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT is the profile name
                // replaced by the stored user's name; if that user is not stored, the name is kept.
                if (eventType == MessageUI.SYSTEM_ADD_PARTICIPANT || eventType == MessageUI.SYSTEM_DELETE_PARTICIPANT) {
                    val name = searchUserById(realm, it.id)?.name
                    if (name != null) {
                        content.content.profile = it.copy(name = name)
                    }
                }

            }
        }
        return  chatUI
    }

    /**
     * Maps the stored user with this id, or returns null.
     */
    fun searchUserById(realm: Realm, profileId: String): UserUI? {
        return realm.where<UserDb>().equalTo("id", profileId).findFirst()?.let {
            return@let UIModelMapper.mapUser(it)
        }
    }

    /**
     * Maps the first stored user with this exact phone, or returns null when none matches.
     */
    fun searchUser(realm: Realm, phone: String): UserUI? {
        return realm.where<UserDb>().equalTo("phone", phone).findFirst()?.let {
            return@let UIModelMapper.mapUser(it)
        }
    }

    /**
     * Updates a stored user and never creates one. softUpdate keeps the name, avatar and last
     * consultation when the incoming values are null, while profileType and phone are always
     * overwritten. isActive changes only when active is given.
     */
    private fun updateUserProfile(realm: Realm, userDb: UserDb?, user: User, softUpdate: Boolean = false):
            UserDb? {
        val userDb = if (userDb != null) userDb else realm.where<UserDb>().equalTo("id", user.id).findFirst()
        userDb?.let {
            user.active?.let { active -> it.isActive = active }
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

            // lastSeen only moves forward; for example, a stored 1000 ms with an incoming 900 ms
            // is kept, and a missing stored value counts as 0.
            if (user.lastSeen != null && it.lastSeen?.time ?: 0L < user.lastSeen!!.time)
                it.lastSeen = user.lastSeen
        }
        return userDb
    }

    /**
     * A full overwrite of a stored user's fields, as in the non-soft branch above, mapped for the
     * UI; null when the user is not stored, since it never creates one.
     */
    fun updateUserProfile(realm: Realm, user: User): UserUI? {
        val userDb = realm.where<UserDb>().equalTo("id", user.id).findFirst()
        userDb?.let {
            user.active?.let { active -> it.isActive = active }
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


    // Realm operations that create, update, read and delete users, messages and chats.

    //region Users
    
    fun createOrUpdateUserProfile(realm: Realm, user: User, inProfilesList: Boolean? = null, softUpdate: Boolean = false) : UserDb {
        // A newly created user starts active, and user.active then overrides that when it is
        // given.
        var userDb = realm.where(UserDb::class.java).equalTo("id", user.id)
                .findFirst() ?: realm.createObject(UserDb::class.java, user.id)
                .apply { this.isActive = true }
        userDb?.let {
            user.active?.let { active ->
                it.isActive = active
            }
            // Soft updates keep the stored name, avatar and consultation date when the incoming
            // ones are null; a full update copies the nulls too.
            if (softUpdate){
                user.name?.let { name->
                    it.name = name
                }
                user.avatar?.let { avatar->
                    it.avatarUrl = avatar
                }
                user.lastConsultationAt?.let { lastConsultationAt->
                    it.lastConsultation = lastConsultationAt
                }
            } else {
                it.name = user.name
                it.avatarUrl = user.avatar
                it.lastConsultation = user.lastConsultationAt
            }
            it.profileType = user.profileType.value
            it.phone = user.phone
            // Same forward-only rule for lastSeen as in updateUserProfile.
            if (user.lastSeen != null && (it.lastSeen?.time ?: 0L) < user.lastSeen.time) {
                it.lastSeen = user.lastSeen
            }
        }
        // A null inProfilesList leaves the flag as it is, so plain profile updates do not change
        // the list.
        inProfilesList?.let {
                userDb.isInProfilesList = it
        }
        return userDb
    }

    /**
     * Every user flagged by saveOrUpdateProfilesWithoutLocalName, mapped for the UI.
     */
    fun getProfilesFromContactList(realm: Realm) : ArrayList<UserUI> {
        val ids = arrayListOf<UserUI>()
        realm.where(UserDb::class.java).equalTo("isInProfilesList", true).findAll().forEach {
            ids.add(UIModelMapper.mapUser(it))
        }
        return ids
    }

    /**
     * Returns the message mapped when it is stored with the LINK type, and null for any other type
     * or id.
     */
    fun updateLinkMessageContent(realm: Realm, linkMeta: WebLinkPasreHelper.WebLinkMeta, messageId: String): MessageUI? {
        return realm.where(MessageDb::class.java)
                .equalTo("id", messageId)
                .equalTo("type", MessageType.LINK.value).findFirst()?.let {
                    UIModelMapper.mapMessage(it)
                }
    }

    //endregion

    //region Messages

    fun saveNewMessage(realm: Realm,
                       messageUI: MessageUI,
                       globalSetting: GlobalSetting
    ): MessageUI? {
        // An author not yet stored is created from the nickname, phone, avatar and profile type in
        // global settings.
        var aggregator = realm.where(UserDb::class.java).equalTo("id", messageUI.author.id).findFirst()
        // Looking the author up first avoids creating a second user with the same primary key.
        if (aggregator == null) {
            aggregator = realm.createObject(UserDb::class.java, messageUI.author.id).apply {
                name = globalSetting.nickName
                phone = globalSetting.phoneNumber
                avatarUrl = globalSetting.avatarUrl
                profileType = globalSetting.profileType
            }
        }
        // The message id is the primary key; Realm's createObject throws when a message with that
        // id already exists, so each MessageUI can be saved once.
        val messageDb = realm.createObject(MessageDb::class.java, messageUI.id).apply {
            type = messageUI.type.value
            createTime = messageUI.createTime
            content = messageUI.content
            author = aggregator
            if (messageUI.replyMessage != null) {
                // A reply or forward that is not stored leaves the link null.
                replyMessageDb = realm.where(MessageDb::class.java).equalTo("id", messageUI.replyMessage.id).findFirst()
            }
            if (messageUI.forwardMessage != null) {
                forwardMessageDb = realm.where(MessageDb::class.java).equalTo("id", messageUI.forwardMessage.id).findFirst()
            }
            // STATUS_CREATE marks a message as not yet confirmed; getUnsentMessages and the dialog
            // rule in createOrUpdateChat look for it.
            status = Message.STATUS_CREATE
            chatDb = realm.where(ChatDb::class.java).equalTo("id", messageUI.chatId).findFirst()
            type = messageUI.type.value
            createTime = messageUI.createTime
            content = messageUI.content
            author = aggregator
            localPath = messageUI.localPath
            // A message with a local file stays not ready until updateMediaMessage stores the
            // uploaded file; checkIfMediaMessageReady reads this flag.
            isReady = messageUI.localPath == null
        }
        // When the chat is not stored, the message is still created, but the function returns
        // null. Otherwise the chat's deletion counter goes back to 0, and a dialog or self chat
        // becomes active for the user again.
        return messageDb.chatDb?.let {
            it.deletedUnreadMessageCount = 0
            if (it.chatType == ChatType.DIALOG.value ||
                    it.chatType == ChatType.MYSELF.value){
                if (!it.isActiveParticipant)
                    it.isActiveParticipant = true
                 UIModelMapper.mapMessage(messageDb)
            } else
                UIModelMapper.mapMessage(messageDb)
        }
    }

    /**
     * Saves the messages in order. Messages whose chat is not stored are left out of the result,
     * and a repeated id makes saveNewMessage throw.
     */
    fun saveNewMessages(realm: Realm,
                        messages: List<MessageUI>,
                        globalSetting: GlobalSetting): List<MessageUI> {
        // Saves each message and collects the mapped results
        val result = object : ArrayList<MessageUI>() {
            init {
                messages.forEach { message ->
                    saveNewMessage(realm, message, globalSetting)?.let { saved ->
                        add(saved)
                    }
                }
            }
        }
        return result
    }

    /**
     * Messages of the chat with the given local ids that have a creation time, an author and
     * content, in query order; deleted rows are included.
     */
    fun getValidMessages(realm: Realm,
                         chatId: String,
                         localIds: Array<Long>): List<MessageUI> {
        val messages = arrayListOf<MessageUI>()
        realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId).oneOf("localId", localIds)
                .isNotNull("createTime").isNotNull("author")
                .isNotNull("content").findAll()?.forEach {
                    messages.add(UIModelMapper.mapMessage(it))
                }
        return messages
    }

    /**
     * Fills a stored media message with the uploaded file. The JSON content is parsed with the
     * type that matches the message type, the server id, URL, size, first thumbnail and dimensions
     * are set (duration too for voice and video), and the content is written back. Other types
     * keep their content, but every stored message is marked ready with its error cleared.
     */
    fun updateMediaMessage(realm: Realm,
                     gson: Gson,
                     messageId: String,
                     media: UploadedFile) : MessageUI? {
        realm.where(MessageDb::class.java).equalTo("id", messageId).findFirst()?.let {
            when(MessageType.fromValue(it.type)){
                MessageType.IMAGE -> {
                    val type = object : TypeToken<MessageUI.MessageContent<BaseMedia.Image>>(){}.type
                    val content: MessageUI.MessageContent<BaseMedia.Image> = gson.fromJson(it.content, type)
                    content.content.apply {
                        id = media.id
                        url = media.url
                        size = media.size
                        // The first thumbnail's URL, or null when the upload has none.
                        thumbUrl = media.thumbnails.firstOrNull()?.url
                        height = media.metadata.height
                        width = media.metadata.width
                    }
                    it.content = gson.toJson(content, type)
                }
                MessageType.VOICE -> {
                    val type = object : TypeToken<MessageUI.MessageContent<BaseMedia.Audio>>(){}.type
                    val content: MessageUI.MessageContent<BaseMedia.Audio> = gson.fromJson(it.content, type)
                    content.content.apply {
                        id = media.id
                        url = media.url
                        size = media.size
                        thumbUrl = media.thumbnails.firstOrNull()?.url
                        height = media.metadata.height
                        width = media.metadata.width
                        duration = media.metadata.duration
                    }
                    it.content = gson.toJson(content, type)
                }
                MessageType.VIDEO -> {
                    val type = object : TypeToken<MessageUI.MessageContent<BaseMedia.Video>>(){}.type
                    val content: MessageUI.MessageContent<BaseMedia.Video> = gson.fromJson(it.content, type)
                    content.content.apply {
                        id = media.id
                        url = media.url
                        size = media.size
                        thumbUrl = media.thumbnails.firstOrNull()?.url
                        height = media.metadata.height
                        width = media.metadata.width
                        duration = media.metadata.duration
                    }
                    it.content = gson.toJson(content, type)
                }
                MessageType.DOCUMENT -> {
                    val type = object : TypeToken<MessageUI.MessageContent<BaseMedia.File>>(){}.type
                    val content: MessageUI.MessageContent<BaseMedia.File> = gson.fromJson(it.content, type)
                    content.content.apply {
                        id = media.id
                        url = media.url
                        size = media.size
                        thumbUrl = media.thumbnails.firstOrNull()?.url
                        height = media.metadata.height
                        width = media.metadata.width
                    }
                    it.content = gson.toJson(content, type)
                }
                else -> {}
            }
            // Set for every type, so checkIfMediaMessageReady reports the message ready after this
            // call.
            it.isReady = true
            it.codeError = 0
            return UIModelMapper.mapMessage(it)
        }
        return null
    }

    /**
     * Clears the message's error code so getUnsentMessages picks it up again. True when the
     * message was found.
     */
    fun resetErrorForMessage(realm: Realm,
                             messageId: String
    ) : Boolean{
        realm.where(MessageDb::class.java).equalTo("id", messageId)
                .findFirst()?.let {
                    it.codeError = 0
                    return true
                }
        return false
    }

    fun deleteMessage(realm: Realm,
                      messageId: String): MessageUI?{
        realm.where(MessageDb::class.java).equalTo("id", messageId).findFirst()?.let {
            // A message with local id -1 is removed from the database, others are only marked as deleted
            if (it.localId == -1L){
                it.isDelete = true
                // Mapped before deleteFromRealm, because a deleted managed object can no longer be
                // read.
                val result = UIModelMapper.mapMessage(it)
                it.deleteFromRealm()
                return result
            } else {
                it.isDelete = true
                return UIModelMapper.mapMessage(it)
            }
        }
        return null
    }

    /**
     * Ids that are not stored are skipped, so the result can be shorter than messageIds.
     */
    fun deleteMessages(realm: Realm,
                       messageIds: List<String>): List<MessageUI>{
        val deleted = arrayListOf<MessageUI>()
        messageIds.forEach {
            deleteMessage(realm, it)?.let { message->
                deleted.add(message)
            }
        }
        return deleted
    }

    /**
     * A message already marked deleted returns null, so it is not reported twice.
     */
    private fun deleteMessage(realm: Realm,
                             chatId: String,
                             localId: Long): MessageUI?{
        realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .equalTo("localId", localId)
                .findFirst()?.let {
                    if (!it.isDelete){
                        it.isDelete = true
                        return UIModelMapper.mapMessage(it)
                    }
                }
        return null
    }

    /**
     * Marks messages of a chat deleted by local id. Each id above lastReadLocalId adds one to
     * deletedUnreadMessageCount, which fetchChat subtracts from the unread count; for example,
     * lastRead 100 and ids [99, 101, 102] add 2.
     */
    fun deleteMessages(realm: Realm,
                       chatId: String,
                       messageIds: List<Long>): List<MessageUI>{
        val deleted = arrayListOf<MessageUI>()
        realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()?.let { chatDb ->
            messageIds.forEach {
                // Counted before the message lookup, so ids that are not stored locally count as
                // well.
                if (chatDb.lastReadLocalId < it){
                    chatDb.deletedUnreadMessageCount++
                }
                deleteMessage(realm, chatId, it)?.let { message->
                    deleted.add(message)
                }
            }
        }
        return deleted
    }

    /**
     * Clears the delete flag on the chat's messages with these local ids and returns them mapped
     * in query order.
     */
    fun restoreMessages(realm: Realm, chatId: String, messageIds: List<Long>): List<MessageUI>{
        val restoredMessages = arrayListOf<MessageUI>()
        realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .oneOf("localId", messageIds.toTypedArray())
                .findAll().forEach {
                    it.isDelete = false
                    restoredMessages.add(UIModelMapper.mapMessage(it))
                }
        return restoredMessages
    }

    /**
     * Deletes every stored message of the chat; the chat itself and its id window stay as they
     * are.
     */
    fun clearChatHistory(realm: Realm, chatId: String) {
        realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .findAll().deleteAllFromRealm()
    }

    /**
     * lastReadLocalId only moves forward; for example, a stored 80 with localId 70 stays 80. The
     * refreshed chat is returned either way, or null when the chat is not stored.
     */
    fun updateLastReadId(realm: Realm, chatId: String, localId: Long, profileId: String): ChatUI? {
        var result : ChatUI? = null
        realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()?.let {
            if (it.lastReadLocalId < localId){
                it.lastReadLocalId = localId
            }
            result = getFullChat(realm, chatId, profileId)
        }
        return result
    }

    /**
     * A message by someone else moves the chat's lastReadLocalId up to its id. An own message
     * changes nothing but still returns the refreshed chat.
     */
    fun setMessageStatusRead(realm: Realm,
                             messageId: String, profileId: String): ChatUI? {
        var result : ChatUI? = null
        realm.where(MessageDb::class.java).equalTo("id", messageId).findFirst()?.let {
            if (it.author.id != profileId){
                if ((it.chatDb?.lastReadLocalId ?: 0L) < it.localId){
                    it.chatDb?.lastReadLocalId = it.localId
                }
            }
            it.chatDb?.id?.let { chatId ->
                result = getFullChat(realm, chatId, profileId)
            }
        }
        return result
    }

    //endregion


    /**
     * Collects up to count messages with STATUS_CREATE and codeError 0, in query order; a count of
     * 0 returns an empty list.
     */
    public fun getUnsentMessages(realm: Realm, count: Int): MutableList<MessageUI> {
        val messages = ArrayList<MessageUI>()
        var countMessages = 0
        realm.where(MessageDb::class.java).equalTo("status", Message.STATUS_CREATE)
            .equalTo("codeError", 0).findAll().forEach {
                // The limit is checked before each row, so the loop stops once count messages have
                // been collected.
                if (countMessages >= count) return messages
                // A media message with a local file is queued only when it maps and its size is
                // not -1; for example, with count 2 and rows [text, video of size -1, image], the
                // text and the image are returned.
                if (it.type != MessageType.JSON.value && it.localPath != null) {
                    try {
                        val msg = UIModelMapper.mapMessage(it)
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
     * Only STATUS_CREATE messages match. Sets codeError on the managed object, so this must run
     * inside a Realm write transaction. Returns null when no such message exists.
     */
    public fun setMessageError(realm: Realm, messageId: String, codeError: Int): MessageUI? {
        // The status filter here means a message that has already left STATUS_CREATE gets no error
        // code and the call returns null.
        realm.where(MessageDb::class.java)
            .equalTo("id", messageId)
            .equalTo("status", Message.STATUS_CREATE).findFirst()?.let { message ->
                return when (codeError) {
                    MessageUI.ERROR_SEND -> {
                        if (message.status == Message.STATUS_CREATE) {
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

    /**
     * The chat's messages with these local ids, mapped without null or delete filters and in query
     * order.
     */
    public fun getParticularMessagesFromChat(
        realm: Realm,
        chatId: String,
        ids: List<Long>
    ): List<MessageUI> {
        val messages = realm.where(MessageDb::class.java).equalTo("chatDb.id", chatId)
            .oneOf("localId", ids.toTypedArray()).findAll().map { message ->
                UIModelMapper.mapMessage(message)
            }
        return messages
    }

    /**
     * Message status must be != STATUS_CREATE when statMedia is set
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
        // Handles two kinds of paging. With statMedia it pages by local id through a cached block
        // of the chat's messages of these types, kept in a MediaInfoDb that records how far the
        // stored range is complete. Without it, it pages by creation time. A Success pack means
        // the page is complete, and an Error pack gives the id the caller should load from.
        val messageTypes: List<Int> = typeList.map { msg_type -> msg_type.value }
        val messages = arrayListOf<MessageUI>()
        // A chat that is not stored throws IllegalArgumentException.
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()
            ?: throw IllegalArgumentException()

        val last_actual_message = chatDb.maxLocalId

        val first_actual_message = chatDb.minLocalId

        // One MediaInfoDb per type set, keyed by the sorted values as text, so types [3, 1] and
        // [1, 3] share the key "[1, 3]". A chat without a list gets an object that is never
        // attached to the Realm, so changes to it are not saved.
        fun getSearchChat(chatDb: ChatDb): MediaInfoDb {
            val messagesInfoChat = chatDb.mediaInfoDbs
            val infoBlock = messageTypes.sorted().toString()
            return if (messagesInfoChat != null) {
                // Adding an unmanaged object to a managed RealmList copies it into the Realm, so
                // last() returns the managed copy, the one that has to be changed.
                messagesInfoChat.find { it.type == infoBlock } ?: MediaInfoDb().let {
                    it.type = infoBlock
                    messagesInfoChat.add(it)
                    messagesInfoChat.last()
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

        // The block covers local ids minLocalId..maxLocalId whose messages are known to be stored;
        // -1 marks an empty or reset block.
        val maxLocalIdTempBlock = searchChat.maxLocalId
        val minLocalIdTempBlock = searchChat.minLocalId


        // CUT AND SPLIT LAZY LOADING
        val correctLastLocalIdForLoad = when {
            // Clamps the target to just outside the chat's window; with min 10 and max 200, a
            // target of 5 becomes 9 and 250 becomes 201.
            lastTargetMessageLocalIdForLoad < first_actual_message -> first_actual_message - 1
            lastTargetMessageLocalIdForLoad > last_actual_message -> last_actual_message + 1
            else -> lastTargetMessageLocalIdForLoad
        }

        // STAT_MEDIA
        if (statMedia) {
            // statMedia supports only loading older messages; loading newer ones throws below.
            if (loadPreviousMessagesFlag) {
                // Only the upper side is clamped here; for example, max 200 and a target of 250
                // give 201.
                val targetValue =
                    if (lastTargetMessageLocalIdForLoad > last_actual_message) last_actual_message + 1
                    else lastTargetMessageLocalIdForLoad

                // When the target lies above the block, every id strictly between them must be
                // stored; for example, block max 50 and target 61 need 10 stored rows for ids
                // 51..60. If any is missing, the block is reset to -1 and the error asks the
                // caller to load that range.
                if (targetValue > maxLocalIdTempBlock + 1) {
                    if (targetValue - maxLocalIdTempBlock - 1 != realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .notEqualTo("status", Message.STATUS_CREATE)
                            .greaterThan("localId", maxLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .count()
                    ) {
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
                        // The block grows over the checked span. The matching messages in it are
                        // added to the count, the block's maximum becomes target − 1, and an empty
                        // block takes the chat's first id as its minimum.
                        searchChat.count += realm.where(MessageDb::class.java)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", Message.STATUS_CREATE)
                            .equalTo("chatDb.id", chatId)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThan("localId", maxLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .count()

                        searchChat.maxLocalId = targetValue - 1
                        if (minLocalIdTempBlock == -1L) searchChat.minLocalId =
                            chatDb.minLocalId

                        realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", Message.STATUS_CREATE)
                            .isNotNull("createTime")
                            .isNotNull("content")
                            .greaterThanOrEqualTo("localId", minLocalIdTempBlock)
                            .lessThan("localId", targetValue)
                            .sort("localId", Sort.DESCENDING)
                            .findAll().apply {
                                // Takes the newest countLoadMessagesNeed rows below the target;
                                // the list is then reversed into ascending order.
                                val limitMessages =
                                    if (this.size < countLoadMessagesNeed) this.size else countLoadMessagesNeed
                                subList(0, limitMessages).forEach { messages.add(UIModelMapper.mapMessage(it)) }
                            }
                        messages.reverse()

                        return MessagesPackSuccess(
                            searchChat.count,
                            -1,
                            messages
                        )
                    }
                } else if (targetValue < minLocalIdTempBlock) {
                    return MessagesPackError(
                        loadPreviousMessagesFlag,
                        lastTargetMessageLocalIdForLoad,
                        true,
                        true,
                        arrayListOf()
                    )
                } else {
                    // When the block does not reach the chat's first message and fewer than
                    // countLoadMessagesNeed rows are found, the rows are returned newest first in
                    // an error that carries the block's minimum as the id to load from.
                    if (minLocalIdTempBlock > first_actual_message) {
                        val typedMessages = realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .equalTo("isDelete", false)
                            .notEqualTo("status", Message.STATUS_CREATE)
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
                            return MessagesPackError(
                                loadPreviousMessagesFlag,
                                minLocalIdTempBlock,
                                true,
                                false,
                                messages
                            )
                        } else {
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
                        // The block reaches the chat's first message, so whatever exists below the
                        // target is complete and is returned, up to the requested count.
                        realm.where(MessageDb::class.java)
                            .equalTo("chatDb.id", chatId)
                            .oneOf("type", messageTypes.toTypedArray())
                            .notEqualTo("status", Message.STATUS_CREATE)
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
                throw IllegalArgumentException()
            }
        } else {
            // Without statMedia, pages go by createTime rather than local id, and messages with an
            // error code are left out.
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
                        // Success when ignoreEmptyMessage is set or a full page was found. A short
                        // page becomes an error that carries its partial messages and the local id
                        // of its oldest row, or the clamped target when no row was found.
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
                // Newer messages, oldest first, after the given time.
                realm.where(MessageDb::class.java).equalTo("chatDb.id", chatId)
                    .oneOf("type", messageTypes.toTypedArray())
                    .equalTo("isDelete", false)
                    .equalTo("codeError", 0)
                    .greaterThan("createTime", Date(lastTargetMessageDateForLoad))
                    .isNotNull("createTime")
                    .isNotNull("content")
                    .sort("createTime", Sort.ASCENDING)
                    .limit(countLoadMessagesNeed.toLong()).findAll().apply {
                        // The same full-page rule. Here the last row is the newest, so its id
                        // marks where loading should continue.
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

    /**
     * The chat's newest message with time, author and content, deleted ones included (the unread
     * count takes them off through deletedUnreadMessageCount): by local id from minLocalId on, or
     * with unsent, among the messages still waiting for a local id (-1), by creation time.
     */
    private fun getLastMessageFromChatDb(realm: Realm, chatId: String, minLocalId: Long, unsent: Boolean): MessageDb? =
        realm.where(MessageDb::class.java)
            .equalTo("chatDb.id", chatId)
            .isNotNull("createTime").isNotNull("author").isNotNull("content")
            .run {
                // The first branch needs localId exactly -1, and the second needs localId ≥
                // minLocalId.
                if (unsent) equalTo("localId", -1L).sort("createTime", Sort.DESCENDING)
                else greaterThanOrEqualTo("localId", minLocalId).sort("localId", Sort.DESCENDING)
            }
            .findFirst()

    /**
     * The messages of a chat with local ids from..to in ascending order, and the ids of that range
     * that are not stored. A range reaching the chat's newest id is followed by the messages still
     * waiting for a local id that were created after unsentAfter, when it is given.
     */
    private fun getMessagesRange(realm: Realm, chatDb: ChatDb, from: Long, to: Long, unsentAfter: Date?): Pair<List<MessageUI>, List<Long>> {
        // lessThan(to + 1) makes the upper bound inclusive for whole-number ids.
        val stored = realm.where(MessageDb::class.java)
            .equalTo("chatDb.id", chatDb.id)
            .greaterThanOrEqualTo("localId", from)
            .lessThan("localId", to + 1)
            .isNotNull("createTime").isNotNull("author").isNotNull("content")
            .sort("localId", Sort.ASCENDING)
            .findAll()
        val messages = stored.map { UIModelMapper.mapMessage(it) }.toMutableList()
        // Unsent messages are appended only when the range reaches the chat's newest id, so they
        // follow the last stored message.
        if (unsentAfter != null && to >= chatDb.maxLocalId) {
            realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatDb.id)
                .equalTo("localId", -1L)
                .greaterThan("createTime", unsentAfter)
                .isNotNull("author").isNotNull("content")
                .sort("createTime", Sort.ASCENDING)
                .findAll().mapTo(messages) { UIModelMapper.mapMessage(it) }
        }
        val storedIds = stored.map { it.localId }.toHashSet()
        // For example, from 5 to 9 with stored {5, 6, 9} gives missing [7, 8]; when from is
        // greater than to, the range is empty and nothing is missing.
        return messages to (from..to).filter { it !in storedIds }
    }

    /**
     * A page of count messages around target (up to count / 2 newer ones), within the chat's
     * range. Missing ids give an error to fetch them, unless ignoreEmptyMessage takes what is
     * stored.
     */
    private fun getMessagesAround(realm: Realm, chatDb: ChatDb, target: Long, count: Int, ignoreEmptyMessage: Boolean, findId: (List<MessageUI>) -> String?, offset: Int): MessagesPack {
        // For example, min 1, max 100, target 40 and count 20 give to 50 and from 31; target 95
        // gives to 100 and from 81.
        val to = minOf(chatDb.maxLocalId, target + count / 2)
        val from = maxOf(chatDb.minLocalId, to - count + 1)
        // Date(0) admits every unsent message once the page reaches the newest id.
        val (messages, missing) = getMessagesRange(realm, chatDb, from, to, Date(0))
        return if (missing.isNotEmpty() && !ignoreEmptyMessage) MessagesPack.MessagesPackError(missing)
        else MessagesPack.MessagesPackSuccess(offset, findId(messages), messages)
    }

    /**
     * The first page of an opened chat: around startLocalId if given, else around the first unread
     * message of another author, else around the message kept by saveOffsetMessage (with its
     * offset), else the newest messages.
     */
    fun getFirstMessagesFromChat(realm: Realm, chatId: String, startLocalId: Long?, count: Int, profileId: String, ignoreEmptyMessage: Boolean): MessagesPack {
        // A chat that is not stored is a critical error with no ids to load.
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()
            ?: return MessagesPack.MessagesPackError(listOf(), true)
        val lastMessage = getLastMessageFromChatDb(realm, chatId, chatDb.minLocalId, false)
        // The first unread id is raised to the chat's minimum when needed; for example, lastRead
        // 90 with min 95 gives 95. An own last message, or one already read, gives no unread
        // target.
        val firstUnread = if (lastMessage != null && lastMessage.author.id != profileId &&
            chatDb.lastReadLocalId < lastMessage.localId) maxOf(chatDb.lastReadLocalId + 1, chatDb.minLocalId) else null
        val offsetMessage = chatDb.offsetMessageId?.let {
            realm.where(MessageDb::class.java).equalTo("id", it).equalTo("chatDb.id", chatId).findFirst()
        }?.takeIf { startLocalId == null && firstUnread == null && it.localId > 0 }
        // The first non-null choice wins, in the order start id, first unread, saved offset
        // message, newest id.
        val target = startLocalId ?: firstUnread ?: offsetMessage?.localId ?: chatDb.maxLocalId
        // With the offset message the page is found by its id and opened at the saved offset;
        // otherwise the page is found by the message at the target, with offset 0.
        return getMessagesAround(realm, chatDb, target, count, ignoreEmptyMessage,
            { messages -> offsetMessage?.id ?: messages.firstOrNull { it.localId == target }?.id },
            if (offsetMessage != null) chatDb.bottomOffset else 0)
    }

    /**
     * A page of count messages around localId (Long.MAX_VALUE: the newest). A local id outside the
     * chat, or one that is still missing when ignoreEmptyMessage takes what is stored, is a
     * critical error.
     */
    fun findParticularPartMessageInChat(realm: Realm, chatId: String, count: Int, localId: Long, ignoreEmptyMessage: Boolean, profileId: String): MessagesPack {
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()
            ?: return MessagesPack.MessagesPackError(listOf(), true)
        // Long.MAX_VALUE asks for the newest page, so minOf brings it down to maxLocalId.
        val newest = localId == Long.MAX_VALUE
        val target = minOf(localId, chatDb.maxLocalId)
        // For example, with min 10 and max 100, localId 5 or 150 is a critical error listing that
        // id.
        if (!newest && (target < chatDb.minLocalId || localId > chatDb.maxLocalId)) return MessagesPack.MessagesPackError(listOf(localId), true)
        val pack = getMessagesAround(realm, chatDb, target, count, ignoreEmptyMessage,
            { messages -> messages.firstOrNull { it.localId == target }?.id }, 0)
        // A page without the target message, as when ignoreEmptyMessage takes a page where it is
        // missing, is turned into a critical error.
        return if (pack is MessagesPack.MessagesPackSuccess && pack.findId == null && !newest)
            MessagesPack.MessagesPackError(listOf(localId), true) else pack
    }

    /**
     * Up to count messages before (previous) or after startLocalId; a start below 1 is a message
     * still waiting for a local id, so the page is taken from the newest end. With a gap in the
     * stored range the page is empty, so the caller loads it from the server, unless ignoreGabs.
     */
    fun getPartMessageFromChat(realm: Realm, chatId: String, count: Int, previous: Boolean, startLocalId: Long, startTime: Long, ignoreGabs: Boolean, profileId: String): List<MessageUI> {
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst() ?: return listOf()
        // For a start below 1, previous uses max + 1 so the page ends at the newest id, and next
        // uses max so the stored range is empty and only unsent messages can follow.
        val start = if (startLocalId < 1) chatDb.maxLocalId + (if (previous) 1 else 0) else startLocalId
        // For example, previous with max 100, count 20 and start 0 gives from 81 to 100; both ends
        // are kept inside the chat's window.
        val from = maxOf(chatDb.minLocalId, if (previous) start - count else start + 1)
        val to = minOf(chatDb.maxLocalId, if (previous) start - 1 else start + count)
        // Only next pages append unsent messages created after startTime (in milliseconds), and
        // only when they reach the newest id.
        val (messages, missing) = getMessagesRange(realm, chatDb, from, to, if (previous) null else Date(startTime))
        // A single missing id gives an empty list unless ignoreGabs is set.
        return if (missing.isNotEmpty() && !ignoreGabs) listOf() else messages
    }

    /**
     * Stores or updates a received message with its author, reply and forward. A message of a chat
     * that is not stored is kept in notifCounts[ERROR_CHAT] by chat id and not stored; an author
     * that is not stored gets a placeholder profile and is kept in notifCounts[ERROR_AUTHOR] by
     * profile id, so both can be loaded. The status only rises unless reduceStatusEnable. The
     * chat's newest id moves up, and the own messages count as read.
     */
    fun copyOrUpdateReceiveMessage(
        realm: Realm,
        model: ReceiveMessageModel,
        notifCounts: HashMap<Int, HashMap<String, ArrayList<ReceiveMessageModel>>>,
        profileId: String?,
        reduceStatusEnable: Boolean
    ): MessageDb? {
        // Recorded under ERROR_CHAT by chat id, so all the chat's messages wait together until the
        // chat is loaded.
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", model.chatId).findFirst()
        if (chatDb == null) {
            notifCounts.getOrPut(ReceiveMessageModel.ERROR_CHAT) { HashMap() }.getOrPut(model.chatId) { ArrayList() }.add(model)
            return null
        }
        val messageDb = copyReceiveMessage(realm, model, chatDb, notifCounts, reduceStatusEnable)
        // The newest id only moves up, so a late older message does not shrink the chat's window.
        if (chatDb.maxLocalId < model.localId) chatDb.maxLocalId = model.localId
        // An own message also marks the chat read up to its id, since the user has seen it.
        if (model.authorId == profileId && chatDb.lastReadLocalId < model.localId) chatDb.lastReadLocalId = model.localId
        return messageDb
    }

    /**
     * Merges one received model into a MessageDb, recursing for its reply and forward. It returns
     * the new or existing message and never moves the chat's id window.
     */
    private fun copyReceiveMessage(
        realm: Realm,
        model: ReceiveMessageModel,
        chatDb: ChatDb?,
        notifCounts: HashMap<Int, HashMap<String, ArrayList<ReceiveMessageModel>>>,
        reduceStatusEnable: Boolean
    ): MessageDb {
        val authorId = model.authorId ?: model.author?.id
        val author = when {
            // A full author profile is soft-updated, so its null fields keep the stored values.
            model.author != null -> createOrUpdateUserProfile(realm, model.author, null, true)
            authorId == null -> null
            else -> realm.where(UserDb::class.java).equalTo("id", authorId).findFirst()
                ?: realm.createObject(UserDb::class.java, authorId).also {
                    it.phone = ""
                    notifCounts.getOrPut(ReceiveMessageModel.ERROR_AUTHOR) { HashMap() }.getOrPut(authorId) { ArrayList() }.add(model)
                }
        }
        // Matches by id when the model has one, and otherwise by chat and local id.
        val existing = if (model.id != null) realm.where(MessageDb::class.java).equalTo("id", model.id).findFirst()
        else realm.where(MessageDb::class.java).equalTo("chatDb.id", model.chatId).equalTo("localId", model.localId).findFirst()
        // A random UUID becomes the primary key when the model carries no id.
        val messageDb = existing ?: realm.createObject(MessageDb::class.java, model.id ?: UUID.randomUUID().toString())
        messageDb.apply {
            if (chatDb != null) this.chatDb = chatDb
            localId = model.localId
            if (author != null) this.author = author
            // Status only rises for an existing message; for example, a stored 3 and an incoming 2
            // stay 3 unless reduceStatusEnable is set.
            status = if (existing == null || reduceStatusEnable) model.status else maxOf(status, model.status)
            // The delete flag is sticky: once set, no received copy clears it.
            isDelete = isDelete || model.delete
            codeError = 0
            // Content, times and type are overwritten only when the incoming version is not older,
            // with null counted as 0; for example, a stored 2 ignores an incoming 1. A null
            // content, createTime or type keeps the stored value, while editTime is always copied.
            if (existing == null || (model.version ?: 0) >= version) {
                model.content?.let { content = it }
                model.createTime?.let { createTime = it }
                editTime = model.editTime
                model.messageType?.let { type = it.value }
                version = model.version ?: 0
            }
            // The nested message uses the chat found from its own chat id. When that chat is not
            // stored, the nested message is kept without a chat link and is not recorded under
            // ERROR_CHAT.
            model.reply?.let {
                replyMessageDb = copyReceiveMessage(realm, it, realm.where(ChatDb::class.java).equalTo("id", it.chatId).findFirst(), notifCounts, reduceStatusEnable)
            }
            model.forward?.let {
                forwardMessageDb = copyReceiveMessage(realm, it, realm.where(ChatDb::class.java).equalTo("id", it.chatId).findFirst(), notifCounts, reduceStatusEnable)
            }
        }
        return messageDb
    }

    /**
     * Records that the server sent every message of these types with local ids from startLocalId
     * to before endLocalId (empty: down to the chat's first message), so the chat's cached block
     * of these types grows over that range and its count is taken again.
     */
    fun updateMediaAddition(realm: Realm, addition: MediaAddition) {
        // Nothing is recorded when the chat is not stored.
        val chatDb = realm.where(ChatDb::class.java).equalTo("id", addition.chatId).findFirst() ?: return
        val types = addition.types.map { it.value }
        val infoBlock = types.sorted().toString()
        val block = chatDb.mediaInfoDbs.find { it.type == infoBlock }
            ?: MediaInfoDb().let { it.type = infoBlock; chatDb.mediaInfoDbs.add(it); chatDb.mediaInfoDbs.last() }
        // For example, an empty block with start 20 and end 41 becomes 20..40; an empty result
        // starts the block at the chat's first id.
        val start = if (addition.empty) chatDb.minLocalId else addition.startLocalId
        if (block.minLocalId == -1L || start < block.minLocalId) block.minLocalId = start
        if (block.maxLocalId < addition.endLocalId - 1) block.maxLocalId = addition.endLocalId - 1
        // The count is taken again over the whole block rather than added to, so overlapping
        // additions are not counted twice.
        block.count = realm.where(MessageDb::class.java)
            .equalTo("chatDb.id", addition.chatId)
            .oneOf("type", types.toTypedArray())
            .equalTo("isDelete", false)
            .notEqualTo("status", Message.STATUS_CREATE)
            .isNotNull("createTime")
            .isNotNull("content")
            .greaterThanOrEqualTo("localId", block.minLocalId)
            .lessThan("localId", block.maxLocalId + 1)
            .count()
    }

    /**
     * The received message as passed to copyOrUpdateReceiveMessage; reply and forward nest the
     * same shape, and only authorId or author is needed to find the author.
     */
    data class ReceiveMessageModel(
        val id: String?, val localId: Long, val authorId: String?,
        val content: String?, val chatId: String, val delete: Boolean,
        val createTime: Date?, val editTime: Date?, val status: Int,
        val messageType: MessageType?, val author: User?,
        val version: Int?, val reply: ReceiveMessageModel?,
        val forward: ReceiveMessageModel?
    ) {
        companion object {
            /**
             * Keys of the outer notifCounts map: ERROR_CHAT groups models by chat id, and
             * ERROR_AUTHOR groups them by author id.
             */
            const val ERROR_CHAT = 1
            const val ERROR_AUTHOR = 2
        }
    }

    /**
     * Задачи
     * */
    fun addTask(realm: Realm, baseTask: BaseTask) {
        // Maps the task with RealmModelMapper and inserts the copy as a new object.
        realm.copyToRealm(RealmModelMapper.mapTask(baseTask))
    }

    /**
     * True only when a task with this id was found and deleted.
     */
    fun deleteTask(realm: Realm, taskId: String): Boolean {
        val task = realm.where(TaskDb::class.java)
            .equalTo("id", taskId).findFirst()
        return if (task != null) {
            task.deleteFromRealm()
            true
        } else false
    }

    /**
     * Deletes every task whose id is listed and returns true whether or not any matched.
     */
    fun deleteTasks(realm: Realm, taskIds: List<String>): Boolean {
        realm.where(TaskDb::class.java)
            .oneOf("id", taskIds.toTypedArray())
            .findAll().deleteAllFromRealm()
        return true
    }

    /**
     * Сообщения
     * */

    // Replaces the profile name in "added/removed" system events with the locally stored one
    fun prepareSystemMessage(realm: Realm, messageUI: MessageUI?) {
        // Changes the given MessageUI in place, as fetchChat does for a chat's last message; null
        // or non-SYSTEM messages are left alone.
        if (messageUI?.type == MessageType.SYSTEM) {
            (messageUI.message as MessageUI.MessageContent<MessageUI.SystemEvent>).content.run {
                when (event) {
                    // Only SYSTEM_ADD_PARTICIPANT and SYSTEM_DELETE_PARTICIPANT are rewritten;
                    // other system events keep the server's profile.
                    MessageUI.SYSTEM_ADD_PARTICIPANT,
                    MessageUI.SYSTEM_DELETE_PARTICIPANT -> {
                        profile?.let {
                            val name = searchUserById(realm, it.id)?.name
                            // A profile whose user is not stored keeps the name sent by the
                            // server.
                            name?.let {
                                profile = this.profile?.copy(name = name)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Модель для и мест и отсутствия аудио, картинки или др
     * */
    data class MediaAddition(
        val chatId: String, val types: List<MessageType>,
        val startLocalId: Long, val endLocalId: Long,
        val count: Long, val empty: Boolean
    )

}
