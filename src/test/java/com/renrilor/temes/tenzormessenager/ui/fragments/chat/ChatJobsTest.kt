package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ChatJobsTest {
    private val url = TestBackend.backend.restUrl()

    private fun call(token: String?, path: String, body: RequestBody? = null): JsonObject {
        val request = Request.Builder().url(url + path).apply { token?.let { header("Authorization", "Bearer $it") } }
        body?.let { request.post(it) }
        return OkHttpClient().newCall(request.build()).execute().use { JsonParser().parse(it.body()!!.string().ifEmpty { "{}" }).asJsonObject }
    }

    private fun json(s: String) = RequestBody.create(MediaType.parse("application/json"), s)

    /** The partner on a second device, signed in over the stand-in's REST API: (profile id, token). */
    private fun partner(phone: String): Pair<String, String> {
        call(null, "v2/system/sms/", json("""{"phone":"$phone"}"""))
        val device = call(null, "v2/user/device/", json("""{"phone":"$phone","sms":"${TestBackend.backend.lastCode(phone)}","installation_id":"p$phone"}"""))
        val form = FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET").add("grant_type", "password")
            .add("username", device["username"].asString).add("password", device["password"].asString).build()
        return device["profile"].asJsonObject["id"].asString to call(null, "v1/auth/token/", form)["access_token"].asString
    }

    private fun post(token: String, chatId: String, text: String) = call(token, "v2/chat/send_message/",
        json("""{"chat_id":"$chatId","random_id":"${UUID.randomUUID()}","message_type":"json","content":"{\"content\":[{\"text\":\"$text\"}]}"}"""))

    private fun serverTexts(token: String, chatId: String) = call(token, "v2/message/$chatId/list/")["results"].asJsonObject["message_list"].asJsonArray.map { it.asJsonObject["content"].asString }

    private class Chat(val dataManager: DataManager, val chatId: String, val partnerToken: String, val activity: MainActivity?) {
        val fragment get() = activity!!.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) as ChatFragment
        val send get() = fragment.childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as SendMessageFragment
        @Suppress("UNCHECKED_CAST")
        val messages get() = (ChatAdapter::class.java.getDeclaredField("messageList").apply { isAccessible = true }.get(fragment.chatAdapter) as List<Any>)
            .mapNotNull { (it as BaseChatAdapterItem<*>).item as? MessageUI }
        fun message(text: String) = messages.firstOrNull { it.content?.contains(text) == true }
        fun type(text: String) = send.requireView().findViewById<EditText>(R.id.edit_chat).setText(text)
        fun click(id: Int) = send.requireView().findViewById<View>(id).performClick()
    }

    /** A dialog the partner started and wrote [first] in on the server, then opened in the main screen. */
    private fun openChat(me: String, other: String, first: String): Chat {
        val (partnerId, token) = partner(other)
        val dataManager = signIn(me)
        val chatId = call(token, "v2/chat/get_or_create_dialog/", json("""{"profile_id":"${MainPresenter().globalSetting.profileId}"}"""))["chat"].asJsonObject["id"].asString
        post(token, chatId, first)
        await(dataManager.getOrCreateDialog(CreateDialog(partnerId)).firstOrError())
        val chat = open(Chat(dataManager, chatId, token, null))
        waitFor("the history") { chat.message(first) != null }
        return chat
    }

    private fun open(chat: Chat) = Chat(chat.dataManager, chat.chatId, chat.partnerToken,
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(RuntimeEnvironment.getApplication(), chat.chatId)).setup().get())
        .also { waitFor("the chat screen") { it.activity!!.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment } }

    @Test
    fun openingAChatLoadsItsHistoryFromTheServerAndStoresIt() {
        val chat = openChat("+15550001701", "+15550001702", "Load at gate 4")
        val stored = await(chat.dataManager.getMessages(chat.chatId, arrayOf(chat.message("Load at gate 4")!!.localId)))
        assertTrue(stored.single().content!!.contains("Load at gate 4"))
    }

    @Test
    fun aTypedMessageIsStoredAndShownButAnEmptyOneIsNotSent() {
        val chat = openChat("+15550001703", "+15550001704", "Hi")
        chat.type("   ")
        chat.click(R.id.btn_send)
        chat.type("On my way")
        chat.click(R.id.btn_send)
        waitFor("the sent message") { chat.message("On my way") != null }
        assertEquals(2, chat.messages.size)
        // Without a broker the text cannot leave the device: it stays unsent (no server number) and the server lacks it.
        assertEquals(-1L, chat.message("On my way")!!.localId)
        assertEquals(1, serverTexts(chat.partnerToken, chat.chatId).size)
    }

    @Test
    fun aReplyCarriesTheMessageItAnswers() {
        val chat = openChat("+15550001705", "+15550001706", "Where are you?")
        chat.fragment.chatPresenter.replyMessage(chat.message("Where are you?")!!.id)
        chat.type("At the depot")
        chat.click(R.id.btn_send)
        waitFor("the reply") { chat.message("At the depot") != null }
        assertEquals(chat.message("Where are you?")!!.id, chat.message("At the depot")!!.replyMessage!!.id)
    }

    @Test
    fun aDeletedMessageLeavesTheChatHereAndOnTheServer() {
        val chat = openChat("+15550001707", "+15550001708", "Wrong gate")
        chat.fragment.chatPresenter.deleteMessage(chat.message("Wrong gate")!!.id, false)
        waitFor("the deletion") { chat.message("Wrong gate") == null }
        val myToken = MainPresenter().globalSetting.accessToken!!
        waitFor("the deletion on the server") { serverTexts(myToken, chat.chatId).isEmpty() }
        assertEquals(1, serverTexts(chat.partnerToken, chat.chatId).size)
    }

    @Test
    fun aDraftIsKeptWhenLeavingTheChat() {
        val chat = openChat("+15550001709", "+15550001710", "Call me")
        chat.type("Calling in five")
        chat.activity!!.onBackPressed()
        waitFor("the draft") { runCatching { await(chat.dataManager.getDraft(chat.chatId).toSingle()) }.getOrNull()?.content?.any { it.word.contains("five") } == true }
        val again = open(chat)
        waitFor("the draft in the field") { runCatching { again.send.requireView().findViewById<EditText>(R.id.edit_chat).text.toString() }.getOrNull() == "Calling in five" }
    }

    @Test
    fun messageInfoListsWhoReceivedAndReadAMessage() {
        val chat = openChat("+15550001711", "+15550001712", "Read this")
        chat.fragment.chatPresenter.showMessageViews(chat.message("Read this")!!.id)
        waitFor("the message info") { chat.activity!!.supportFragmentManager.findFragmentByTag(MessageInfoFragment::class.java.name) != null }
        val info = chat.activity!!.supportFragmentManager.findFragmentByTag(MessageInfoFragment::class.java.name) as MessageInfoFragment
        waitFor("the readers") { info.view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter?.itemCount == 1 }
    }

    @Test
    fun aQuickAnswerIsSentAsAMessage() {
        val chat = openChat("+15550001713", "+15550001714", "Status?")
        chat.click(R.id.btn_attach_text)
        waitFor("the quick answers") { chat.send.fastAnswerDialog.isAdded }
        val answer = chat.send.resources.getString(R.string.txt_template_1)
        chat.send.fastAnswerDialog.onContentClick(FastTextUI(answer))
        waitFor("the quick answer") { chat.message(answer) != null }
    }
}
