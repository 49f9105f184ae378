/*
 * End-to-end chat screen tests run under BackendApp against the shared TestBackend, with the app's
 * own code paths and a second device played over REST. ChatServer calls that backend with OkHttp
 * as the partner: SMS sign-in and token, posting, creating chats and listing messages. Chat wraps
 * an open MainActivity's ChatFragment and reads its private message list and menus by reflection.
 * Chat.dialog builds each test's setup: partner, sign-in, server dialog, history, local sync, then
 * the open screen. Each test signs in distinct phone numbers and polls with waitFor while the app
 * works off the test thread.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import backend.PushFeed
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView
import com.renrilor.temes.tenzormessenager.ui.customviews.ReplyMessageView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** The stand-in's REST API as the partner's second device uses it. */
internal class ChatServer(private val backend: Backend) {
    /**
     * The method defaults to POST when a body is given and GET otherwise; a token, if any, goes in
     * a Bearer header. The call is synchronous. An empty reply body is parsed as {}, so a returned
     * value is always an object, and a reply that is not a JSON object throws.
     */
    fun call(token: String?, path: String, body: RequestBody? = null, method: String = if (body == null) "GET" else "POST"): JsonObject {
        val request = Request.Builder().url(backend.restUrl() + path).method(method, body)
        token?.let { request.header("Authorization", "Bearer $it") }
        return OkHttpClient().newCall(request.build()).execute().use { JsonParser().parse(it.body()!!.string().ifEmpty { "{}" }).asJsonObject }
    }

    fun json(s: String): RequestBody = RequestBody.create(MediaType.parse("application/json"), s)

    /** Signs a phone in on a second device: (profile id, token). */
    fun partner(phone: String): Pair<String, String> {
        // The SMS request makes the backend issue a code, which lastCode reads back to register
        // the device under an installation id built from the phone.
        call(null, "v2/system/sms/", json("""{"phone":"$phone"}"""))
        val device = call(null, "v2/user/device/", json("""{"phone":"$phone","sms":"${backend.lastCode(phone)}","installation_id":"p$phone"}"""))
        // The device reply's username and password feed a password grant; the token call's
        // access_token becomes the second half of the result.
        val form = FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET").add("grant_type", "password")
            .add("username", device["username"].asString).add("password", device["password"].asString).build()
        return device["profile"].asJsonObject["id"].asString to call(null, "v1/auth/token/", form)["access_token"].asString
    }

    /**
     * The content field is itself a JSON document carried as a string, hence the escaped quotes;
     * each post gets a fresh random_id.
     */
    fun post(token: String, chatId: String, text: String) = call(token, "v2/chat/send_message/",
        json("""{"chat_id":"$chatId","random_id":"${UUID.randomUUID()}","message_type":"json","content":"{\"content\":[{\"text\":\"$text\"}]}"}"""))

    /** A chat of [type] the token's owner creates, with [member] added: its id. */
    fun chat(token: String, type: String, member: String): String {
        // The token's owner becomes the chat's creator; the member is then added as a participant
        // by a second call.
        val id = call(token, "v2/chat/", json("""{"chat_type":"$type","name":"Yard $type"}"""))["chat"].asJsonObject["id"].asString
        call(token, "v2/participant/$id/", json("""{"profile_id":"$member"}"""))
        return id
    }

    /** The chat's messages as the token's owner sees them, deleted ones left out. */
    fun texts(token: String, chatId: String) = call(token, "v2/message/$chatId/list/")["results"].asJsonObject["message_list"].asJsonArray
        .map { it.asJsonObject }.filter { !it["deleted"].asBoolean }.map { it["content"].asString }
}

