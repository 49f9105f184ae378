/*
 * Tests DbHelper against a fresh database that holds a dialog with one participant and a group.
 * The dialog has three received messages, all unread. setUp saves the own profile into
 * GlobalSetting before building DbHelper, prepares the database, then stores the chats and
 * messages. Every DbHelper call returns an Rx type. The done helper drives the main looper until
 * that type terminates, because subscription and database callbacks are delivered there. The get
 * and all helpers then unwrap the values.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import android.os.Looper
import com.google.gson.Gson
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.observers.BaseTestConsumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DbHelperTest {
    /**
     * Assigned in setUp, because DbHelper needs the context and settings built there.
     */
    private lateinit var db: DbHelper
    private val me = user("me", "+100")
    private val anna = user("anna", "+200")
    /**
     * The id shared by the dialog chat, its status, its participant and the received messages.
     */
    private val dialogId = "anna:me"

    /**
     * The display name is the id with its first letter upper-cased, so "anna" becomes "Anna", the
     * name the dialog is later expected to show.
     */
    private fun user(id: String, phone: String) =
        User(id, true, phone, null, id.replaceFirstChar { it.uppercase() }, Date(1000), null, null, ProfileType.DRIVER)

    /**
     * active and read go into the ChatStatus; a non-null part becomes the chat's single
     * Participant.
     */
    private fun chat(id: String, type: ChatType, name: String?, active: Boolean = true, part: User? = null, read: Long = 0) = ChatModel(
        Chat(id, Date(5000), Date(1000), null, null, true, type, name, null, 0, null, false, false, null, 0, null),
        ChatStatus(id, active, read, 0, 1, false, false), part?.let { Participant(id, it, it.id, false) }, null, null)

    /**
     * Each message gets the id "m" + localId and the date 10000 + localId ms, so a higher localId
     * is also later. Status defaults to 1.
     */
    private fun received(localId: Long, author: User, chatId: String = dialogId, status: Int = 1) = DbTransactions.ReceiveMessageModel(
        "m$localId", localId, author.id, """{"content":[{"text":"hi $localId"}]}""", chatId, false,
        Date(10000 + localId), null, status, MessageType.JSON, author, 1, null, null)

    /** Drives the main looper (subscribe and Realm callbacks) until the stream ends. */
    private fun <T, U : BaseTestConsumer<T, U>> U.done(): U {
        // Up to 300 short waits, with the main looper run between them.
        repeat(300) {
            // Returns as soon as the stream has completed or failed.
            if (awaitTerminalEvent(10, TimeUnit.MILLISECONDS)) return this
            // Runs the tasks queued on the main looper, where the pending subscription or callback
            // may be waiting.
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("no result")
    }

    /**
     * A Single that succeeds has exactly one value.
     */
    private fun <T> Single<T>.get(): T = test().done().assertNoErrors().values()[0]
    /**
     * An empty Maybe completes with no value, which becomes null.
     */
    private fun <T> Maybe<T>.get(): T? = test().done().assertNoErrors().values().firstOrNull()
    private fun <T> Flowable<T>.all(): List<T> = test().done().assertNoErrors().values()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val settings = GlobalSetting(context, Gson())
        settings.saveProfileId(me.id)
        settings.savePhoneNumber(me.phone)
        settings.saveProfileType(me.profileType)
        db = DbHelper(context, Gson(), settings, ChatUtils(context, settings))
        // Runs before any writes.
        db.prepareDbForNewUser().get()
        db.createOrUpdateChats(listOf(chat(dialogId, ChatType.DIALOG, null, part = anna), chat("g1", ChatType.GROUP, "Drivers group"))).get()
        // Messages 1 to 3 come from the other user, and the chat's read id is 0, so all three
        // start unread.
        db.copyOrUpdateReceiveMessages((1L..3L).map { received(it, anna) }).get()
    }

    @Test
    fun receivedMessagesCountAsUnreadUntilReadOrAnsweredAndNeverLowerTheirStatus() {
        var dialog = db.getFullChat(dialogId).get()!!
        // Three messages come after read id 0.
        assertEquals(3L, dialog.newMessageCount)
        // The last message is the one with the highest localId.
        assertEquals("m3", dialog.lastMessageUI?.id)
        // A dialog without a name takes its participant's name.
        assertEquals("Anna", dialog.name)
        assertEquals(listOf(dialogId), db.getChatsWithUnreadMessages().get().map { it.id })

        // Reading up to localId 2 leaves only message 3 unread.
        assertEquals(1L, db.updateLastReadId(dialogId, 2).get().newMessageCount)
        // Message 2 arrives again with status 0, and message 4 arrives written by the own profile.
        db.copyOrUpdateReceiveMessages(listOf(received(2, anna, status = 0), received(4, me))).get()
        dialog = db.getFullChat(dialogId).get()!!
        // A message of one's own after the others clears the unread count.
        assertEquals(0L, dialog.newMessageCount)
        assertEquals("m4", dialog.lastMessageUI?.id)
        // The stored status of message 2 stays 1; the lower status 0 is not applied.
        assertEquals(1, db.getValidMessages(dialogId, arrayOf(2L)).get().single().status)
        assertTrue(db.getChatsWithUnreadMessages().get().isEmpty())

        // a message of a chat that is not stored is reported for loading, not stored
        val errors = db.copyOrUpdateReceiveMessages(listOf(received(1, anna, chatId = "unknown"))).get()
        // Failures are grouped by kind and then by chat id, so the message can be loaded later.
        assertEquals(listOf("m1"), errors[DbTransactions.ReceiveMessageModel.ERROR_CHAT]!!["unknown"]!!.map { it.id })
    }

    @Test
    fun sentMessagesWaitUntilSentAndCanBeDeletedAndRestored() {
        // A localId of -1 and status 0 mark a message that has not been sent.
        val message = MessageUI("local1", -1, dialogId, """{"content":[{"text":"mine"}]}""",
            UIModelMapper.mapUser(me), 0, Date(20000), null, MessageType.JSON, null, 0, false, 0, null, null)
        assertEquals(dialogId, db.saveNewMessage(message).get().chatId)
        // Saving the same message a second time fails with IllegalArgumentException.
        db.saveNewMessage(message).test().done().assertError(IllegalArgumentException::class.java)
        assertEquals(listOf("local1"), db.getUnsentMessages(10).get().map { it.id })
        // A message with an error leaves the unsent list until resetErrorForMessage clears it.
        db.setMessageError("local1", 1).get()
        assertTrue(db.getUnsentMessages(10).get().isEmpty())
        db.resetErrorForMessage("local1").get()
        assertEquals(1, db.getUnsentMessages(10).get().size)
        // Deleting by message id returns the deleted messages.
        assertEquals(listOf("local1"), db.deleteMessages(listOf("local1")).get().map { it.id })
        assertTrue(db.getUnsentMessages(10).get().isEmpty())

        // Deleting by localId marks the message as deleted and returns it.
        assertTrue(db.deleteMessages(dialogId, listOf(3L)).get().single().delete)
        // The deleted message 3 no longer counts, so three unread become two.
        assertEquals(2L, db.getFullChat(dialogId).get()!!.newMessageCount)
        // Restoring clears the delete flag.
        assertFalse(db.restoreDeleteMessages(dialogId, listOf(3L)).get().single().delete)
    }

    @Test
    fun draftsStayWithTheChatUntilTheUserLeavesIt() {
        db.saveDraft("g1", """{"text":"later"}""").get()
        assertEquals("""{"text":"later"}""", db.getDraft("g1").get())
        // The chat is stored again, this time inactive.
        db.createOrUpdateChat(chat("g1", ChatType.GROUP, "Drivers group", active = false)).get()
        // Marking the chat inactive drops its draft.
        assertNull(db.getDraft("g1").get())
    }

    @Test
    fun deletedChatsLoseTheirMessagesAndLeaveTheLists() {
        assertEquals(setOf(dialogId, "g1"), db.getPossibleChats().get().map { it.id }.toSet())
        // Deleting a chat returns it marked inactive.
        assertFalse(db.deleteChat(dialogId).get().active)
        // An inactive chat leaves the possible chats.
        assertEquals(listOf("g1"), db.getPossibleChats().get().map { it.id })
        // None of its messages can be found any more.
        assertTrue(db.getValidMessages(dialogId, arrayOf(1L, 2L, 3L)).get().isEmpty())
        db.deleteUnusedChats().get()
        // deleteUnusedChats removes the inactive chat itself.
        assertNull(db.getFullChat(dialogId).get())
        // Asking for a dialog with the removed chat's user fails with IllegalAccessException.
        db.getDialogWithUser(anna.id).test().done().assertError(IllegalAccessException::class.java)
    }

    @Test
    fun participantsAreReplacedAddedAndRemoved() {
        val bob = user("bob", "+300")
        // The participant list is replaced, and the own profile's entry is muted.
        db.updateChatParticipants("g1", listOf(Participant("g1", anna, anna.id, false), Participant("g1", me, me.id, true))).get()
        // Bob's profile is stored before he is added to the chat.
        db.createOrUpdateUserProfile(bob).get()
        assertEquals("bob", db.addUserToChat("g1", bob.id).get().userUI.id)
        db.deleteUserFromChat("g1", anna.id).get()
        val participants = db.getChatParticipants("g1").get()
        // After the other user is removed, the own profile and then bob remain, in that order.
        assertEquals(listOf(me.id, bob.id), participants.map { it.userUI.id })
        // The own profile's mute survives the later add and remove.
        assertTrue(participants.first().mute)
    }

    @Test
    fun usersAndChatsAreFoundLocally() {
        assertEquals("anna", db.searchUser(anna.phone).get()?.id)
        assertNull(db.searchUserById("nobody").get())
        // Searching by "GROUP" finds the chat named "Drivers group", so name matching ignores
        // case.
        assertEquals(listOf("g1"), db.searchLocalEntities("GROUP").get().map { it.chat?.id })
        // Limiting the types to CHANNEL excludes the group.
        assertTrue(db.searchLocalEntities("group", setOf(ChatType.CHANNEL)).get().isEmpty())

        db.saveOrUpdateProfilesWithoutLocalName(listOf(anna, me)).get()
        assertEquals(setOf("anna", "me"), db.getProfilesFromContactList().get().map { it.id }.toSet())
        // A second save replaces the contact list, so the other user drops out of it.
        db.saveOrUpdateProfilesWithoutLocalName(listOf(me)).get()
        assertEquals(listOf("me"), db.getProfilesFromContactList().get().map { it.id })
    }

    @Test
    fun uploadsAndTasksWaitUntilDeleted() {
        // A real 300-byte file, so the upload task can read its size.
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(300)) }
        db.addOrUpdateMediaUploadTask("u1", file.path, MessageType.IMAGE, dialogId, null).get()
        // A newly added upload is already prepared.
        assertTrue(db.findMediaUpload("u1").get()!!.prepared)
        // Marks the upload finished, with its chunk info, offset 300 and download URL.
        db.updateMediaUpload(UploadService.Upload("u1", file.path, dialogId, "image/jpeg", MessageType.IMAGE, 300,
            ChunkUpload("up1", 300, "image/jpeg", 300), 300, null, true, "https://cdn.test/p.jpg")).get()
        // the same file sent again reuses the finished upload
        db.addOrUpdateMediaUploadTask("u2", file.path, MessageType.IMAGE, "g1", null).get()
        // The second task took over the first one's finished result.
        val again = db.findMediaUpload("u2").get()!!
        assertEquals("https://cdn.test/p.jpg", again.downloadUrl)
        assertEquals(300L, again.uploadInfo?.offset)
        // Deleting by id removes the upload, so the lookup gives null.
        db.deleteUploadMedia("u1").get()
        assertNull(db.findMediaUpload("u1").get())

        // t2 is saved first but has the later date.
        db.saveNewTask(BaseTask("t2", BaseTask.TYPE_DELETE_CHAT, "{}", Date(2000))).get()
        db.saveNewTask(BaseTask("t1", BaseTask.TYPE_SENT_MESSAGE, "{}", Date(1000))).get()
        // Tasks come back ordered by date, not by when they were saved.
        assertEquals(listOf("t1", "t2"), db.getTasks().all().map { it.id })
        // deleteTask reports true when it removed a task.
        assertTrue(db.deleteTask("t1").get())
        assertEquals(listOf("t2"), db.getTasks().all().map { it.id })
    }
}
