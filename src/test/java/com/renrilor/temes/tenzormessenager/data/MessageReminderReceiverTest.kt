/*
 * Tests that an unread chat message leads to both a notification and an alarm aimed at
 * MessageReminderReceiver. When that alarm fires after the notification is cancelled, the
 * notification is posted again. Setup runs in order through the signed-in DataManager: create the
 * chat, add a participant, set the reminder period, then reload the chat. Only after that does the
 * push arrive. The shadow NotificationManager and AlarmManager expose what the app posted and
 * scheduled.
 */
package com.renrilor.temes.tenzormessenager.data

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.SystemClock
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatSettings
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationTestApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A group chat with a reminder period of 60 s gets a message in a push; the OS fires the reminder it set. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocationTestApp::class)
class MessageReminderReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Signing out after each test keeps one test's session out of the next.
     */
    @After fun signOut() = LocationTestApp.signOut()

    @Test
    fun anUnreadChatIsNotifiedAgainWhenItsReminderFires() {
        val dataManager = LocationTestApp.signIn()
        // A second profile is needed so the pushed message has an author other than the signed-in
        // user.
        val other = LocationTestApp.newProfile()
        val chat = await(dataManager.createChat(CreateChat(ChatType.GROUP, null, "Night shift", false, false)).firstOrError())
        await(dataManager.addParticipant(chat.id, other).toSingleDefault(Unit))
        // Only the last settings field is set; every other field is passed as null.
        await(dataManager.changeChatSettings(chat.id, ChatSettings(chat.id, null, null, null, null, null, 60)))
        // This is awaited before the push, so the push is handled against the chat with its new
        // settings.
        await(dataManager.updateFullChatModel(chat.id))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        // Taken before the push, this is a lower bound on when the reminder could have been
        // scheduled.
        val received = SystemClock.elapsedRealtime()
        LocationTestApp.receive(chat, "json", "{\"content\":[{\"text\":\"hello\"}]}", from = other)
        // Re-queried on each call. The reminder alarm is picked out by the receiver class its
        // PendingIntent targets. singleOrNull gives null when there is no such alarm or more than
        // one.
        val reminderAlarm = { alarms.scheduledAlarms.singleOrNull { shadowOf(it.operation).savedIntent.component?.className == MessageReminderReceiver::class.java.name } }
        // Both must appear before the check; the notification is posted under the chat id as tag
        // and id 0.
        waitFor("the notification and its reminder") { notifications.getNotification(chat.id, 0) != null && reminderAlarm() != null }
        val reminder = reminderAlarm()!!
        // The trigger time must be 60 s after a moment between the push and now. For example, if
        // received is 1000 ms and now is 1500 ms, the trigger time must lie between 61000 and
        // 61500.
        assertTrue(reminder.triggerAtTime in received + 60_000..SystemClock.elapsedRealtime() + 60_000)

        // Cancelling first means the final wait can only succeed if the reminder posts a new
        // notification.
        app.getSystemService(NotificationManager::class.java).cancel(chat.id, 0) // swiped away, still unread
        // Firing the alarm delivers its PendingIntent, and so runs MessageReminderReceiver.
        alarms.fireAlarm(reminder)
        waitFor("the reminder") { notifications.getNotification(chat.id, 0) != null }
    }
}
