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

// Groups the Realm operations for profiles, chats, participants and media uploads.
object DbTransactions {

    /**
     * Profiles flagged as in the list but missing from `users` lose the flag. An empty `users`
     * therefore clears the flag on every stored profile.
     */
    fun saveOrUpdateProfilesWithoutLocalName(realm: Realm, users: List<User>) {
        val map: MutableMap<String, UserDb?> = realm
            .where(UserDb::class.java)
            .equalTo("isInProfilesList", true)
            ?.findAll()
            ?.map { it.id to it }
            ?.toMap(mutableMapOf<String, UserDb?>()) ?: mutableMapOf()


        // Removing each incoming id from the map leaves only the stale entries. A duplicate id in
        // `users` is just updated twice.
        users.forEach {
            createOrUpdateUserProfile(realm, it, true)
            map.remove(it.id)
        }
        map.forEach {
            it.value?.inProfilesList = false
        }

    }

    /**
     * Does nothing when no user with this id is stored.
     */
    fun updateLastSeen(realm: Realm, userId: String, lastSeen: Date) {
        realm.where(UserDb::class.java)
            .equalTo("id", userId)
            .findFirst()?.lastSeen = lastSeen
    }


    fun searchLocalEntities(
        realm: Realm,
        text: String,
        supportChats: Set<ChatType>?,
        profileId: String,
        gson: Gson,
    ): List<ComplexSearchUI> {
        // A null or empty `supportChats` means no chat-type filter at all.
        return realm.where(ChatDb::class.java)
            .let { chats ->
                if (!supportChats.isNullOrEmpty()) {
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
                // The match is a case-insensitive substring. Chats with a null name never match,
                // and an empty `text` matches every named chat.
                it.name?.contains(text, true) == true
            }
            .map {
                val chatUI = getFullChat(realm, it.id, profileId)
                ComplexSearchUI(
                    chat = chatUI,
                )
            }.toMutableList().apply {
                // Sorts again by the mapped chat's `updatedAt`. A chat without a value counts as 0
                // and goes last.
                if (this.size > 1)
                    sortByDescending { it.chat?.updatedAt?.epochSecond ?: 0 }
            }
    }

    fun addOrUpdateMediaUploadTask(
        realm: Realm,
        id: String,
        localPath: String,
        messageType: MessageType,
        chatId: String,
        compress: Boolean?,
    ) {
        val uploads = realm.where(UploadDb::class.java)
            .sort("createTime", Sort.ASCENDING)
            .findAll()
        // Keep the upload table bounded by dropping the oldest entries
        if (uploads.size > 2500) {
            (0..1000).forEach {
                uploads[it]?.deleteFromRealm()
            }
        }
        // Reuses an existing task with this id, so calling again overwrites its fields rather than
        // adding a row.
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
                false
            } else {
                true
            }


    }

    /**
     * Returns null for an unknown id. If another record has the same file, type and compress
     * setting and a finished upload (url, mime type and upload id all set), its results are copied
     * onto this record so the file is not sent again.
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
                        upload.downloadUrl = it.downloadUrl
                        upload.prepared = it.prepared
                        upload.uploadId = it.uploadId
                        upload.uploadSize = it.uploadSize
                        upload.mimeType = it.mimeType
                    }
                // The record found is mapped, whether or not anything was copied onto it.
                upload.let(RealmModelMapper::mapUploadDb)
            }
    }

    /**
     * True also when no message with this id exists. Only a stored message with `ready` false
     * gives false.
     */
    fun checkIfMediaMessageReady(realm: Realm, messageId: String): Boolean {
        return realm.where(MessageDb::class.java)
            .equalTo("id", messageId)
            .equalTo("ready", false)
            .findFirst() == null
    }

    fun updateMediaUpload(realm: Realm, uploadTask: UploadService.Upload) {
        val uploadMedia = realm.where(UploadDb::class.java)
            .equalTo("id", uploadTask.id)
            .findFirst() ?: realm.createObject(UploadDb::class.java, uploadTask.id)
        uploadMedia.localPath = uploadTask.localPath
        uploadMedia.mimeType = uploadTask.mimeType
        // With no upload info yet, the size counts as 0 bytes sent.
        uploadMedia.uploadSize = uploadTask.uploadInfo?.offset ?: 0L
        uploadMedia.uploadId = uploadTask.uploadInfo?.id
        uploadMedia.downloadUrl = uploadTask.downloadUrl
        uploadMedia.messageType = uploadTask.type.value
        uploadMedia.prepared = uploadTask.prepared
        uploadMedia.compress = uploadTask.compress
        // Resetting `createTime` on every update makes this record the newest, so the trimming in
        // addOrUpdateMediaUploadTask removes it last.
        uploadMedia.createTime = Date()
    }

