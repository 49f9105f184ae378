/*
 * Starts one asynchronous Realm write per subscription that sets a chat's wallpaper. The
 * transaction emits the resulting chat itself, so the success callback is a no-op object and only
 * failures go through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class ChangeWallpaperChatSubscriber<T>(val dbHelper: DbHelper,
                                                val chatId: String,
                                                val wallpaper: String) : SingleOnSubscribe<ChatUI> {

    override fun subscribe(subscriber: SingleEmitter<ChatUI>) {
        dbHelper.realm.executeTransactionAsync(ChangeWallpaperChatTransaction(this, subscriber),
                ChangeWallpaperChatSuccess, ChangeWallpaperChatError(subscriber))
    }
}
