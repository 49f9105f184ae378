/*
 * Checks that the data-and-storage settings screen shows the size of each media folder and of the
 * cache, and clears one of them on request. Before each test a session signs in and both storage
 * permissions are granted. The test writes files of known byte counts into the media folders or
 * the cache directory, then opens the screen through openRow. It compares each row's size text
 * with AndroidUtil.formatFileSize of the expected count. Clearing is a row click followed by the
 * snackbar's action. The main looper is idled around each step so posted list updates and the
 * snackbar are in place. The Rx plugins are reset after each test.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.openRow
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.withText
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class DataAndStorageFragmentTest {
    /**
     * A getter, so the current application is fetched on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        SettingsTestApp.signIn()
        // Grants both storage permissions on the shadow application up front, so the screen runs
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun resetSchedulers() {
        // Scheduler hooks are process-wide, so they are cleared here to keep one test's hooks out
        // of the next.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Row labels are looked up the way the app gets them, by key plus resource id, so withText
     * matches the shown text.
     */
    private fun images() = LocaleController().getStringInternal("text_clear_images", R.string.text_clear_images)
    private fun video() = LocaleController().getStringInternal("text_clear_video", R.string.text_clear_video)
    private fun cache() = LocaleController().getStringInternal("text_clear_cache", R.string.text_clear_cache)

    /**
     * Creates the folder if it is missing and writes a zero-filled file named after its size. For
     * example, put(images, 2048) writes f2048 holding 2048 bytes; a second call with the same size
     * overwrites it.
     */
    private fun put(folder: File, bytes: Int) = File(folder.apply { mkdirs() }, "f$bytes").writeBytes(ByteArray(bytes))

    /** The size shown on the row named name, and the row. */
    private fun row(screen: DataAndStorageFragment, name: String): Pair<String, View> {
        // Runs pending main-thread work first, so sizes computed and posted after opening or
        // clearing are already shown.
        shadowOf(Looper.getMainLooper()).idle()
        // withText finds the label view, and its parent is the whole row, whose txt_picked holds
        // the size text.
        val row = screen.requireView().findViewById<View>(R.id.recycler_settings).withText(name)!!.parent as View
        return row.findViewById<TextView>(R.id.txt_picked).text.toString() to row
    }

    private fun confirm(screen: DataAndStorageFragment) {
        shadowOf(Looper.getMainLooper()).idle()
        // The snackbar's action button is found from the window's decor view and clicked to
        // confirm; idling afterwards lets the clearing and the refreshed sizes land.
        screen.requireActivity().window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsSizesPerMediaTypeAndClearsOneType() {
        // The folder path is nullable, and !! fails the test if no folder can be made.
        val images = File(TransferUtils.createParentMediaFolderHierarchy(MessageType.IMAGE)!!)
        put(images, 2048)
        put(File(TransferUtils.createParentMediaFolderHierarchy(MessageType.VIDEO)!!), 1000)
        val screen = openRow(R.id.txt_data_and_storage).second as DataAndStorageFragment

        // Images hold 2048 bytes and video 1000, so matching both rows shows that each row counts
        // only its own folder.
        assertEquals(AndroidUtil.formatFileSize(2048), row(screen, images()).first)
        assertEquals(AndroidUtil.formatFileSize(1000), row(screen, video()).first)

        row(screen, images()).second.performClick()
        confirm(screen)
        // After clearing images, the folder itself is gone and its row reads the formatted zero,
        // while the video row still reads 1000.
        assertFalse(images.exists())
        assertEquals(AndroidUtil.formatFileSize(0), row(screen, images()).first)
        assertEquals(AndroidUtil.formatFileSize(1000), row(screen, video()).first)
    }

    @Test
    fun showsAndClearsTheCache() {
        put(File(app.cacheDir, "glide"), 3000)
        val screen = openRow(R.id.txt_data_and_storage).second as DataAndStorageFragment
        // The expected size is measured over the whole cacheDir rather than taken as 3000, since
        // the cache may hold other files besides the one written here.
        assertEquals(AndroidUtil.formatFileSize(TransferUtils.getFolderSize(app.cacheDir)), row(screen, cache()).first)

        row(screen, cache()).second.performClick()
        confirm(screen)
        assertFalse(File(app.cacheDir, "glide").exists())
        assertEquals(AndroidUtil.formatFileSize(0), row(screen, cache()).first)
    }
}
