/*
 * Collects the current profile's chats with unread messages inside an asynchronous Realm
 * transaction. It fills each chat's display name and avatar through dbHelper.chatUtils, then emits
 * the list to the Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetChatsWithUnreadMessagesTransaction(

        private val outer: GetChatsWithUnreadMessagesOnSubscribe,
        private val subscriber: SingleEmitter<List<ChatUI>>

) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val profileId = outer.dbHelper.globalSetting.profileId
        if (profileId != null) {
            val chats = DbTransactions.getChatsWithUnreadMessages(realm, profileId)
            val preparedChats = ArrayList<ChatUI>()
            chats.forEach {
                // Name and avatar are set on each chat object before it is added, so every emitted
                // chat carries prepared display values.
                it.name = outer.dbHelper.chatUtils.prepareChatName(it)
                it.avatarUrl = outer.dbHelper.chatUtils.prepareChatAvatar(it)
                preparedChats.add(it)
            }
            subscriber.onSuccess(preparedChats)
        } else {
            // Without a stored profileId the Single still succeeds, with an empty list rather than
            // an error.
            subscriber.onSuccess(ArrayList())
        }
    }
}
