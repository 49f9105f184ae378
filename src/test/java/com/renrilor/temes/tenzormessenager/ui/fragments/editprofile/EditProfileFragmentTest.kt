/*
 * Tests editing another user's profile. editDriver seeds a viewer with a given role and a driver
 * on the shared back end, then signs in as the viewer and launches MainActivity. It pushes a
 * ProfileFragment for the driver into the main container and fires the toolbar's edit action to
 * reach EditProfileFragment. Tests then act on that screen and check toasts, view visibility and
 * the driver's profile as reloaded through the data manager. The main looper is idled after each
 * step. Every phone comes from a counter in the companion object, because seeded profiles persist
 * across tests.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class EditProfileFragmentTest {
    /**
     * A getter that builds a new OwnProfilePresenter on each access and returns its dataManager.
     */
    private val dataManager get() = OwnProfilePresenter().dataManager

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * seq is incremented before formatting and padded to four digits, so the first call gives
     * "79007770001" and the next "79007770002".
     */
    private fun phone() = "7900777" + "%04d".format(++seq)
    private fun string(key: String, id: Int) = LocaleController().getStringInternal(key, id)

    /** Signs in as a profile of type viewer and opens the edit screen of a new driver from the driver's profile. */
    private fun editDriver(viewer: String): Pair<String, EditProfileFragment> {
        val me = phone()
        // The viewer is seeded with the requested role before signing in, so the session has that
        // role.
        SettingsTestApp.backend.seedProfile(me, "Me", viewer, null)
        SettingsTestApp.signIn(me)
        val driverId = SettingsTestApp.backend.seedProfile(phone(), "Bob", "driver", null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.frame_fragment_container, ProfileFragment.newInstance(await(dataManager.getAndUpdateUserProfile(driverId))))
            .addToBackStack(null).commit()
        idle()
        val profile = activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_container)!!
        // performIdentifierAction fires the edit menu item as a tap would, which should replace
        // the profile with the edit screen.
        profile.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_edit, 0)
        idle()
        // Returns the driver's id, used to reload him later, along with the edit screen now in the
        // container.
        return driverId to activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_container) as EditProfileFragment
    }

    @Test
    fun anAdminRenamesAUserAndSendsAnSmsInvite() {
        val (driverId, screen) = editDriver("admin")
        screen.requireView().findViewById<EditText>(R.id.edt_name).setText("Bobby")
        screen.requireView().findViewById<View>(R.id.btn_save).performClick()
        idle()
        assertEquals(string("text_profile_updated", R.string.text_profile_updated), ShadowToast.getTextOfLatestToast())
        // Reloading from the server shows that the rename was saved, not just shown in the field.
        assertEquals("Bobby", await(dataManager.getAndUpdateUserProfile(driverId)).name)
        // Once saved, the save button is expected to be disabled.
        assertEquals(false, screen.requireView().findViewById<View>(R.id.btn_save).isEnabled)

        screen.requireView().findViewById<View>(R.id.txt_send_sms).performClick()
        idle()
        assertEquals(string("txt_send_sms_response", R.string.txt_send_sms_response), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAdminDeletesAUser() {
        val (driverId, screen) = editDriver("admin")
        val activity = screen.requireActivity()
        screen.requireView().findViewById<View>(R.id.img_delete).performClick()
        idle()
        // Deletion is confirmed through the snackbar's action, which is found from the window's
        // decor view.
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()

        // After deletion the profile still loads but has active set to false.
        assertFalse(await(dataManager.getAndUpdateUserProfile(driverId)).active)
        // The edit screen is looked up by its class-name tag and must no longer be in the fragment
        // manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag(EditProfileFragment::class.java.name))
    }

    @Test
    fun anEmptyNameIsRefused() {
        val (_, screen) = editDriver("admin")
        screen.requireView().findViewById<EditText>(R.id.edt_name).setText("")
        screen.requireView().findViewById<View>(R.id.btn_save).performClick()
        // No idle here: the empty-name refusal toast is expected straight from the click.
        assertEquals(string("err_empty_fields", R.string.err_empty_fields), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aColumnedUserMayDeleteAndInviteDrivers() {
        // A viewer with the role "columned" is expected to see both the delete icon and the SMS
        // invite for a driver.
        val (_, screen) = editDriver("columned")
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.img_delete).visibility)
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.txt_send_sms).visibility)
    }

    companion object {
        /** Numbers handed out so far: the back end outlives each test, so no two tests may seed the same phone. */
        private var seq = 0
    }
}
