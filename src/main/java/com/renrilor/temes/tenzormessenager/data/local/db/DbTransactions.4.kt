package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MessageDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UserDb
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import java.util.ArrayList

// Realm operations that create, update, read and delete users, messages and chats.
object DbTransactions {

    //region Users
    
    fun createOrUpdateUserProfile(realm: Realm, user: User, inProfilesList: Boolean? = null, softUpdate: Boolean = false) : UserDb {
        // A new profile is created with its id as primary key and starts active. A non-null
        // user.active below overrides that.
        var userDb = realm.where(UserDb::class.java).equalTo("id", user.id)
                .findFirst() ?: realm.createObject(UserDb::class.java, user.id)
                .apply { this.isActive = true }
        userDb?.let {
            user.active?.let { active ->
                it.isActive = active
            }
            // A soft update overwrites only fields the server sent as non-null. A full update
            // copies nulls too, which clears name, avatar and last consultation.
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
            // Profile type and phone are written on both paths, so a null phone clears the stored
            // one even in a soft update.
            it.profileType = user.profileType.value
            it.phone = user.phone
            // lastSeen only moves forward, and a missing stored value counts as 0. For example,
            // stored 1000 and incoming 900 keeps 1000.
            if (user.lastSeen != null && (it.lastSeen?.time ?: 0L) < user.lastSeen.time) {
                it.lastSeen = user.lastSeen
            }
        }
        // Null leaves contact-list membership as it is. Only an explicit true or false changes it.
        inProfilesList?.let {
                userDb.isInProfilesList = it
        }
        return userDb
    }

    fun getProfilesFromContactList(realm: Realm) : ArrayList<UserUI> {
        val ids = arrayListOf<UserUI>()
        realm.where(UserDb::class.java).equalTo("isInProfilesList", true).findAll().forEach {
            ids.add(UIModelMapper.mapUser(it))
        }
        return ids
    }

    /**
     * Returns the mapped message only when the id matches a stored LINK message, otherwise null.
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
        // An author not yet stored is created from the nickname, phone and avatar in global
        // settings.
        var aggregator = realm.where(UserDb::class.java).equalTo("id", messageUI.author.id).findFirst()
        if (aggregator == null) {
            aggregator = realm.createObject(UserDb::class.java, messageUI.author.id).apply {
                name = globalSetting.nickName
                phone = globalSetting.phoneNumber
                avatarUrl = globalSetting.avatarUrl
            }
        }
        // Realm rejects a second object with the same primary key, so this id must not already be
        // stored.
        val messageDb = realm.createObject(MessageDb::class.java, messageUI.id).apply {
            type = messageUI.type.value
            createTime = messageUI.createTime
            content = messageUI.content
            author = aggregator
            if (messageUI.replyMessage != null) {
                // The reply or forward link stays null when the referenced message is not stored
                // locally.
                replyMessageDb = realm.where(MessageDb::class.java).equalTo("id", messageUI.replyMessage.id).findFirst()
            }
            if (messageUI.forwardMessage != null) {
                forwardMessageDb = realm.where(MessageDb::class.java).equalTo("id", messageUI.forwardMessage.id).findFirst()
            }
            status = 0
            chatDb = realm.where(ChatDb::class.java).equalTo("id", messageUI.chatId).findFirst()
            type = messageUI.type.value
            createTime = messageUI.createTime
            content = messageUI.content
            author = aggregator
            localPath = messageUI.localPath
            // A message with a local file is not ready until updateMediaMessage applies the upload
            // result.
            isReady = messageUI.localPath == null
        }
        // If the chat is not stored, the message is still saved but null is returned.
        return messageDb.chatDb?.let {
            // A new message resets the chat's count of deleted unread messages.
            it.deletedUnreadMessageCount = 0
            // In dialog and self chats, a new message makes the profile an active participant
            // again.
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
     * Messages whose chat is not stored are saved but left out of the result.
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
     * Only messages with creation time, author and content set are returned.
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

    fun updateMediaMessage(realm: Realm,
                     gson: Gson,
                     messageId: String,
                     media: UploadedFile) : MessageUI? {
        // Content holds JSON for MessageContent of the matching media type. It is read, filled
        // with the upload result and written back. Other types keep their content unchanged.
        realm.where(MessageDb::class.java).equalTo("id", messageId).findFirst()?.let {
            when(MessageType.fromValue(it.type)){
                MessageType.IMAGE -> {
                    val type = object : TypeToken<MessageUI.MessageContent<BaseMedia.Image>>(){}.type
                    val content: MessageUI.MessageContent<BaseMedia.Image> = gson.fromJson(it.content, type)
                    content.content.apply {
                        id = media.id
                        url = media.url
                        size = media.size
                        // Only the first thumbnail is used, and it is null when there are none.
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
            // Every found message is marked ready with its error cleared, whatever its type.
            it.isReady = true
            it.codeError = 0
            return UIModelMapper.mapMessage(it)
        }
        return null
    }

    fun resetErrorForMessage(realm: Realm,
                             messageId: String
    ) : Boolean{
        // Returns whether a message with this id was found.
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
                // The flag is set before mapping so the returned model shows the deletion, since
                // the object cannot be read after deleteFromRealm.
                it.isDelete = true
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
     * Messages already marked deleted return null, so they are not reported twice.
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

    fun deleteMessages(realm: Realm,
                       chatId: String,
                       messageIds: List<Long>): List<MessageUI>{
        val deleted = arrayListOf<MessageUI>()
        // An unknown chat yields an empty list and changes no counter.
        realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()?.let { chatDb ->
            messageIds.forEach {
                // Every id above the read pointer counts as a deleted unread message. For example,
                // with lastReadLocalId 10 and ids 9, 11 and 12, the count grows by 2.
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

    fun restoreMessages(realm: Realm, chatId: String, messageIds: List<Long>): List<MessageUI>{
        val restoredMessages = arrayListOf<MessageUI>()
        // Every matching message is restored whatever its current flag, and unknown ids are
        // skipped.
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
     * Messages are removed permanently, while the chat itself is kept.
     */
    fun clearChatHistory(realm: Realm, chatId: String) {
        realm.where(MessageDb::class.java)
                .equalTo("chatDb.id", chatId)
                .findAll().deleteAllFromRealm()
    }

    fun updateLastReadId(realm: Realm, chatId: String, localId: Long, profileId: String): ChatUI? {
        var result : ChatUI? = null
        realm.where(ChatDb::class.java).equalTo("id", chatId).findFirst()?.let {
            // The read pointer only moves forward, but the full chat is returned either way.
            if (it.lastReadLocalId < localId){
                it.lastReadLocalId = localId
            }
            result = getFullChat(realm, chatId, profileId)
        }
        return result
    }

    fun setMessageStatusRead(realm: Realm,
                             messageId: String, profileId: String): ChatUI? {
        var result : ChatUI? = null
        realm.where(MessageDb::class.java).equalTo("id", messageId).findFirst()?.let {
            // Reading one's own message does not move the read pointer.
            if (it.author.id != profileId){
                // A message without a chat is compared against 0.
                if ((it.chatDb?.lastReadLocalId ?: 0L) < it.localId){
                    it.chatDb?.lastReadLocalId = it.localId
                }
            }
            result = getFullChat(realm, it.chatDb.id, profileId)
        }
        return result
    }

    //endregion
}
