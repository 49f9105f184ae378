/*
 * Sets a chat's wallpaper for the current profile and emits the updated chat, with its name and
 * avatar prepared by chatUtils. The emit happens from execute, before the commit, and a null chat
 * becomes an error that names the chat id.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class ChangeWallpaperChatTransaction<T>(private val parent: ChangeWallpaperChatSubscriber<T>,
                                                 private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // profileId!! throws when no profile is set, and Realm then cancels the transaction and
        // reports the exception through ChangeWallpaperChatError.
        val chatUI = DbTransactions.changeWallpaperChat(realm, parent.chatId, parent.wallpaper, parent.dbHelper.globalSetting.profileId!!)
        if (chatUI != null) {
            chatUI.name = parent.dbHelper.chatUtils.prepareChatName(chatUI)
            chatUI.avatarUrl = parent.dbHelper.chatUtils.prepareChatAvatar(chatUI)
            subscriber.onSuccess(chatUI)
        } else {
            subscriber.onError(NullPointerException("Chat with id ${parent.chatId} is not exist"))
        }
    }
}
