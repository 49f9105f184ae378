/*
 * Checks the attachment panel that shows either the media picker or the file manager in its child
 * container. Clicking a menu row swaps the child, and switching back to files reuses the same file
 * manager instance. The file manager's back arrow calls onAdditionalClose once and returns the
 * panel to the media picker. The panel is shown with host under MediaTestApp, whose io and main
 * schedulers run work in place. idle drains the main looper after each click so fragment
 * transactions finish.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class)
class MediaAdditionalFragmentTest {
    @After
    fun resetSchedulers() {
        // MediaTestApp installs these scheduler hooks; resetting them here keeps them out of other
        // test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun switchesBetweenMediaAndFilesAndClosesFromTheOpenPanel() {
        // Counts onAdditionalClose calls so the test can check the listener fires exactly once.
        var closed = 0
        val panel = host(MediaAdditionalFragment.newInstance("chat-1").apply {
            onAdditionalFragmentClickListener = object : MediaAdditionalFragment.OnAdditionalFragmentClickListener {
                override fun onAdditionalClose() { closed++ }
            }
        })
        fun shown() = panel.childFragmentManager.findFragmentById(R.id.container_additional)
        // The media picker is the child shown when the panel first opens.
        assertTrue(shown() is MediaAttachmentFragment)

        // The menu row shows Files first, then Media.
        val menu = panel.requireView().findViewById<View>(R.id.card_container).findViewById<RecyclerView>(R.id.recycler_items)
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val files = shown() as FileManagerFragment
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(shown() is MediaAttachmentFragment)
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // Compares identity, not type, so the test checks that the earlier file manager is reused
        // rather than rebuilt.
        assertTrue(shown() === files)

        // Hiding the sheet (its back arrow) closes the panel, which is reset to Media for next time.
        files.requireView().findViewById<View>(R.id.img_back).performClick()
        idle()
        assertEquals(1, closed)
        // After closing, the media picker is in the container again.
        assertTrue(shown() is MediaAttachmentFragment)
    }
}
