/*
 * Checks how MessageUI parses a raw content string according to its MessageType: a system event
 * with nested chat, profile and status, a GPS point, and an image whose content is rejected. It
 * also checks FileModelUI's mapping of file extensions to type constants. The message helper fills
 * every other constructor argument with fixed values, so each test varies only the content, the
 * type and, for the system event, the time.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageUITest {
    private val author = UserUI("u1", true, "Ann", "79001112233", null, null, null, ProfileType.DRIVER)

    private fun message(content: String, type: MessageType, time: Date = Date()) =
        MessageUI("m1", 1, "c1", content, author, 0, time, null, type, null, 0, false, 1, null, null)

    @Test
    fun systemEventTakesChatProfileAndStatusFromContent() {
        // The status carries no date in its content, so its date must come from this message time.
        val time = Date(1_000_000)
        // The content gives no chat type or profile type, so the CHANNEL and ADMIN checked below
        // are filled in by the parsing.
        val msg = message("""{"event":10,"version":1,"content":{"chat":{"id":"c1","name":"Trucks"},
            "profile":{"id":"p2","nickname":"Bob"},"status":{"chat_id":"c1","code":3,"name":"Loading"}}}""",
            MessageType.SYSTEM, time)
        val event = (msg.message as MessageUI.MessageContent<*>).content as MessageUI.SystemEvent
        assertEquals(MessageUI.SYSTEM_CHANGE_STATUS, event.event)
        assertEquals(listOf("c1", "Trucks", ChatType.CHANNEL), event.chat!!.let { listOf(it.id, it.name, it.chatType) })
        assertEquals(listOf("p2", "Bob", ProfileType.ADMIN), event.profile!!.let { listOf(it.id, it.name, it.profileType) })
        assertEquals(listOf(3, "Loading", time), event.carStatus!!.let { listOf(it.statusCode, it.name, it.date) })
    }

    @Test
    fun gpsNameWinsOverCoordinatesAndBadContentBecomesUnsupported() {
        // The content holds both a name with coordinates and latitude and longitude fields. The
        // expected point comes from the name, 55.75 and 37.61, not from 1.0 and 2.0.
        val gps = message("""{"content":{"name":"55.75, 37.61","latitude":1.0,"longitude":2.0}}""", MessageType.GPS)
        assertEquals(MessageUI.GeoMessage(55.75, 37.61), (gps.message as MessageUI.MessageContent<*>).content)
        // With this content and a size of -1, the image message becomes UNSUPPORTED.
        val image = message("""{"content":{"id":"f1","url":"u","name":"a.jpg","size":-1}}""", MessageType.IMAGE)
        assertEquals(MessageType.UNSUPPORTED, image.type)
    }

    @Test
    fun fileTypeFollowsExtensionListsIgnoringCase() {
        val context = RuntimeEnvironment.getApplication()
        // Extensions match regardless of case, as PDF and Jpg show; an unknown extension gives
        // FILE_EXT.
        assertEquals(FileModelUI.DOC_EXT, FileModelUI.getFileType(context, "PDF"))
        assertEquals(FileModelUI.PHOTO_EXT, FileModelUI.getFileType(context, "Jpg"))
        assertEquals(FileModelUI.VIDEO_EXT, FileModelUI.getFileType(context, "mp4"))
        assertEquals(FileModelUI.FILE_EXT, FileModelUI.getFileType(context, "xyz"))
    }
}
