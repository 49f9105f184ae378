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
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Chat jobs that need the broker (stubs/backend/start-broker.sh must have started it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveApp::class)
class ChatLiveJobsTest {
    private val server = ChatServer(LiveBackend.backend)
    private var app: DataManager? = null

    @After fun logout() { app?.logout() }

    private fun signIn(phone: String): DataManager {
        val dataManager = MainPresenter().dataManager
        dataManager.requestSMS(PhoneNumber(phone, null, "hash", "app"), "en").blockingAwait()
        await(dataManager.prepareDbForNewUser().flatMap {
            dataManager.createUser(Sms("device-$phone", phone, LiveBackend.backend.lastCode(phone), "35", "robolectric", "1", "2.5.2", "app"))
        })
        return dataManager.also { app = it }
    }

    /** The main screen connects on resume; ONLINE follows the first sync (chats, profile, permissions). */
    private fun Chat.online() = also { waitFor("the live connection") { dataManager.subscribeOnConnectionStatus().value == ServiceManager.ONLINE } }

    private fun Chat.sent(text: String) = waitFor("'$text' sent") { message(text)?.localId?.let { it > 0 } == true }

    @Test
    fun aTextSentFromTheChatScreenReachesTheOtherUser() {
        val chat = Chat.dialog(server, ::signIn, "+15550002701", "+15550002702", "Where is the truck?").online()
        chat.type("Leaving the yard")
        chat.click(R.id.btn_send)
        chat.sent("Leaving the yard")
        waitFor("the text on the partner's side") { server.texts(chat.partnerToken, chat.chatId).any { it.contains("Leaving the yard") } }
    }

    @Test
    fun aMessageDeletedForEveryoneLeavesBothSides() {
        val chat = Chat.dialog(server, ::signIn, "+15550002703", "+15550002704", "Send the invoice").online()
        chat.type("Invoice 77")
        chat.click(R.id.btn_send)
        chat.sent("Invoice 77")
        chat.menu("Invoice 77", R.string.text_delete_everywhere)
        chat.choose(R.string.text_delete_confirm)
        waitFor("the message gone here") { chat.message("Invoice 77") == null }
        waitFor("the message gone for the partner") { server.texts(chat.partnerToken, chat.chatId).none { it.contains("Invoice 77") } }
    }

    @Test
    fun aMessageTheServerRefusedIsResent() {
        val (_, token) = server.partner("+15550002705")
        val dataManager = signIn("+15550002706")
        val me = MainPresenter().globalSetting.profileId!!
        // Only a channel's creator may write in it, but its readers get the input too.
        val channel = server.chat(token, "channel", me)
        await(dataManager.updateFullChatModel(channel))
        val chat = Chat.open(dataManager, channel, token).online()
        chat.type("Can I post here?")
        chat.click(R.id.btn_send)
        waitFor("the refusal") { chat.message("Can I post here?")?.codeError == 2 }
        server.call(token, "v2/chat/$channel/", server.json("""{"creator":"$me"}"""), "PATCH")
        chat.menu("Can I post here?", R.string.text_resend)
        chat.sent("Can I post here?")
        waitFor("the message on the server") { server.texts(token, channel).any { it.contains("Can I post here?") } }
    }
}
