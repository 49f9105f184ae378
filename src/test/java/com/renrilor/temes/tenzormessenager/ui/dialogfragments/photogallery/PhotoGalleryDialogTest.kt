/*
 * Drives PhotoGalleryDialog in a bare AppCompatActivity and records what it reports through
 * OnSetImageResource. One test registers a photo file in the media store, taps it in the
 * recent-photo strip, and expects its file URI, then the close callback, and the dialog gone. The
 * other opens the camera entry twice, once with no result data and once with an empty intent. In
 * both cases the file the camera wrote must come back as the selection.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.DeviceMediaProvider
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.idle
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class)
class PhotoGalleryDialogTest {
    @After
    fun resetSchedulers() {
        // Clears any Rx scheduler hooks installed during the run, so they do not carry over into
        // later tests.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun picksARecentPhotoFromTheStrip() {
        // The photo exists on disk and is registered in the media store with its path and a date
        // added, so the strip has one entry to show.
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/1.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        DeviceMediaProvider.register().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DATA, photo.path); put(MediaStore.MediaColumns.DATE_ADDED, 1L) })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = ArrayList<String>()
        val dialog = PhotoGalleryDialog.newInstance().apply {
            onSetImage = object : PhotoGalleryDialog.OnSetImageResource {
                override fun onPhotoSelected(url: String) { picked.add(url) }
                override fun onClose() { picked.add("closed") }
            }
        }
        dialog.show(activity.supportFragmentManager, PhotoGalleryDialog::class.java.name)
        // Runs pending work so the strip is filled before its first holder is looked up; a null
        // holder means it was not filled.
        idle()

        val strip = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_photo)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The selection is reported before the close, and the dialog dismisses itself after a
        // pick.
        assertEquals(listOf(Uri.fromFile(photo).toString(), "closed"), picked)
        assertFalse(dialog.isAdded)
    }

    // Camera apps answer with no data or, some of them, with an empty intent.
    @Test
    fun takesAPhotoWithTheCamera() {
        takePhotoWithTheCamera(null)
        takePhotoWithTheCamera(Intent())
    }

    private fun takePhotoWithTheCamera(data: Intent?) {
        val app = RuntimeEnvironment.getApplication()
        // As on a device, the public folders (Pictures, DCIM...) lie in the shared storage's root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // A camera feature, the CAMERA permission and an activity answering ACTION_IMAGE_CAPTURE
        // are set up so the camera entry can launch a capture for a result.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = ArrayList<String>()
        val dialog = PhotoGalleryDialog.newInstance().apply {
            onSetImage = object : PhotoGalleryDialog.OnSetImageResource {
                override fun onPhotoSelected(url: String) { picked.add(url) }
                override fun onClose() {}
            }
        }
        dialog.show(activity.supportFragmentManager, PhotoGalleryDialog::class.java.name)
        idle()

        // The camera entry is found by its visible label, searched through all of the table's
        // views.
        dialog.requireView().findViewById<TableLayout>(R.id.tableLayout).withText(app.getString(R.string.menu_camera))!!.performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes the photo where it was asked to, and returns no data.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Removing the /external/ prefix from the output URI's path leaves a path relative to the
        // storage root, where the fake camera writes a single byte.
        File(Environment.getExternalStorageDirectory(), output.path!!.removePrefix("/external/")).writeBytes(byteArrayOf(1))
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, data)
        idle()
        assertEquals(1, picked.size)
        // A length of 1 shows the reported path is the very file the camera wrote, whatever the
        // returned intent held.
        assertTrue(File(picked[0]).length() == 1L)
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; returns
     * null when no view matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }
}
