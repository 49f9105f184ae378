/*
 * Forwards a failed asynchronous Realm write that changes a chat's wallpaper to the waiting Single
 * as its error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class ChangeWallpaperChatError(private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
