/*
 * Robolectric tests that drive the chat screen against a running broker and backend, and check the
 * partner's side through HTTP calls on ChatServer. Each test signs in through signIn, which keeps
 * the DataManager in app so that the @After hook can log it out. Chat.dialog or Chat.open then
 * builds the screen, and online() holds until the connection status reads ONLINE, before any
 * typing or clicking. Sending, deletion, read status and typing events all arrive asynchronously,
 * so checks poll with waitFor instead of asserting once. partnerTypes bypasses the app and
 * publishes a raw AMQP event from a second device account.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.PhoneNumber
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Sms
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.LiveApp
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.LiveBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.rabbitmq.client.AMQP
import com.rabbitmq.client.ConnectionFactory
import android.view.View
import android.widget.TextView
import com.renrilor.temes.tenzormessenager.ui.customviews.LinkPreviewView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Chat jobs that need the broker (stubs/backend/start-broker.sh must have started it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveApp::class)
class ChatLiveJobsTest {
    private val server = ChatServer(LiveBackend.backend)
    /**
     * Holds the DataManager of the last sign-in; it stays null when a test never signs in, and
     * then logout is skipped.
     */
    private var app: DataManager? = null

    @After fun logout() { app?.logout() }

    private fun signIn(phone: String): DataManager {
        // A fresh MainPresenter is created only to reach its DataManager.
        val dataManager = MainPresenter().dataManager
        // blockingAwait makes the SMS request finish before lastCode(phone) is read on the next
        // step, so the code for this phone is already recorded.
        dataManager.requestSMS(PhoneNumber(phone, null, "hash", "app"), "en").blockingAwait()
        await(dataManager.prepareDbForNewUser().flatMap {
            // The code comes straight from the backend's record for this phone, so no real SMS is
            // needed.
            dataManager.createUser(Sms("device-$phone", phone, LiveBackend.backend.lastCode(phone), "35", "robolectric", "1", "2.5.2", "app"))
        })
        // Stores the manager for the @After logout and returns it to the caller.
        return dataManager.also { app = it }
    }

    /** The main screen connects on resume; ONLINE follows the first sync (chats, profile, permissions). */
    private fun Chat.online() = also { waitFor("the live connection") { dataManager.subscribeOnConnectionStatus().value == ServiceManager.ONLINE } }

    /**
     * A message counts as sent once its localId is positive; a missing message or a null localId
     * yields false, so waitFor keeps polling.
     */
    private fun Chat.sent(text: String) = waitFor("'$text' sent") { message(text)?.localId?.let { it > 0 } == true }

    @Test
    fun aTextSentFromTheChatScreenReachesTheOtherUser() {
        // Each test uses its own pair of phone numbers, so the users and dialogs of one test never
        // show up in another.
        val chat = Chat.dialog(server, ::signIn, "+15550002701", "+15550002702", "Where is the truck?").online()
        chat.type("Leaving the yard")
        chat.click(R.id.btn_send)
        chat.sent("Leaving the yard")
        // The partner's view is read with the partner's token, so this checks delivery and not the
        // local list.
        waitFor("the text on the partner's side") { server.texts(chat.partnerToken, chat.chatId).any { it.contains("Leaving the yard") } }
    }

    @Test
    fun aMessageDeletedForEveryoneLeavesBothSides() {
        val chat = Chat.dialog(server, ::signIn, "+15550002703", "+15550002704", "Send the invoice").online()
        chat.type("Invoice 77")
        chat.click(R.id.btn_send)
        chat.sent("Invoice 77")
        // Deletion for everyone goes through the message's menu and then a confirmation, in that
        // order.
        chat.menu("Invoice 77", R.string.text_delete_everywhere)
        chat.choose(R.string.text_delete_confirm)
        waitFor("the message gone here") { chat.message("Invoice 77") == null }
        // The partner's listing must drop the text as well, not just the local screen.
        waitFor("the message gone for the partner") { server.texts(chat.partnerToken, chat.chatId).none { it.contains("Invoice 77") } }
    }

    @Test
    fun aMessageTheServerRefusedIsResent() {
        // Only the partner's token is used; the first element of the pair is ignored.
        val (_, token) = server.partner("+15550002705")
        val dataManager = signIn("+15550002706")
        // Read after signIn, so this is the new user's profile id; the !! fails the test if none
        // was stored.
        val me = MainPresenter().globalSetting.profileId!!
        // Only a channel's creator may write in it, but its readers get the input too.
        val channel = server.chat(token, "channel", me)
        // The channel is pushed into the local store before the screen opens, so Chat.open finds
        // it.
        await(dataManager.updateFullChatModel(channel))
        val chat = Chat.open(dataManager, channel, token).online()
        chat.type("Can I post here?")
        chat.click(R.id.btn_send)
        // Waits until the message carries codeError 2, which marks it as refused.
        waitFor("the refusal") { chat.message("Can I post here?")?.codeError == 2 }
        // The partner makes the app user the channel's creator, so the same text is accepted when
        // it is resent.
        server.call(token, "v2/chat/$channel/", server.json("""{"creator":"$me"}"""), "PATCH")
        // Resend is chosen from the refused message's menu; sent() then waits for it to get a
        // positive localId.
        chat.menu("Can I post here?", R.string.text_resend)
        chat.sent("Can I post here?")
        waitFor("the message on the server") { server.texts(token, channel).any { it.contains("Can I post here?") } }
    }

    /** The partner's status as the server lists it for the message with [text]: 3 once the app has read it. */
    private fun Chat.status(text: String) = server.call(partnerToken, "v2/message/$chatId/list/")["results"].asJsonObject["message_list"].asJsonArray
        .map { it.asJsonObject }.firstOrNull { it["content"].asString.contains(text) }?.get("message_status")?.asInt

    /** The partner types on a second device: its broker account publishes the event the app's sendChatUserEvent publishes. */
    private fun Chat.partnerTypes(phone: String, me: String) {
        // Requests an SMS code for the partner's phone, so the device call below can read it
        // through lastCode.
        server.call(null, "v2/system/sms/", server.json("""{"phone":"$phone"}"""))
        // Registering the device returns the broker credentials, the virtual host and the profile
        // used below.
        val device = server.call(null, "v2/user/device/", server.json("""{"phone":"$phone","sms":"${LiveBackend.backend.lastCode(phone)}","installation_id":"q$phone"}"""))
        val factory = ConnectionFactory().apply {
            // The broker is reached on the local host with the account the backend just issued.
            host = "127.0.0.1"; username = device["username"].asString; password = device["password"].asString
            virtualHost = device["init"].asJsonObject["socket"].asJsonObject["virtual_host"].asString
        }
        // The event names the partner as the typing user.
        val partnerId = device["profile"].asJsonObject["id"].asString
        // use closes the connection after the publish, including when the confirm wait throws.
        factory.newConnection().use { connection ->
            val channel = connection.createChannel().apply { confirmSelect() }
            // Published to the app user's exchange "profile.$me" with routing key "device.all";
            // the userId must equal the connection's user name, or RabbitMQ rejects the message.
            channel.basicPublish("profile.$me", "device.all", AMQP.BasicProperties.Builder().type("system.chat_user.event").userId(factory.username).build(),
                """{"event":1,"chat_id":"$chatId","user_id":"$partnerId","user_name":"Driver"}""".toByteArray())
            // Blocks for up to 10 seconds until the broker confirms, and throws if the message is
            // nacked or the time runs out.
            channel.waitForConfirmsOrDie(10_000)
        }
    }

    /**
     * Looks the header TextView up by id in the chat fragment's current view.
     */
    private fun Chat.header(id: Int) = fragment.requireView().findViewById<TextView>(id)

    @Test
    fun theOpenChatShowsThePartnersMessagesLiveMarksThemReadAndShowsTypingAndOnline() {
        val chat = Chat.dialog(server, ::signIn, "+15550002707", "+15550002708", "Are you at the dock?").online()
        // The header must show the localized "online" text once the partner is seen as online.
        waitFor("the partner online in the header") { chat.header(R.id.txt_info).text.toString() == chat.activity.getString(R.string.text_online) }
        // The app user's profile id picks the exchange that the typing event is published to.
        chat.partnerTypes("+15550002708", MainPresenter().globalSetting.profileId!!)
        waitFor("the partner typing in the header") {
            // The event line must be visible and end with " is typing".
            chat.header(R.id.txt_chat_user_event).let { it.visibility == View.VISIBLE && it.text.endsWith(" is typing") }
        }
        // The partner posts through the server while the chat stays open.
        server.post(chat.partnerToken, chat.chatId, "Gate 7 is free")
        waitFor("the partner's message in the open chat") { chat.message("Gate 7 is free") != null }
        // Status 3 on the server shows that the open chat reported the message as read.
        waitFor("the message read on the server") { chat.status("Gate 7 is free") == 3 }
    }

    @Test
    fun aTextWithALinkGetsItsPreviewAndIsSentWithIt() {
        // The local page serves one queued HTML response whose og:title is "Yard map", which
        // differs from its <title>.
        val page = MockWebServer().apply {
            enqueue(MockResponse().setHeader("Content-Type", "text/html")
                .setBody("""<html><head><meta property="og:title" content="Yard map"><title>x</title></head><body></body></html>"""))
            start()
        }
        try {
            val chat = Chat.dialog(server, ::signIn, "+15550002709", "+15550002710", "Where do I park?").online()
            // The typed link points at the local page's port.
            chat.type("See http://127.0.0.1:${page.port}/map")
            // The preview view belongs to the send fragment, not to the chat list.
            val preview = chat.send.requireView().findViewById<LinkPreviewView>(R.id.content_link_preview)
            // texts() collects every TextView string inside the preview, so the title is found at
            // any depth.
            waitFor("the preview's title") { preview.visibility == View.VISIBLE && texts(preview).contains("Yard map") }
            chat.click(R.id.btn_send)
            // The partner's copy must contain the preview title, so the preview went out with the
            // text.
            waitFor("the link with its preview on the partner's side") { server.texts(chat.partnerToken, chat.chatId).any { it.contains("Yard map") } }
            // takeRequest returns the first recorded request; its path being "/map" shows the
            // preview was fetched from the typed link.
            assertEquals("/map", page.takeRequest().path)
        } finally {
            // Shut down in finally, so the page server stops even when a wait fails.
            page.shutdown()
        }
    }

    /**
     * Recursive: a TextView gives its own text, a ViewGroup gives its children's texts in order,
     * and any other view gives nothing. A group holding a TextView "Yard map" and an ImageView
     * yields ["Yard map"].
     */
    private fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
}
