/*
 * Tests the main screen's update offer from sign-in to the installer, and the failure path when
 * the APK cannot be downloaded. Before each test, the cached FileProvider roots are cleared and a
 * newer version is published in the backend settings. After each test, those settings are removed,
 * the user is signed out and the roots are cleared again. acceptTheOffer signs in, opens
 * MainActivity, waits for the dialog and presses its update button. Each test then checks what
 * followed.
 */
package com.renrilor.temes.tenzormessenager.data.apkupdater

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.logOut
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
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

/** The main screen's update check: the stand-in reports version code 68 (the app is 67). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ApkUpdaterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These shared backend properties are what the update check reads; any property a test sets
     * must be removed in takeItBackAndSignOut.
     */
    private val settings = TestBackend.settings
    /**
     * Null until acceptTheOffer signs in, so a test that fails earlier is not logged out.
     */
    private var signedIn: DataManager? = null

    @Before fun offerAnUpdate() {
        // Cleared before the activity starts, so FileProvider resolves its folders against this
        // test's application.
        forgetFileProviderRoots()
        settings.setProperty("backend.apk.versionCode", "68")
    }

    @After fun takeItBackAndSignOut() {
        // Both keys are removed, so a later test neither gets an update offer nor a broken
        // download URL.
        settings.remove("backend.apk.versionCode")
        settings.remove("backend.apk.url")
        signedIn?.let(::logOut)
        forgetFileProviderRoots()
    }

    /** FileProvider keeps the folders of the first app that used it for the whole process; here each test's app has its own. */
    private fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Opens the main screen and takes the update it offers. */
    private fun acceptTheOffer(phone: String): MainActivity {
        signedIn = signIn(phone)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Re-queried on each call. The offer is the showing AlertDialog whose positive button
        // reads text_update; other dialogs are ignored.
        val offer = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == app.getString(R.string.text_update) } }
        // The check runs asynchronously after the activity starts, so the dialog may appear some
        // time after setup.
        waitFor("the update offer") { offer() != null }
        // Pressing the positive button starts the download.
        offer()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        // Each test signs in with its own phone number.
        val activity = acceptTheOffer("+15550140001")

        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor("the installer") { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_INSTALL_PACKAGE }
        val install = shadowOf(activity).nextStartedActivity
        // The same APK is fetched straight from the backend, to compare against the saved file
        // byte for byte.
        val served = OkHttpClient().newCall(Request.Builder().url(TestBackend.backend.mediaUrl() + "/download/apk").build()).execute().body()!!.bytes()
        // The installer is given a file named after the offered version code.
        assertEquals("68.apk", install.data!!.lastPathSegment)
        // The file is looked up in the folder ApkUpdater creates for updates, under the same name.
        assertArrayEquals(served, File(ApkUpdater().createParentUpdateFolderHierarchy(), "68.apk").readBytes())
        // Masked, so other flags may be set as well; only the read grant is required.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun aFailedDownloadIsReportedAndNothingIsInstalled() {
        // Points the download at a path the backend does not serve, so the download fails after
        // the offer is accepted.
        settings.setProperty("backend.apk.url", TestBackend.backend.mediaUrl() + "/download/missing")
        val activity = acceptTheOffer("+15550140002")

        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        // The failure is reported as a toast.
        assertEquals("File not found.", ShadowToast.getTextOfLatestToast())
        // takeIf turns any started activity other than the installer into null, so only an install
        // intent fails this check.
        assertNull(shadowOf(activity).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_INSTALL_PACKAGE })
    }
}
