package com.renrilor.temes.tenzormessenager.data

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.servicesmessages.models.MessageFCM
import java.util.concurrent.ConcurrentHashMap

/**
 * One system notification per chat, tapped to open that chat through the launcher, and the chat
 * the user has open, which gets none.
 */
object NotificationCenter {
    private const val CHANNEL_ID = "messages"
    /** The extra MainActivity opens a chat by; the launcher hands its extras on to it. */
    private const val EXTRA_CHAT_ID = "BUNDLE_KEY_CHAT_ID"

    @Volatile
    var currentOpenChat: String? = null
    @Volatile
    var expectedOpenChatId: String? = null

    /** Unread count each shown notification stands for, by chat id. */
    private val unreadMessages = ConcurrentHashMap<String, Long>()

    fun getUnreadMessagesForChat(chatId: String): Long = unreadMessages[chatId] ?: 0L

    /**
     * Shows or updates the chat's notification, or removes it once nothing is unread. Unless this
     * is the reminder itself, a chat with a remind period gets a reminder after that many seconds.
     */
    fun showNewMessageNotification(context: Context, chat: ChatUI, reminder: Boolean) {
        if (chat.newMessageCount <= 0L) {
            cancel(context, chat.id)
            return
        }
        unreadMessages[chat.id] = chat.newMessageCount
        notify(context, chat.id, chat.name ?: chat.lastMessageUI?.author?.name,
            context.getString(R.string.text_notification_new_messages, chat.newMessageCount))
        if (!reminder && chat.remindPeriod > 0) {
            alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + chat.remindPeriod * 1000L, reminderIntent(context, chat.id))
        }
    }

    /** For a pushed message the app could not fetch: shown from the push's own data. */
    fun showFailedFCMMessageNotification(context: Context, fcm: MessageFCM) {
        unreadMessages[fcm.chatId] = getUnreadMessagesForChat(fcm.chatId) + 1
        val text = context.getString(R.string.text_notification_new_message)
        notify(context, fcm.chatId, fcm.chatName, fcm.authorName?.let { "$it: $text" } ?: text)
    }

    fun openChat(app: Application, chatId: String) {
        currentOpenChat = chatId
        cancel(app, chatId)
    }

    fun closeChat(chatId: String) {
        if (currentOpenChat == chatId) currentOpenChat = null
    }

    fun clearNotifications(context: Context) {
        unreadMessages.keys.forEach { alarmManager(context).cancel(reminderIntent(context, it)) }
        unreadMessages.clear()
        NotificationManagerCompat.from(context).cancelAll()
    }

    private fun cancel(context: Context, chatId: String) {
        unreadMessages.remove(chatId)
        alarmManager(context).cancel(reminderIntent(context, chatId))
        NotificationManagerCompat.from(context).cancel(chatId, 0)
    }

    private fun notify(context: Context, chatId: String, title: String?, text: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.text_notification_channel),
                    NotificationManager.IMPORTANCE_HIGH))
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(context, chatId.hashCode(),
                it.putExtra(EXTRA_CHAT_ID, chatId), pendingFlags()))
        }
        NotificationManagerCompat.from(context).notify(chatId, 0, builder.build())
    }

    private fun reminderIntent(context: Context, chatId: String): PendingIntent =
        PendingIntent.getBroadcast(context, chatId.hashCode(),
            Intent(context, MessageReminderReceiver::class.java).putExtra(MessageReminderReceiver.EXTRA_CHAT_ID, chatId),
            pendingFlags())

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun pendingFlags() = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
}
