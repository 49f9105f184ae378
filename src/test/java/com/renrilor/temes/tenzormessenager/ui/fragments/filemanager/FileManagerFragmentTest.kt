/*
 * Tests the file picker attached to a chat: browsing from the start folders into external storage,
 * sending a tapped file, a multi-selection limit, and refusing an empty file. Before each test the
 * Download folder is created and a FileManagerFragment is hosted for a chat. The test subscribes
 * to its presenter's event bus and collects each SendMediaEvent's media list into sent, so
 * assertions read exactly what would be sent. Rows are found by name among the list's laid-out
 * children. The tall screen qualifier gives room for all the rows a test needs to be laid out.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.host
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.idle
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class, qualifiers = "w360dp-h2000dp")
class FileManagerFragmentTest {
    private val download = File(Environment.getExternalStorageDirectory(), "Download")
    private lateinit var screen: FileManagerFragment
    /**
     * Holds one entry per SendMediaEvent, in the order the events arrive.
     */
    private val sent = ArrayList<List<*>>()

    @Before
    fun open() {
        download.mkdirs()
        screen = host(FileManagerFragment.newInstance("chat-1"))
        screen.fileManagerPresenter.rxEventBus.filteredObservable(SendMediaEvent::class.java).subscribe { sent.add(it.mediaList) }
    }

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun row(name: String): View {
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_files)
        // Searches only the attached child views, not adapter positions. first throws if no
        // laid-out row has that name, which fails the test.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_name).text.toString() == name }.findViewById(R.id.relative_content)
    }

    /**
     * Idles after each click so work the click posts has run before the next step.
     */
    private fun click(name: String) = row(name).performClick().also { idle() }
    private fun longClick(name: String) = row(name).performLongClick().also { idle() }

    @Test
    fun browsesIntoAFolderAndSendsATappedFile() {
        File(download, "report.pdf").writeText("report")
        click("Files")
        click("Download")
        click("report.pdf")

        // Exactly one event is expected, carrying just the tapped file.
        assertEquals(listOf(listOf(File(download, "report.pdf"))), sent)
        // Back goes up from the folder to the storage root, then to the start folders.
        screen = host(FileManagerFragment.newInstance("chat-2"))
        click("Files")
        click("Download")
        click("..")
        click("..")
        // row throws unless "Music", one of the start folders, is listed, so this line is the
        // check that two steps up led back there.
        row("Music")
    }

    @Test
    fun selectsUpToTenFilesAndSendsThem() {
        // Writes eleven files, one more than the ten the selection is expected to allow.
        val files = (1..11).map { File(download, "f$it.txt").apply { writeText("$it") } }
        click("Files")
        click("Download")
        // A long press starts selection with f1.txt, and the taps add f2 to f11. The eleventh file
        // is refused with the limit toast.
        longClick("f1.txt")
        (2..11).forEach { click("f$it.txt") }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_limit_attach_message_is_reached), ShadowToast.getTextOfLatestToast())

        // Sending the selection posts one event holding the ten accepted files, without f11.txt.
        screen.sendItems()
        assertEquals(1, sent.size)
        assertEquals(files.filter { it.name != "f11.txt" }.toSet(), sent[0].toSet())
    }

    @Test
    fun anEmptyFileIsNotSent() {
        File(download, "empty.txt").createNewFile()
        click("Files")
        click("Download")
        click("empty.txt")

        // An event is still posted, but with an empty list, and an upload-error toast is shown.
        assertTrue(sent.single().isEmpty())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_upload_error), ShadowToast.getTextOfLatestToast())
    }
}