/** An open chat screen of the signed-in app, with the partner's token. */
internal class Chat(val dataManager: DataManager, val chatId: String, val partnerToken: String, val activity: MainActivity) {
    /**
     * Each getter looks the fragment up anew instead of keeping it, so it follows whatever
     * currently fills the second container.
     */
    val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) as ChatFragment
    val send get() = fragment.childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as SendMessageFragment
    /**
     * messageList is private to the adapter; entries whose item is not a MessageUI are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    val messages get() = (field(fragment.chatAdapter, "messageList") as List<Any>).mapNotNull { (it as BaseChatAdapterItem<*>).item as? MessageUI }
    /**
     * Matches a substring of the content, which holds the text inside JSON; returns the first hit
     * or null.
     */
    fun message(text: String) = messages.firstOrNull { it.content?.contains(text) == true }
    /**
     * Only fills the field; sending takes a click on btn_send.
     */
    fun type(text: String) = send.requireView().findViewById<EditText>(R.id.edit_chat).setText(text)
    fun click(id: Int) = send.requireView().findViewById<View>(id).performClick()

    /** Taps the message's cell, then the item of the message menu that opens with [label]. */
    fun menu(text: String, label: Int) {
        fragment.onMessageClick(message(text)!!.id)
        choose(label)
    }

    fun choose(label: Int) {
        val name = activity.getString(label)
        // The control view's first child holds one row per action, and each row's second child is
        // its label.
        val items = (field(fragment, "messageControlBottomView") as BottomMessageControlView).getChildAt(0) as ViewGroup
        // A label matches when it equals the name after trimming, or when it begins with the name
        // and " (" as with a count; no match fails the test.
        val item = (0 until items.childCount).map { items.getChildAt(it) as ViewGroup }
            .firstOrNull { (it.getChildAt(1) as TextView).text.toString().let { t -> t.trim() == name || t.startsWith("$name (") } }
            ?: throw AssertionError("no '$name' in the message menu")
        item.performClick()
    }

    /** The forward dialog, once its chats are loaded: ticks [chatId] and sends. */
    fun shareTo(chatId: String) {
        val tag = ShareMessageDialog::class.java.name
        // The dialog is shown asynchronously, so its view is awaited before the dialog is cast and
        // used.
        waitFor("the share dialog") { (activity.supportFragmentManager.findFragmentByTag(tag) as? ShareMessageDialog)?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as ShareMessageDialog
        // The chat list fills asynchronously; ticking waits until more than one chat is listed.
        waitFor("the chats to share to") { dialog.shareMessageAdapter.itemCount > 1 }
        dialog.onChatClickListener(chatId, true)
        dialog.requireView().findViewById<View>(R.id.btn_send).performClick()
        // The dialog removing itself marks that the forward was handed to the app.
        waitFor("the share dialog to close") { activity.supportFragmentManager.findFragmentByTag(tag) == null }
    }

    /** What the app announces as stored or updated from now on. */
    fun announced() = CopyOnWriteArrayList<MessageUI>().also { list -> dataManager.subscribeOnNewMessage().subscribe { list.addAll(it) } }

    companion object {
        /**
         * Reads a field declared on the object's own class, private or not; inherited fields are
         * not found and make getDeclaredField throw.
         */
        fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

        /**
         * Starts MainActivity with the chat's id in its intent and returns once a ChatFragment
         * fills the second container.
         */
        fun open(dataManager: DataManager, chatId: String, partnerToken: String) = Chat(dataManager, chatId, partnerToken,
            Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get())
            .also { waitFor("the chat screen") { it.activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment } }

        /**
         * A dialog the partner started on the server and wrote [first] (then [more]) in; the app, signed in with
         * [signIn], writes [mine] over REST if given, then opens the chat in the main screen.
         */
        fun dialog(server: ChatServer, signIn: (String) -> DataManager, me: String, other: String, first: String, vararg more: String): Chat {
            // The partner signs in first. The app's sign-in must precede the next line, which
            // reads the app user's profile id from global settings.
            val (partnerId, token) = server.partner(other)
            val dataManager = signIn(me)
            val chatId = server.call(token, "v2/chat/get_or_create_dialog/", server.json("""{"profile_id":"${MainPresenter().globalSetting.profileId}"}"""))["chat"].asJsonObject["id"].asString
            (listOf(first) + more).forEach { server.post(token, chatId, it) }
            // Has the app fetch the dialog from the server so the chat is known locally before the
            // screen opens.
            await(dataManager.getOrCreateDialog(CreateDialog(partnerId)).firstOrError())
            val chat = open(dataManager, chatId, token)
            // Returns only when every posted text is on screen, so tests start from a loaded
            // history.
            waitFor("the history") { (listOf(first) + more).all { chat.message(it) != null } }
            return chat
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ChatJobsTest {
    /**
     * All tests share one backend instance; their distinct phone numbers keep their accounts and
     * chats apart.
     */
    private val server = ChatServer(TestBackend.backend)

    private fun openChat(me: String, other: String, first: String, vararg more: String) = Chat.dialog(server, ::signIn, me, other, first, *more)

    /**
     * Collects this view and every descendant of the type, parent before children, depth first.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    @Test
    fun openingAChatLoadsItsHistoryFromTheServerAndStoresIt() {
        val chat = openChat("+15550001701", "+15550001702", "Load at gate 4")
        // Reads the shown message back from local storage by its localId, proving it was stored
        // and not only drawn.
        val stored = await(chat.dataManager.getMessages(chat.chatId, arrayOf(chat.message("Load at gate 4")!!.localId)))
        assertTrue(stored.single().content!!.contains("Load at gate 4"))
    }

    @Test
    fun aTypedMessageIsStoredAndShownButAnEmptyOneIsNotSent() {
        val chat = openChat("+15550001703", "+15550001704", "Hi")
        // A blank text is typed and sent first; the count below shows it added no message.
        chat.type("   ")
        chat.click(R.id.btn_send)
        chat.type("On my way")
        chat.click(R.id.btn_send)
        waitFor("the sent message") { chat.message("On my way") != null }
        // Two messages: the partner's history message and the typed one.
        assertEquals(2, chat.messages.size)
        // Without a broker the text cannot leave the device: it stays unsent (no server number) and the server lacks it.
        assertEquals(-1L, chat.message("On my way")!!.localId)
        assertEquals(1, server.texts(chat.partnerToken, chat.chatId).size)
    }

    @Test
    fun aReplyCarriesTheMessageItAnswers() {
        val chat = openChat("+15550001705", "+15550001706", "Where are you?")
        // The reply target is set through the presenter directly, not through a menu.
        chat.fragment.chatPresenter.replyMessage(chat.message("Where are you?")!!.id)
        chat.type("At the depot")
        chat.click(R.id.btn_send)
        waitFor("the reply") { chat.message("At the depot") != null }
        assertEquals(chat.message("Where are you?")!!.id, chat.message("At the depot")!!.replyMessage!!.id)
    }

    @Test
    fun aDeletedMessageLeavesTheChatHereAndOnTheServer() {
        val chat = openChat("+15550001707", "+15550001708", "Wrong gate")
        // false deletes for this user only: the partner still sees the message.
        chat.fragment.chatPresenter.deleteMessage(chat.message("Wrong gate")!!.id, false)
        waitFor("the deletion") { chat.message("Wrong gate") == null }
        // The app user's token, read from global settings, gives the server-side view of this
        // user.
        val myToken = MainPresenter().globalSetting.accessToken!!
        waitFor("the deletion on the server") { server.texts(myToken, chat.chatId).isEmpty() }
        assertEquals(1, server.texts(chat.partnerToken, chat.chatId).size)
    }

    @Test
    fun aDeleteForEveryoneTheServerRefusesBringsTheMessageBack() {
        val chat = openChat("+15550001715", "+15550001716", "Not yours to delete")
        // announced collects only what is emitted after it subscribes, so it is called before the
        // delete to catch the restoring announcement.
        val announced = chat.announced()
        // Only its author (within the delete time) or the chat's creator may delete a message for everyone.
        chat.fragment.chatPresenter.deleteMessage(chat.message("Not yours to delete")!!.id, true)
        // A busy main thread, as a phone's is while it draws: the server's refusal is back before the chat has
        // applied its own deletion.
        val restored = { announced.any { it.content!!.contains("Not yours") && !it.delete } }
        // At most 200 turns, each running one main-looper task and then sleeping 50 ms, so the
        // server's reply can land between tasks rather than after the looper drains; the loop
        // stops once the restoring announcement appears.
        var turns = 0
        while (!restored() && ++turns < 200) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            Thread.sleep(50)
        }
        // If the loop ran out, waitFor still requires the announcement.
        waitFor("the refusal") { restored() }
        turns = 0
        // Makes waitFor poll fifty times, letting queued work run so that a deletion applied late
        // would show before the check.
        waitFor("the chat to settle") { ++turns == 50 }
        assertTrue(chat.message("Not yours to delete") != null)
        // The partner still sees the one message on the server.
        assertEquals(1, server.texts(chat.partnerToken, chat.chatId).size)
    }

    @Test
    fun editingAMessageShowsItInTheEditPanelUntilCancelled() {
        val chat = openChat("+15550001717", "+15550001718", "Gate 7")
        // The edited message is one this user sent.
        chat.type("Gate 8")
        chat.click(R.id.btn_send)
        waitFor("the sent message") { chat.message("Gate 8") != null }
        chat.fragment.chatPresenter.editMessage(chat.message("Gate 8")!!.id)
        val panel = chat.send.requireView().findViewById<ReplyMessageView>(R.id.content_reply)
        // Reads every text inside the panel each time it is called, so it reflects the panel's
        // current state.
        val shown = { panel.all(TextView::class.java).map { it.text.toString() } }
        waitFor("the edit panel") { panel.visibility == View.VISIBLE && shown().contains("Gate 8") }
        // The panel's header names the edit mode.
        assertTrue(shown().contains(chat.activity.getString(R.string.text_edit_message)))
        // Editing and replying exclude each other; editing goes no further than this panel in the code.
        chat.fragment.chatPresenter.replyMessage(chat.message("Gate 7")!!.id)
        // Checked at once, with no wait: the panel does not switch to the reply target.
        assertFalse(shown().contains("Gate 7"))
        // Cancelling goes through the send fragment's reply-cancel callback, which also ends
        // editing.
        chat.send.onReplyMessageCancel()
        waitFor("the panel to close") { panel.visibility == View.GONE }
    }

    @Test
    fun copyInTheMessageMenuPutsTheTextOnTheClipboard() {
        val chat = openChat("+15550001719", "+15550001720", "Code 4512")
        chat.menu("Code 4512", R.string.text_copy)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is polled, since the copy may complete after the click returns.
        waitFor("the clipboard") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "Code 4512" }
    }

    @Test
    fun aMessageIsForwardedToAnotherChatThroughTheShareDialog() {
        val chat = openChat("+15550001721", "+15550001722", "Pallets ready")
        // A dialog with a further partner gives a second chat to forward into; its id is the
        // target.
        val other = await(chat.dataManager.getOrCreateDialog(CreateDialog(server.partner("+15550001723").first)).firstOrError()).id
        val announced = chat.announced()
        val original = chat.message("Pallets ready")!!
        chat.menu("Pallets ready", R.string.text_forward)
        chat.shareTo(other)
        // The forward is recognised in the target chat by its forwardMessage pointing at the
        // original's id.
        waitFor("the forwarded message") { announced.any { it.chatId == other && it.forwardMessage?.id == original.id } }
    }

    @Test
    fun severalSelectedMessagesAreForwardedTogether() {
        val chat = openChat("+15550001724", "+15550001725", "Load 1", "Load 2", "Load 3")
        val other = await(chat.dataManager.getOrCreateDialog(CreateDialog(server.partner("+15550001726").first)).firstOrError()).id
        val announced = chat.announced()
        val picked = listOf(chat.message("Load 1")!!.id, chat.message("Load 3")!!.id)
        // A long click starts selection with Load 1. The taps add Load 2 and Load 3, and the last
        // tap on Load 2 removes it, leaving Load 1 and Load 3.
        chat.fragment.onMessageLongClick(picked[0])
        chat.fragment.onMessageClick(chat.message("Load 2")!!.id)
        chat.fragment.onMessageClick(picked[1])
        chat.fragment.onMessageClick(chat.message("Load 2")!!.id) // a second tap drops it again
        val bar = chat.fragment.requireView().findViewById<MultiselectView>(R.id.view_multiselect)
        // The selection bar is showing; its forward button is private, so the next line fetches it
        // by reflection.
        assertEquals(View.VISIBLE, bar.visibility)
        (Chat.field(bar, "forwardImg") as View).performClick()
        chat.shareTo(other)
        // Set equality requires exactly the two picked ids, so the dropped Load 2 must not be
        // forwarded.
        waitFor("both forwarded") { announced.filter { it.chatId == other }.mapNotNull { it.forwardMessage?.id }.toSet() == picked.toSet() }
        // Forwarding leaves selection mode and hides the bar.
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun messageInfoListsWhoReceivedAndReadAMessage() {
        val chat = openChat("+15550001711", "+15550001712", "Read this")
        // Opens the info screen through the presenter rather than the message menu.
        chat.fragment.chatPresenter.showMessageViews(chat.message("Read this")!!.id)
        waitFor("the message info") { chat.activity.supportFragmentManager.findFragmentByTag(MessageInfoFragment::class.java.name) != null }
        val info = chat.activity.supportFragmentManager.findFragmentByTag(MessageInfoFragment::class.java.name) as MessageInfoFragment
        // Safe calls allow for a view or list not yet created; the condition holds only at exactly
        // one entry.
        waitFor("the readers") { info.view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter?.itemCount == 1 }
    }

    @Test
    fun aDraftIsKeptWhenLeavingTheChat() {
        val chat = openChat("+15550001709", "+15550001710", "Call me")
        chat.type("Calling in five")
        // Leaving the screen is what saves the draft.
        chat.activity.onBackPressed()
        // The draft is written asynchronously; toSingle fails while none exists, and runCatching
        // turns that into another poll. Its content is a list of parts, and one part's word must
        // hold "five".
        waitFor("the draft") { runCatching { await(chat.dataManager.getDraft(chat.chatId).toSingle()) }.getOrNull()?.content?.any { it.word.contains("five") } == true }
        // A new activity opens the same chat, so the field must be refilled from the saved draft.
        val again = Chat.open(chat.dataManager, chat.chatId, chat.partnerToken)
        // runCatching covers the send fragment not being attached yet.
        waitFor("the draft in the field") { runCatching { again.send.requireView().findViewById<EditText>(R.id.edit_chat).text.toString() }.getOrNull() == "Calling in five" }
    }

    @Test
    fun aQuickAnswerIsSentAsAMessage() {
        val chat = openChat("+15550001713", "+15550001714", "Status?")
        // The quick-answer button opens the fast answer dialog.
        chat.click(R.id.btn_attach_text)
        waitFor("the quick answers") { chat.send.fastAnswerDialog.isAdded }
        val answer = chat.send.resources.getString(R.string.txt_template_1)
        // The dialog's click handler is called directly with a built-in template text, which must
        // then appear as a sent message.
        chat.send.fastAnswerDialog.onContentClick(FastTextUI(answer))
        waitFor("the quick answer") { chat.message(answer) != null }
    }

    @Test
    fun ownQuickAnswersAreAddedAndDeleted() {
        val chat = openChat("+15550001727", "+15550001728", "Status?")
        chat.click(R.id.btn_attach_text)
        val answers = chat.send.fastAnswerDialog
        waitFor("the quick answers") { answers.view != null }
        val list = answers.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Built-in answers are counted first, so the added one shows as one more.
        val builtIn = list.adapter!!.itemCount
        answers.requireView().findViewById<View>(R.id.fab_add).performClick()
        // The add button opens an alert, which is the latest dialog shown.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.window!!.decorView.all(EditText::class.java).single().setText("Unloading now")
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the new answer") { list.adapter!!.itemCount == builtIn + 1 }
        // The presenter's list holds the new text with the flag true.
        assertTrue(answers.fastAnswerPresenter.getListOfTexts().contains(FastTextUI("Unloading now", true)))

        // Deleting shows a snackbar in the dialog's own window; its action button carries the
        // deletion through.
        answers.onDelete(FastTextUI("Unloading now", true))
        val root = answers.requireDialog().window!!.decorView
        waitFor("the delete prompt") { root.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        root.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor("the answer removed") { list.adapter!!.itemCount == builtIn }
    }

    @Test
    fun theHeaderOpensThePartnersInfoInADialog() {
        val chat = openChat("+15550001729", "+15550001730", "Who is this?")
        // In a one-to-one dialog, the header opens the partner's info.
        chat.fragment.requireView().findViewById<View>(R.id.layout_chat_info).performClick()
        waitFor("the partner's info") { chat.activity.supportFragmentManager.findFragmentByTag(DialogInfoFragment::class.java.name)?.isAdded == true }
    }

    @Test
    fun theHeaderOpensTheChatsInfoInAGroup() {
        // The partner creates a group with the app user as member; the app must sign in before its
        // profile id is read.
        val (_, token) = server.partner("+15550001731")
        val dataManager = signIn("+15550001732")
        val group = server.chat(token, "group", MainPresenter().globalSetting.profileId!!)
        // The group is fetched into local data before the chat screen opens.
        await(dataManager.updateFullChatModel(group))
        val chat = Chat.open(dataManager, group, token)
        chat.fragment.requireView().findViewById<View>(R.id.layout_chat_info).performClick()
        waitFor("the chat's info") { chat.activity.supportFragmentManager.findFragmentByTag(ChatInfoFragment::class.java.name)?.isAdded == true }
    }

    @Test
    fun aReaderOfANewsChatDeletesAndLeavesItFromTheChatScreen() {
        // Roles are seeded before sign-in: the partner as admin and the app user as driver.
        TestBackend.backend.seedProfile("+15550001733", "Dispatch", "admin", null)
        TestBackend.backend.seedProfile("+15550001734", "Driver", "driver", null)
        val (_, token) = server.partner("+15550001733")
        val dataManager = signIn("+15550001734")
        val news = server.chat(token, "news", MainPresenter().globalSetting.profileId!!)
        await(dataManager.updateFullChatModel(news))
        val chat = Chat.open(dataManager, news, token)
        // A driver may not write in a news chat: the input gives way to the delete button.
        val button = chat.fragment.requireView().findViewById<ViewGroup>(R.id.frame_message).all(TextView::class.java)
            .single { it.text == chat.activity.getString(R.string.text_delete_and_leave_from_chat) }
        button.performClick()
        waitFor("the chat screen to close") { chat.activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) !is ChatFragment }
        // Membership is checked on the backend itself, not through the app's data.
        assertFalse(PushFeed.participates(TestBackend.backend, news, MainPresenter().globalSetting.profileId!!))
    }
}
