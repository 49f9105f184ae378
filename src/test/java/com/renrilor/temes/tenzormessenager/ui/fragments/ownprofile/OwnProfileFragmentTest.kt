/*
 * Robolectric tests of the own-profile tab. Each test first signs a new phone in through the
 * SettingsTest setup, then opens the main screen on that tab with SettingsTestApp.openOwnProfile.
 * It clicks views and checks one of two things: the presenter's globalSetting, or which fragment
 * the activity's container holds. After each click that posts work, the test idles the main
 * looper, because results reach the screens through it.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class OwnProfileFragmentTest : SettingsTest() {

    @Test
    fun switchesTurnNotificationsAndMobileDataDownloadOnAndOff() {
        val (_, tab) = SettingsTestApp.openOwnProfile()
        val setting = tab.ownProfilePresenter.globalSetting
        val notifications = tab.requireView().findViewById<SwitchCompat>(R.id.switch_enable)
        val mobileData = tab.requireView().findViewById<SwitchCompat>(R.id.switch_enable_auto)
        // The values before the clicks are recorded so that the asserts check a flip relative to
        // whatever was stored, not a fixed default.
        val notificationsBefore = setting.enableNotification
        val mobileDataBefore = setting.enable3gAutoDownload

        notifications.performClick()
        mobileData.performClick()
        assertEquals(!notificationsBefore, setting.enableNotification)
        assertEquals(!mobileDataBefore, setting.enable3gAutoDownload)

        // A second click must restore the first value, which shows the switch toggles both ways
        // rather than only setting one state.
        mobileData.performClick()
        assertEquals(mobileDataBefore, setting.enable3gAutoDownload)
    }

    @Test
    fun rowsOpenTheSettingsScreensOverTheTabs() {
        val (activity, tab) = SettingsTestApp.openOwnProfile()
        // Each row id maps to the fragment class it should put over the tabs; the language and
        // sound rows both expect BaseSettingsFragment.
        val screens = mapOf(R.id.txt_edit_profile to SettingsFragment::class.java, R.id.txt_language to BaseSettingsFragment::class.java,
            R.id.txt_group_sound to BaseSettingsFragment::class.java, R.id.txt_data_and_storage to DataAndStorageFragment::class.java)
        for ((row, screen) in screens) {
            tab.requireView().findViewById<TextView>(row).performClick()
            // The fragment transaction is only committed once the looper runs, so the container is
            // read after idling.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_container)!!::class.java)
            // Popping synchronously puts the tab back before the next row is clicked.
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    @Test
    fun logoutClearsLocalDataAndReturnsToTheWelcomeScreen() {
        val (activity, tab) = SettingsTestApp.openOwnProfile()
        val setting = tab.ownProfilePresenter.globalSetting

        tab.requireView().findViewById<TextView>(R.id.txt_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(setting.profileId)
        assertNull(setting.accessToken)
        // The Welcome screen must be the next activity started, and the main activity must finish
        // instead of staying on the back stack.
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
