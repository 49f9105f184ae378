/*
 * Finds the one-to-one chat between the current profile and userId and emits it with its display
 * name and avatar filled in. When no such chat is stored, it fails the Single instead.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetDialogWithUserTransaction

(private val outer: GetDialogWithUserOnSubscribe,
 private val subscriber: SingleEmitter<ChatUI>)

    : Realm.Transaction {

    override fun execute(realm: Realm) {
        // If no profile is set, !! throws inside execute, and Realm passes the exception to
        // GetDialogWithUserError.
        val profileId = outer.dbHelper.globalSetting.profileId!!
        // The chat id is derived from both user ids, so the chat is looked up directly by id.
        val chatId = ChatsAndMessagesService.prepareIdForSingleOrPrivateChat(outer.userId, profileId)
        val chat = DbTransactions.getFullChat(realm, chatId, profileId)
        if (chat != null) {
            chat.name = outer.dbHelper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = outer.dbHelper.chatUtils.prepareChatAvatar(chat)

            subscriber.onSuccess(chat)
        } else {
            // A missing chat is reported straight to the emitter as IllegalAccessException,
            // without going through Realm's error hook.
            subscriber.onError(IllegalAccessException("Chat $chatId is not exist"))
        }
    }


}