    fun deleteUploadMedia(realm: Realm, uploadMediaId: String) {
        realm.where(UploadDb::class.java)
            .equalTo("id", uploadMediaId)
            .findFirst()?.deleteFromRealm()
    }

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

    fun muteChat(realm: Realm, chatId: String, mute: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.mute = mute
    }

    fun privateChat(realm: Realm, chatId: String, invite: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.invite = invite
    }

    fun storyChat(realm: Realm, chatId: String, story: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.story = story
    }

    fun pinChat(realm: Realm, chatId: String, pin: Boolean) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.pin = pin
    }

    /**
     * Messages are deleted even when the chat itself is not found, which returns null.
     */
    fun deleteChat(
        realm: Realm,
        id: String,
    ): ChatUI? {
        realm.where(MessageDb::class.java)
            .equalTo("chatDb.id", id)
            .findAll()
            .deleteAllFromRealm()
        return realm.where(ChatDb::class.java)
            .equalTo("id", id)
            .findFirst()
            ?.let {
                // The chat row is kept but hidden. `active` and `activeParticipant` false exclude
                // it from search and from the possible-chats list.
                it.active = false
                it.activeParticipant = false
                // Moving both ids to `maxLocalId` leaves an empty history and no unread count.
                it.minLocalId = it.maxLocalId
                it.lastReadLocalId = it.maxLocalId
                it.let { chatDb ->
                    UIModelMapper.mapChat(
                        chatDb = chatDb,
                        unRead = 0,
                        lastMessage = null,
                        profile = null
                    )
                }
            }
    }

    fun deleteUserFromChat(realm: Realm, chatId: String, profileId: String) {
        realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()?.let { chat ->
                val participant =
                    chat.chatParticipantDbs.firstOrNull { it.userDb?.id == profileId }
                if (participant != null)
                    // Removing from the RealmList only unlinks the participant from this chat. The
                    // participant object stays stored.
                    chat.chatParticipantDbs.remove(participant)
            }
    }

    fun addUserToChat(realm: Realm, chatId: String, profileId: String): ParticipantUI? {
        val chatUI = realm.where(ChatDb::class.java)
            .equalTo("id", chatId)
            .findFirst()
        val user = realm.where(UserDb::class.java)
            .equalTo("id", profileId)
            .findFirst()
        // Returns null when either the chat or the user is not stored locally.
        return if (chatUI != null && user != null) {
            val participant = createOrGetParticipantDb(realm, user, chatId)
            chatUI.chatParticipantDbs.add(participant)
            participant.let { UIModelMapper.mapParticipant(it) }
        } else {
            null
        }
    }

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
        // A missing user is built from the settings only for the own profile. Any other unknown
        // profile leads to a null result.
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
        // The channel is created locally when it is not stored yet, with the creation time as
        // `updatedAt`.
        if (chatDb == null) {
            val chatParticipants = RealmList<ParticipantDb>()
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
                invite = chatUI.private
                story = chatUI.story
                activeParticipant = chatUI.activeParticipant
            }.let { realm.copyToRealm(it) }
        }
        return if (chatDb != null && user != null) {
            val participant = createOrGetParticipantDb(realm, user, chatUI.id)
            chatDb.chatParticipantDbs.add(participant)
            val newParticipant = participant.let { UIModelMapper.mapParticipant(it) }
            // `globalSetting.profileId` must be set, and getFullChat must find the chat. Otherwise
            // the assertions throw.
            val newChatUI = getFullChat(realm, chatUI.id, globalSetting.profileId!!)
            Pair(newParticipant, newChatUI!!)
        } else {
            null
        }
    }

    fun getPossibleChats(
        realm: Realm,
        myProfileId: String,
    ): List<ChatUI> {
        // Chats marked as `search` are left out. The unread count is always 0 here.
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
     * Returns the first chat whose `userId` matches, mapped without unread count or last message.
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

}
