/*
 * Runs ChatAdapterDiffUtil through DiffUtil on lists of the user's own sent messages and records,
 * as text, each update the chat list would get. A send-status change must yield only its
 * SEND_STATUS payload. A status change on a message with a local file must also yield MESSAGE. A
 * new message must be an insert, and equal copies must yield nothing.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatAdapterDiffUtilTest {
    private val me = UserUI("u1", true, "Ann", "79001112233", null, null, null, ProfileType.DRIVER)
    private val time = Date(1_000_000)

    /**
     * Each item differs only in id, send status and local path; sender, content and times are
     * shared, so only those fields can drive the diff.
     */
    private fun sent(id: String, status: Int, localPath: String? = null) = BaseChatAdapterItem(
        MessageUI(id, 1, "c1", """{"content":[{"text":"hi"}]}""", me, status, time, null, MessageType.JSON,
            localPath, 0, false, 1, null, null), 3, time.time)

    // What the chat list is told when its messages change: positions and the payload codes ChatAdapter binds by.
    private fun changes(old: List<BaseChatAdapterItem<Long>>, new: List<BaseChatAdapterItem<Long>>): List<String> {
        val out = ArrayList<String>()
        // The constructor takes the new list before the old one.
        DiffUtil.calculateDiff(ChatAdapterDiffUtil(RuntimeEnvironment.getApplication(), new, old)).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) { out.add("insert $position") }
            override fun onRemoved(position: Int, count: Int) { out.add("remove $position") }
            override fun onMoved(fromPosition: Int, toPosition: Int) { out.add("move $fromPosition") }
            override fun onChanged(position: Int, count: Int, payload: Any?) { out.add("change $position $payload") }
        })
        return out
    }

    @Test
    fun readStatusAndFinishedUploadRedrawOnlyWhatChangedAndANewMessageIsInserted() {
        val old = listOf(sent("a", 1), sent("b", 0, "/tmp/p.jpg"))
        val new = listOf(sent("a", 2), sent("b", 1, "/tmp/p.jpg"), sent("c", 0))
        // Sorted because DiffUtil chooses the dispatch order. a goes from status 1 to 2, b goes
        // from 0 to 1 while holding /tmp/p.jpg, and c is new at index 2.
        assertEquals(listOf("change 0 [${ChatAdapterDiffUtil.SEND_STATUS}]",
            "change 1 [${ChatAdapterDiffUtil.MESSAGE}, ${ChatAdapterDiffUtil.SEND_STATUS}]", "insert 2"), changes(old, new).sorted())
        // copy() gives equal but distinct items, so the diff must compare contents rather than
        // identity.
        assertEquals(emptyList<String>(), changes(old, old.map { it.copy() }))
    }
}
