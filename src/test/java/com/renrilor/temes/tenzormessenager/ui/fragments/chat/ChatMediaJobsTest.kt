/*
 * Robolectric tests of chat media against a test backend. A Remote partner uploads and sends the
 * media, openChat signs the user in and opens MainActivity on that dialog, and the tests drive
 * message cells and the full-screen viewers with synthetic MotionEvents. Private state of views
 * and screens is read through the reflective field helper at the end, which searches superclasses
 * too. Each test clears FileProvider's cache of roots before it starts and again after it ends,
 * and closes any Link proxies it collected in links. Downloads, uploads, paging and viewer
 * animations finish asynchronously, so every check polls with waitFor.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.customviews.HackyRecycler
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DocumentMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ImageMessageCell
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.Link
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.Remote
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.png
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.util.Random

/** Media in a chat: viewing photos, videos and avatars full screen, downloading and opening files, cancelling transfers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w360dp-h2000dp")
class ChatMediaJobsTest {
    /**
     * The application supplies strings, resources, the package name and the context for intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Links opened by a test are added here, so closeLinks can close each one after the test.
     */
    private val links = ArrayList<Link>()

    /** Each test has a data folder of its own, while FileProvider keeps the folders it first read for the whole process. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun closeLinks() {
        // Closes every Link the test opened, then clears the cache again, so the next test does
        // not start with this test's roots.
        links.forEach { it.close() }
        forgetFileProviderRoots()
    }

    /**
     * The getters re-read views on every access, so they always reflect the current screen and
     * never a stale snapshot.
     */
    private class Chat(val activity: MainActivity, val id: String, val dataManager: DataManager) {
        /**
         * Throws a ClassCastException if the second container holds anything other than a
         * ChatFragment.
         */
        val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) as ChatFragment
        val list: RecyclerView get() = fragment.requireView().findViewById(R.id.recycler_list_chat)
        /**
         * Reads the adapter's private messageList, unwraps each BaseChatAdapterItem and keeps only
         * MessageUI items; an entry that is not a BaseChatAdapterItem fails the cast.
         */
        val messages: List<MessageUI> get() = fragment.chatAdapter.field<List<Any>>("messageList")
            .mapNotNull { (it as BaseChatAdapterItem<*>).item as? MessageUI }
        /**
         * Only cells currently attached to the RecyclerView are found; a message that is not laid
         * out has no cell.
         */
        val cells get() = (0 until list.childCount).mapNotNull { list.getChildAt(it) as? ChatMessageCell }
        /**
         * Matches a cell by the id of the MessageUI held in its private messageItem; returns null
         * when no attached cell holds that message.
         */
        fun cell(messageId: String) = cells.firstOrNull { (it.field<BaseChatAdapterItem<*>?>("messageItem")?.item as? MessageUI)?.id == messageId }
        /**
         * documentCell may be null, for example in a cell showing an image.
         */
        fun document(messageId: String) = cell(messageId)?.field<DocumentMessageCell?>("documentCell")
    }

    /** A dialog with [partner], who first posts what [send] sends, opened in the main screen once [count] messages show. */
    private fun openChat(me: String, partner: Remote, count: Int, send: (chatId: String) -> Unit): Chat {
        val dataManager = signIn(me)
        // Received media come down on a tap: automatic downloads over mobile data are off (Data and storage).
        MainPresenter().globalSetting.saveEnable3gAutoDownload(false)
        // The partner opens the dialog with the app user's profile id, which is known only after
        // signIn.
        val chatId = partner.dialogWith(MainPresenter().globalSetting.profileId!!)
        // The partner's messages are sent before the app fetches the dialog, so they arrive as
        // history.
        send(chatId)
        // firstOrError takes the first emission, so the dialog exists in the local store before
        // the activity is opened on its id.
        await(dataManager.getOrCreateDialog(CreateDialog(partner.id)).firstOrError())
        // setup() runs the activity through create, start and resume, with an intent naming the
        // chat.
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(app, chatId)).setup().get()
        waitFor("the chat screen") { activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment }
        val chat = Chat(activity, chatId, dataManager)
        // Waits for exactly count messages, each with an attached cell; this holds only when every
        // message fits in the list, and the Config gives the screen a height of 2000dp.
        waitFor("the history") { chat.messages.size == count && chat.messages.all { chat.cell(it.id) != null } }
        return chat
    }

    /** A tap on the middle of an inner cell (picture, file) of a message cell. */
    private fun tap(cell: ChatMessageCell, inner: String, x: (View) -> Float = { (it.left + it.right) / 2f }) {
        // The inner view's left, right, top and bottom give the tap point; by default it is the
        // middle of its width and height.
        val view = cell.field<View>(inner)
        val time = SystemClock.uptimeMillis()
        // DOWN followed by UP at the same time and place forms a tap, sent straight to the cell's
        // onTouchEvent.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            cell.onTouchEvent(MotionEvent.obtain(time, time, it, x(view), (view.top + view.bottom) / 2f, 0))
        }
    }

    private fun download(chat: Chat, message: MessageUI) {
        // The cast fails for any message whose content is not a BaseMedia.
        val image = (message.message as MessageUI.MessageContent<*>).content as BaseMedia
        tap(chat.cell(message.id)!!, "imageCell")
        // The download counts as done when the local file reaches the size the message reports.
        waitFor("the download") { File(TransferUtils.buildFilePath(message.type, image.id, image.name)).length() == image.size }
        // The picture counts as shown once the image cell's progress view is GONE.
        waitFor("the picture") { chat.cell(message.id)!!.field<ImageMessageCell>("imageCell").field<View>("progressView").visibility == View.GONE }
    }

    /** A finger drawn from right to left across the viewer's pages. */
    private fun swipe(viewer: MediaViewer, pager: RecyclerView, to: Int) {
        // All events share one down time and are spaced 10 ms apart.
        val time = SystemClock.uptimeMillis()
        // The swipe runs along a line a quarter of the way down the pager.
        val y = pager.height / 4f
        // x moves from 0.9 to 0.1 of the pager's width over steps 0 to 8; for a width of 1000 it
        // runs 900, 800, …, 100.
        fun event(action: Int, step: Int) = MotionEvent.obtain(time, time + step * 10L, action, pager.width * (0.9f - 0.1f * step), y, 0)
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        (1..8).forEach { viewer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 8))
        // A page counts as reached when scrolling is idle and the page is the first one completely
        // visible.
        waitFor("page $to") {
            pager.scrollState == RecyclerView.SCROLL_STATE_IDLE && (pager.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == to
        }
        // The viewer asks for more of the chat's media when a page settles near an end of what it holds.
        waitFor("the viewer's paging") { viewer.field<Disposable?>("getMessagesDisposable")?.isDisposed != false }
    }

    /** Two fingers spread apart over a page (the first one still). */
    private fun pinch(viewer: MediaViewer, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Two finger pointers with ids 0 and 1.
        val fingers = Array(2) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Pointer 0 stays at (x, y); pointer 1 sits at y + 40 + 40·step, so it goes from y + 40 at
        // step 0 to y + 440 at step 10.
        fun event(action: Int, step: Int, count: Int = 2) = MotionEvent.obtain(time, time + step * 10L, action, count, fingers,
            Array(count) { i -> MotionEvent.PointerCoords().apply { this.x = x; this.y = if (i == 0) y else y + 40f + step * 40f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // The first finger goes down alone, with a pointer count of 1.
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 1))
        // The pointer index 1, shifted into the action, marks the second finger going down.
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0))
        (1..10).forEach { viewer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        // The second finger lifts first, and then the last one lifts with ACTION_UP.
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10))
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 1))
    }

    /** The viewer's menu (save, share, show in chat): the item picked. */
    private fun menu(toolbar: ViewGroup, item: Int) {
        // The toolbar's fourth child is tapped to open the popup menu.
        toolbar.getChildAt(3).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The item is fed straight to the popup's listener, looked up by id.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        // The menu's work counts as done once the fourth child is visible again.
        waitFor("the menu's work") { toolbar.getChildAt(3).visibility == View.VISIBLE }
    }

    @Test
    fun chatPhotosAndVideosAreViewedFullScreenSwipedZoomedSavedAndShared() {
        val partner = Remote.signIn("+15550012001")
        val first = partner.upload(png(40, 24), "image")
        val second = partner.upload(png(40, 30), "image")
        // The "video" is 5000 zero bytes; it is never downloaded in this test.
        val clip = partner.upload(ByteArray(5000), "video")
        // 7 messages: first, clip, second and four more images.
        val chat = openChat("+15550012002", partner, 7) { chatId ->
            partner.sendMedia(chatId, "image", "first.png", first, width = 40, height = 24)
            partner.sendMedia(chatId, "video", "clip.mp4", clip, thumbnail = first["url"].asString, width = 40, height = 24)
            partner.sendMedia(chatId, "image", "second.png", second, width = 40, height = 30)
            repeat(4) { partner.sendMedia(chatId, "image", "more.png", first, width = 40, height = 24) }
        }
        // The first three messages come in the order they were sent.
        val (photo, video, photo2) = chat.messages.take(3)
        assertEquals(listOf(MessageType.IMAGE, MessageType.VIDEO, MessageType.IMAGE), listOf(photo.type, video.type, photo2.type))
        // The pictures are downloaded by a tap on their cells; then a tap opens one full screen.
        download(chat, photo)
        download(chat, photo2)
        // With both photos on the device, the same tap on the first photo opens the viewer.
        tap(chat.cell(photo.id)!!, "imageCell")

        val viewer = chat.fragment.mediaViewer
        // single() fails if the viewer holds no HackyRecycler or more than one; the same goes for
        // the RelativeLayout toolbar on the next line.
        val pager = (0 until viewer.childCount).map { viewer.getChildAt(it) }.filterIsInstance<HackyRecycler>().single()
        val toolbar = (0 until viewer.childCount).map { viewer.getChildAt(it) }.filterIsInstance<RelativeLayout>().single()
        waitFor("the viewer") { viewer.isShow && pager.visibility == View.VISIBLE && pager.adapter!!.itemCount == 6 }
        // The toolbar's second child shows the author, and a null name is compared as an empty
        // string.
        assertEquals(photo.author.name ?: "", (toolbar.getChildAt(1) as TextView).text.toString())

        // The next page is the video: not on the device yet, so it can't be saved.
        swipe(viewer, pager, 1)
        menu(toolbar, R.id.menu_save)
        // Saving the video page only raises the toast err_video_share_in_apps.
        assertEquals(app.getString(R.string.err_video_share_in_apps), ShadowToast.getTextOfLatestToast())

        // The second photo is saved to the gallery (as a jpg copy) and shared through the app's file provider.
        swipe(viewer, pager, 2)
        menu(toolbar, R.id.menu_save)
        val image = (photo2.message as MessageUI.MessageContent<*>).content as BaseMedia
        // The saved copy lies in the image folder under the media id, named second.jpg.
        val saved = File(TransferUtils.buildFilePath(MessageType.IMAGE, image.id, "second.jpg"))
        // The media scanner received exactly one path, the saved copy.
        assertEquals(setOf(saved.path), ShadowMediaScannerConnection.getSavedPaths())
        assertEquals(app.getString(R.string.text_success_save_image), ShadowToast.getTextOfLatestToast())
        menu(toolbar, R.id.menu_share)
        // The share starts a chooser, and the actual SEND intent travels in its EXTRA_INTENT.
        val chooser = shadowOf(chat.activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Comparing pairs checks both actions in one assertion.
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to share.action)
        // The content URI's authority is the package name plus a fixed suffix, and its path points
        // at files/Temes/Image/<id>.jpg.
        assertEquals(Uri.parse("content://${app.packageName}.com.renrilor.temes.tenzormessenager/files/Temes/Image/${image.id}.jpg"),
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // Further on, the viewer has fetched the rest of the chat's media; a pinch zooms the page and holds the pager.
        swipe(viewer, pager, 3)
        waitFor("the rest of the media") { pager.adapter!!.itemCount == 7 }
        // The added page does not move the pager off position 3.
        assertEquals(3, (pager.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        // The pinch runs at the middle of the width, a quarter of the way down.
        pinch(viewer, pager.width / 2f, pager.height / 4f)
        val page = pager.findViewHolderForAdapterPosition(3)!!.itemView as ImageMessageCell
        // Zoom shows as a scale above the page's minimum.
        assertTrue(page.scale > page.minimumScale)
        assertTrue(pager.locked)

        // The back arrow closes the viewer.
        toolbar.getChildAt(0).performClick()
        waitFor("the viewer closed") { !viewer.isShow && !viewer.isAttachedToWindow }
    }

    @Test
    fun aGroupAvatarIsViewedFullScreenAndSwipedAway() {
        val dataManager = signIn("+15550012003")
        // A second account uploads the avatar; only its URL is used.
        val avatar = Remote.signIn("+15550012008").upload(png(64, 64), "image")["url"].asString
        val group = await(dataManager.createChat(CreateChat(ChatType.GROUP, avatar, "Crew", false, false)).firstOrError())
        // Opened without a chat intent; the group info fragment is placed by hand.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val info = GroupInfoFragment.newInstance(group)
        activity.supportFragmentManager.beginTransaction().replace(R.id.frame_fragment_second_container, info).commit()
        waitFor("the group's info") { info.isResumed }

        info.requireView().findViewById<View>(R.id.circle_image_avatar).performClick()
        // The viewer's second child is the picture; its third child holds the title at index 1.
        val viewer = info.field<ImageViewer>("imageViewer")
        val picture = viewer.getChildAt(1) as ImageView
        waitFor("the avatar full screen") { viewer.isShow && viewer.isAttachedToWindow && picture.drawable != null }
        assertEquals("Crew", (viewer.getChildAt(2) as ViewGroup).getChildAt(1).let { (it as TextView).text.toString() })

        // Drawn down past a quarter of the screen, it goes away.
        val time = SystemClock.uptimeMillis()
        val x = viewer.width / 2f
        // y starts at a third of the height and adds height/20 per step; at a height of 2000 it
        // goes from about 667 to about 1467 by step 8, 800 px down.
        fun event(action: Int, step: Int) = MotionEvent.obtain(time, time + step * 10L, action, x, viewer.height / 3f + step * viewer.height / 20f, 0)
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        (1..8).forEach { viewer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        viewer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 8))
        // The presenter's showPreview must also be false once the viewer is gone.
        waitFor("the viewer gone") { !viewer.isShow && !viewer.isAttachedToWindow && !info.groupInfoPresenter.showPreview }
    }

    @Test
    fun aReceivedDocumentIsDownloadedFromItsCellCancelledResumedAndOpened() {
        val partner = Remote.signIn("+15550012004")
        // Seed 5 gives the same 600,000 bytes on every run, so the final file can be compared byte
        // for byte.
        val content = ByteArray(600_000).also { Random(5).nextBytes(it) }
        val file = partner.upload(content, "document")
        // The Link sits in front of the backend's REST URL and is closed in closeLinks.
        val link = Link(URI(TestBackend.backend.restUrl())).also { links += it }
        val chat = openChat("+15550012005", partner, 1) { chatId ->
            partner.sendMedia(chatId, "document", "report.pdf", file, url = link.url(file["url"].asString))
        }
        val message = chat.messages.single()
        // The file is expected in the document folder, named after the upload's _id and
        // "report.pdf".
        val local = File(TransferUtils.buildFilePath(MessageType.DOCUMENT, file["_id"].asString, "report.pdf"))
        // The tap point lies 34dp in from the cell's left; density converts it to pixels.
        val atButton = { it: View -> it.left + 34f * app.resources.displayMetrics.density }

        // The download starts on a tap and is cancelled by the next one while the link stalls.
        link.stallAfter(200_000)
        tap(chat.cell(message.id)!!, "documentCell", atButton)
        waitFor("part of the file") { local.length() > 100_000 }
        tap(chat.cell(message.id)!!, "documentCell", atButton)
        // The link is cut after the cancelling tap.
        link.cut()
        var last = -1L
        // The download counts as stopped when the link has no open connection and the length is
        // unchanged since the last poll; last starts at -1, so this takes at least two polls.
        waitFor("the download stopped") { link.open.get() == 0 && local.length().let { (it == last).also { _ -> last = it } } }
        val part = local.length()
        assertTrue(part in 100_000 until content.size)

        // A tap resumes it from the bytes on the device; once complete, a tap opens it in an app for its type.
        tap(chat.cell(message.id)!!, "documentCell", atButton)
        waitFor("the whole file") { local.length() == content.size.toLong() && !chat.document(message.id)!!.downloadService.checkInProgress(file["_id"].asString) }
        // The last request must ask for a Range starting at the bytes already on disk; its text is
        // the failure message.
        assertTrue(link.requests.last(), link.requests.last().contains("Range: bytes=$part-"))
        assertArrayEquals(content, local.readBytes())
        // The tap is repeated on each poll until an activity start is recorded; peek leaves it in
        // place for nextStartedActivity below.
        waitFor("the file opened") {
            tap(chat.cell(message.id)!!, "documentCell", atButton)
            shadowOf(chat.activity).peekNextStartedActivity() != null
        }
        val open = shadowOf(chat.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals(Uri.parse("content://${app.packageName}.com.renrilor.temes.tenzormessenager/files/Temes/Other/${file["_id"].asString}.pdf"), open.data)
        // The opening app gets read permission on the content URI.
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aFileBeingUploadedIsCancelledFromItsCell() {
        val partner = Remote.signIn("+15550012006")
        val chat = openChat("+15550012007", partner, 1) { chatId -> partner.sendMedia(chatId, "image", "hello.png", partner.upload(png(8, 8), "image")) }
        // 12 shl 20 is 12,582,912 random bytes with seed 9, written to the public Downloads
        // folder.
        val plan = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.pdf")
            .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(12 shl 20).also { Random(9).nextBytes(it) }) }
        // The send fragment is a child of the chat fragment, tagged with its class name.
        val send = chat.fragment.childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as SendMessageFragment
        // What the file manager hands on when a file is picked.
        send.sendMessagePresenter.rxEventBus.post(SendMediaEvent(arrayListOf(plan)))
        waitFor("the file's message") { chat.messages.size == 2 && chat.document(chat.messages.last().id) != null }
        val message = chat.messages.last()
        val uploads = chat.document(message.id)!!.uploadService
        // The upload is under way once the map, keyed by message id, has uploadInfo for it.
        waitFor("the upload under way") { uploads.uploadOperationIdMap[message.id]?.uploadInfo != null }

        // The cell's button stops the upload and takes the message out of the chat; nothing reaches the other side.
        tap(chat.cell(message.id)!!, "documentCell", { it.left + 34f * app.resources.displayMetrics.density })
        waitFor("the message gone") { chat.messages.none { it.id == message.id } }
        // Cancelling also removes the message's entry from the upload map.
        assertFalse(uploads.uploadOperationIdMap.containsKey(message.id))
        // Twenty passes through waitFor with an always-true condition give any late upload time to
        // reach the server before the check.
        repeat(20) { waitFor("a while") { true } }
        // The server's list for the chat, read by the partner, must hold no document message.
        assertTrue(partner.messages(chat.id).none { it["message_type"].asString == "document" })
    }

    @Test
    fun aFinishedVoiceRecordGoesOutWithTheSendButton() {
        val partner = Remote.signIn("+15550012010")
        val chat = openChat("+15550012011", partner, 1) { chatId -> partner.sendMedia(chatId, "image", "hello.png", partner.upload(png(8, 8), "image")) }
        val send = chat.fragment.childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as SendMessageFragment
        val presenter = send.sendMessagePresenter
        // true starts the recording and false stops it; the file is written in between, so it
        // holds bytes when the recording ends.
        presenter.startVoiceRecord(true)
        // Robolectric's recorder writes nothing, so the file holds what the microphone would have left.
        File(presenter.voiceRecordFilePath).writeBytes(ByteArray(4096).also { Random(3).nextBytes(it) })
        presenter.startVoiceRecord(false)
        // The voice record goes out through the send button.
        send.requireView().findViewById<View>(R.id.btn_send).performClick()
        waitFor("the voice on the partner's side") { partner.messages(chat.id).any { it["message_type"].asString == "voice" } }
    }
}

/** A private field of the app's view or screen (as the OS's view tree holds it). */
@Suppress("UNCHECKED_CAST")
private fun <T> Any.field(name: String): T = generateSequence<Class<*>>(javaClass) { it.superclass }
    .firstNotNullOf { runCatching { it.getDeclaredField(name) }.getOrNull() }.apply { isAccessible = true }.get(this) as T
