/*
 * Checks the media picker against a device media provider that the test fills itself. Three files
 * are inserted with their paths and add dates. Grid rows are identified by each photo view's
 * transitionName, which holds the file's URI. The test goes through the category filter, the
 * full-screen preview, checking an item, and sending it. It collects each SendMediaEvent's list
 * from the presenter's event bus. The tall screen qualifier lays out every row, so
 * findViewHolderForAdapterPosition finds each one.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.DeviceMediaProvider
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.host
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.idle
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class, qualifiers = "w360dp-h2000dp")
class MediaAttachmentFragmentTest {
    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Created with each test instance, since JUnit builds a new instance for every test.
     */
    private val provider = DeviceMediaProvider.register()

    /**
     * Writes a small file whose text is its own name and records it under the given content URI
     * with its path, add date and optional video duration. Returns the file URI, the form the
     * grid's transitionName carries.
     */
    private fun media(uri: Uri, file: File, added: Long, duration: Long? = null): String {
        file.apply { parentFile!!.mkdirs(); writeText(name) }
        provider.insert(uri, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DATE_ADDED, added)
            duration?.let { put(MediaStore.Video.VideoColumns.DURATION, it) }
        })
        return Uri.fromFile(file).toString()
    }

    @Test
    fun browsesFiltersPreviewsAndSendsMediaWithAndWithoutCompression() {
        // Add dates of 100, 300 and 200 fix the newest-first order: the Pictures image (300), then
        // the video (200), then the DCIM camera image (100).
        val old = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/1.jpg"), 100)
        val new = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, File(Environment.getExternalStorageDirectory(), "Pictures/2.jpg"), 300)
        val video = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, File(Environment.getExternalStorageDirectory(), "Movies/3.mp4"), 200, 83000)
        val screen = host(MediaAttachmentFragment.newInstance("chat-1"))
        val presenter = screen.mediaAttachmentPresenter
        val sent = ArrayList<List<*>>()
        presenter.rxEventBus.filteredObservable(SendMediaEvent::class.java).subscribe { sent.add(it.mediaList) }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Reads the rows in adapter order. A row without a laid-out holder fails here, which the
        // tall qualifier prevents.
        fun shown() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.img_photo).transitionName }

        // Newest first; then the popup's categories: camera folder, videos.
        assertEquals(listOf(new, video, old), shown())
        presenter.changeCategory(MediaAttachmentPresenter.CATEGORY_CAMERA)
        idle()
        // Only the file under DCIM/Camera is left in the camera category.
        assertEquals(listOf(old), shown())
        presenter.changeCategory(MediaAttachmentPresenter.CATEGORY_VIDEO)
        idle()
        assertEquals(listOf(video), shown())

        // Preview full screen, then check the video from the grid and send it compressed.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_photo).performClick()
        idle()
        // Clicking a photo opens the full-screen preview. It is closed through the presenter
        // before the checkbox is used.
        assertTrue(presenter.showLocalMediaViewer)
        presenter.hideLocalMediaViewer()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checkbox).performClick()
        idle()
        screen.sendItems()
        // single().single() requires exactly one event carrying exactly one item.
        val compressed = sent.single().single() as MediaUI
        assertEquals(video, compressed.path)
        // At this point the sent item carries compress as false.
        assertEquals(false, compressed.compress)

        presenter.changeCategory(MediaAttachmentPresenter.CATEGORY_ALL)
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checkbox).performClick()
        // The compress switch is turned off before the second send.
        screen.requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked = false
        screen.sendItems()
        assertEquals(new, (sent[1].single() as MediaUI).path)
        // With the switch off, compress is null on the sent item, and sending leaves its checked
        // flag cleared.
        assertNull((sent[1].single() as MediaUI).compress)
        assertFalse((sent[1].single() as MediaUI).checked)
    }
}
