/*
 * When the reminder alarm fires, the chat id from the intent is looked up through DbHelper on the
 * io thread, and the chat is checked on the main thread. Only a chat that still qualifies gets the
 * notification and its sound again.
 */
package com.renrilor.temes.tenzormessenager.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The reminder NotificationCenter sets for a chat's remind period: if the chat's messages are
 * still unread by then, the notification sounds and shows again.
 */
class MessageReminderReceiver : BroadcastReceiver() {
    @Inject
    lateinit var dbHelper: DbHelper
    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var soundHelper: SoundHelper

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without a chat id ends here, before injection.
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID) ?: return
        App.applicationComponent!!.inject(this)
        // goAsync keeps the broadcast alive until doFinally calls finish, whether the lookup
        // succeeds or fails; the empty error handler drops failures.
        val result = goAsync()
        dbHelper.getFullChat(chatId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { result.finish() }
            .subscribe({ chat ->
                if (globalSetting.enableNotification && chat.active && chat.activeParticipant && !chat.mute &&
                    chat.newMessageCount > 0 && chat.id != NotificationCenter.currentOpenChat) {
                    soundHelper.listenToNotification(globalSetting.defaultReceiveSound)
                    // Passing true as the reminder flag keeps another alarm from being set, so
                    // each message notification leads to at most one reminder.
                    NotificationCenter.showNewMessageNotification(context, chat, true)
                }
            }, {})
    }

    companion object {
        const val EXTRA_CHAT_ID = "EXTRA_CHAT_ID"
    }
}
