/*
 * Robolectric tests of the profile settings screen. They cover editing and saving the name and
 * phone, rejecting a blank name, picking, cropping and uploading an avatar and then previewing it,
 * and logging out through a long press. Each test opens the screen with openRow and takes the
 * SettingsFragment from the second element of the returned pair. It then drives the views and runs
 * the main looper with idle() so posted work finishes. Finally it checks the presenter's
 * globalSetting, and the profile that dataManager returns through await.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib.CropView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTest
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.openRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class SettingsFragmentTest : SettingsTest() {
    /**
     * A custom getter, so each access builds a new OwnProfilePresenter and takes its dataManager;
     * the tests use it only to read back the profile and compare it with what the screen saved.
     */
    private val dataManager get() = OwnProfilePresenter().dataManager

    /**
     * Runs the tasks already queued on the main looper, so work posted by clicks, menu actions and
     * callbacks has run before the next step or assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The toolbar's edit action: the first press starts editing, the second saves. */
    private fun edit(screen: SettingsFragment) {
        // Invokes the menu item by id directly, without the toolbar being laid out or the item
        // being shown on screen.
        screen.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_edit, 0)
        idle()
    }

    @Test
    fun editsTheNameAndPhoneAndSavesThemOnTheServer() {
        val screen = openRow(R.id.txt_edit_profile).second as SettingsFragment
        val setting = screen.settingsPresenter.globalSetting
        // Keeps the stored number and changes only its last character to 9, so the length stays
        // the same; for example 79001234567 becomes 79001234569.
        val phone = setting.phoneNumber!!.dropLast(1) + "9"
        edit(screen)
        screen.requireView().findViewById<EditText>(R.id.edt_name).setText("Nina")
        screen.requireView().findViewById<EditText>(R.id.edt_phone).setText(phone)
        // The second press saves both fields that were typed while editing.
        edit(screen)

        assertEquals("Nina", setting.nickName)
        assertEquals("Nina", await(dataManager.getMyProfile()).name)
        assertEquals(phone, await(dataManager.getMyProfile()).phone)
        // A disabled name field shows that the screen left editing mode after the save succeeded.
        assertFalse(screen.requireView().findViewById<EditText>(R.id.edt_name).isEnabled)
    }

    @Test
    fun anEmptyNameIsNotSaved() {
        val screen = openRow(R.id.txt_edit_profile).second as SettingsFragment
        edit(screen)
        // Only spaces: the test expects these to be rejected with the zero-length error, as if the
        // name were empty.
        screen.requireView().findViewById<EditText>(R.id.edt_name).setText("  ")
        edit(screen)

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_nickname_length_zero), ShadowToast.getTextOfLatestToast())
        // After the rejected save the field stays enabled, so the user is still in editing mode
        // and can correct the name.
        assertTrue(screen.requireView().findViewById<EditText>(R.id.edt_name).isEnabled)
    }

    @Test
    fun picksCropsAndUploadsAnAvatarThenShowsItFullScreen() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        // Writes a real 200x200 PNG into the app's files directory, so the path handed to the
        // gallery callback can be decoded.
        photo.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = openRow(R.id.txt_edit_profile).second as SettingsFragment
        val setting = screen.settingsPresenter.globalSetting
        edit(screen)
        screen.requireView().findViewById<EditText>(R.id.edt_name).setText("Nina")
        screen.requireView().findViewById<View>(R.id.circle_image_avatar).performClick()
        idle()
        // The gallery is looked up by its class name as tag in the fragment's own fragment
        // manager; its onSetImage callback stands for the user choosing a photo.
        val gallery = screen.requireFragmentManager().findFragmentByTag(PhotoGalleryDialog::class.java.name) as PhotoGalleryDialog
        gallery.onSetImage!!.onPhotoSelected(photo.path)
        idle()
        // The crop dialog is found in the activity's support fragment manager, not in the fragment
        // manager the gallery was found in.
        val crop = screen.requireActivity().supportFragmentManager.findFragmentByTag(CropPhotoFragment::class.java.name) as CropPhotoFragment
        val cropView = crop.requireView().findViewById<CropView>(R.id.crop_view)
        val end = System.currentTimeMillis() + 10_000
        // Polls every 10 ms for at most 10 seconds until the crop view holds a bitmap, idling the
        // main looper on each pass so work posted back to it can run.
        while (cropView.imageBitmap == null && System.currentTimeMillis() < end) { Thread.sleep(10); idle() }
        crop.requireView().findViewById<View>(R.id.txt_apply).performClick()
        idle()
        // This press ends editing and saves, which includes the cropped avatar.
        edit(screen)

        val avatar = setting.avatarUrl
        assertNotNull(avatar)
        // The avatar URL stored locally must be the one the server now has for the profile.
        assertEquals(avatar, await(dataManager.getMyProfile()).avatar)

        // Outside editing mode, a click on the avatar opens the full-screen preview instead of the
        // gallery.
        screen.requireView().findViewById<View>(R.id.circle_image_avatar).performClick()
        idle()
        assertTrue(screen.settingsPresenter.showPreview)
        // Only a key-down event for BACK is dispatched, and the test expects that alone to close
        // the preview.
        screen.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(screen.settingsPresenter.showPreview)
    }

    @Test
    fun aLongPressOnLogOutAsksAndThenLogsOutToTheLoginScreen() {
        // The pair gives the hosting activity too, which is needed to see which activity it
        // starts.
        val (activity, screen) = openRow(R.id.txt_edit_profile)
        val setting = (screen as SettingsFragment).settingsPresenter.globalSetting
        // A long press on the logout row asks for confirmation in an AlertDialog; pressing its
        // positive button confirms.
        screen.requireView().findViewById<View>(R.id.relative_content_logout).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Logging out clears the stored profile id.
        assertNull(setting.profileId)
        // nextStartedActivity returns the intent the activity started and removes it from the
        // shadow's queue.
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // The fresh main screen leads a logged-out user on through the welcome screen to login.
        val fresh = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // Runs the work the new main screen posts during setup, after which it should have started
        // the welcome screen.
        idle()
        val welcome = shadowOf(fresh).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        // Setting up the welcome screen from its intent should in turn start the login screen.
        val login = shadowOf(Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
    }
}
