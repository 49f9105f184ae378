/*
 * Drives the login flow through the real activities against a local back end. The welcome activity
 * must forward to login. The test types a number, presses send, confirms it in an alert dialog and
 * denies any phone permission requests, then waits for the SMS fragment.
 * TestBackend.backend.lastCode reads the code the back end issued for a number, so tests can enter
 * the right code or a wrong one. The outcome is read from the info text, toasts, the next started
 * activity and the settings a fresh WelcomePresenter sees.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Login against the back-end stand-in: welcome, phone and country, code by SMS or call, device registration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LoginJobsTest {

    /** What every device has and Robolectric leaves unset; the code sends it as the device's key. */
    @Before
    fun androidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun openLogin(): LoginActivity {
        // The welcome screen must start the login activity, which the next line checks by class
        // name. Its intent is then passed to buildActivity, so the login screen gets the same
        // extras.
        val next = shadowOf(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // The adapter may be null before loading, which counts as 0. The wait ends only once more
        // than one country is listed.
        waitFor("the countries") { (login.findViewById<Spinner>(R.id.spinner_countries).adapter?.count ?: 0) > 1 }
        return login
    }

    private fun send(login: LoginActivity, phone: String) {
        login.findViewById<TextInputEditText>(R.id.edt_phone).setText(phone)
        // The button click is what runs the length checks and, on success, the number confirmation
        // dialog.
        login.findViewById<View>(R.id.btn_send).performClick()
    }

    /** Confirms the number and denies the phone prompts that follow, if any. */
    private fun confirm(login: LoginActivity) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs two rounds. Each round idles the main looper so pending dialogs and permission
        // requests run, then denies the latest request if it asks for phone state or call log. A
        // round that finds no request does nothing.
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            val r = shadowOf(login).lastRequestedPermission ?: return@repeat
            if (r.requestedPermissions.any { it == Manifest.permission.READ_PHONE_STATE || it == Manifest.permission.READ_CALL_LOG })
                // Every permission in the request is answered as denied, using the request's own
                // code so the activity can match the answer to its call.
                login.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
    }

    private fun smsScreen(login: LoginActivity): SmsFragment {
        // Waits until the fragment, tagged with its class name, exists and has a view. Both a
        // missing fragment and one without a view keep the wait going.
        waitFor("the SMS screen") { (login.supportFragmentManager.findFragmentByTag(SmsFragment::class.java.name) as? SmsFragment)?.view != null }
        return login.supportFragmentManager.findFragmentByTag(SmsFragment::class.java.name) as SmsFragment
    }

    private fun info(sms: SmsFragment) = sms.requireView().findViewById<TextView>(R.id.txt_info).text.toString()

    @Test
    fun withoutAProfileTheLoginScreenListsCountriesWithTheDetectedOneSelected() {
        val login = openLogin()
        val spinner = login.findViewById<Spinner>(R.id.spinner_countries)
        // Robolectric's default locale is en-US, so the detected country is US.
        assertEquals("US", (spinner.selectedItem as CountryUI).countryCode)
    }

    @Test
    fun aNumberGetsItsCodeBySmsWhenCallsMayNotBeRead() {
        val login = openLogin()
        // Spaces in the typed number are accepted. The back end records the code under the digits
        // alone, prefixed with the country code 1.
        send(login, "555 010 1001")
        confirm(login)
        val sms = smsScreen(login)
        assertNotNull(TestBackend.backend.lastCode("15550101001"))
        // The info text is formatted with the national number only, without the country code.
        assertEquals(login.getString(R.string.text_verification_code_sms, "5550101001"), info(sms))
    }

    @Test
    fun aNumberGetsItsCodeByCallWhenCallsMayBeRead() {
        // Both permissions are granted before the screen opens. The flow then reports a
        // verification call instead of an SMS, as the info text shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        val login = openLogin()
        send(login, "5550101002")
        confirm(login)
        val sms = smsScreen(login)
        assertNotNull(TestBackend.backend.lastCode("15550101002"))
        assertEquals(login.getString(R.string.text_verification_code_call, "5550101002"), info(sms))
    }

    @Test
    fun anEmptyOrShortNumberIsRefused() {
        val login = openLogin()
        send(login, "")
        // An empty field gives the zero-length message.
        assertEquals(login.getString(R.string.err_phone_length_zero), ShadowToast.getTextOfLatestToast())
        send(login, "55501")
        // Five digits give the too-short message, formatted with 7.
        assertEquals(String.format(login.getString(R.string.err_phone_length_short), 7), ShadowToast.getTextOfLatestToast())
        // Neither refused attempt may open the SMS screen.
        assertNull(login.supportFragmentManager.findFragmentByTag(SmsFragment::class.java.name))
    }

    @Test
    fun theRightCodeRegistersTheDeviceAndOpensTheMainScreen() {
        val login = openLogin()
        send(login, "5550101003")
        confirm(login)
        val sms = smsScreen(login)
        // Only the code is entered; no button is pressed. Filling the pin field is enough to
        // submit it.
        sms.requireView().findViewById<TextView>(R.id.edt_pin_entry).text = TestBackend.backend.lastCode("15550101003")
        waitFor("the main screen") { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // A fresh WelcomePresenter reads the stored global settings, which shows that the profile
        // id and phone number were saved.
        assertNotNull(WelcomePresenter().globalSetting.profileId)
        // Only digits are compared, so a + or spaces in the stored number do not matter.
        assertEquals("15550101003", WelcomePresenter().globalSetting.phoneNumber?.filter { it.isDigit() })
        waitFor("the login screen to close") { login.isFinishing }
    }

    @Test
    fun aWrongCodeShowsTheError() {
        val login = openLogin()
        send(login, "5550101004")
        confirm(login)
        val sms = smsScreen(login)
        // Builds a code that always differs from the issued one: add 1, wrap at 100000, and pad to
        // five digits. For example, 99999 becomes 00000 and 00042 becomes 00043.
        val wrong = ((TestBackend.backend.lastCode("15550101004").toInt() + 1) % 100000).toString().padStart(5, '0')
        sms.requireView().findViewById<TextView>(R.id.edt_pin_entry).text = wrong
        // The expected text is a literal, not a string resource.
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Wrong confirmation code." }
        sms.requireView().findViewById<TextView>(R.id.edt_pin_entry).text = "12"
        // Two digits are submitted with the next button. They are refused on the device with the
        // length message formatted with 5.
        sms.requireView().findViewById<View>(R.id.btn_next).performClick()
        assertEquals(String.format(login.getString(R.string.err_pin_code_length_wrong), 5), ShadowToast.getTextOfLatestToast())
        // Neither wrong attempt may store a profile.
        assertNull(WelcomePresenter().globalSetting.profileId)
    }

    @Test
    fun aNewCodeCanBeRequestedAfterTheTimer() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on this TestScheduler, so time only moves
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val login = openLogin()
        send(login, "5550101005")
        confirm(login)
        val view = smsScreen(login).requireView()
        val resend = view.findViewById<View>(R.id.btn_request_sms)
        // Advances one second at a time and drains the main looper after each step, so every
        // per-second update reaches the views.
        fun tick(seconds: Int) = repeat(seconds) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
        tick(30)
        assertEquals(View.GONE, resend.visibility)
        // After 30 ticks the counter reads 30 and the resend button is still hidden.
        assertEquals("30", view.findViewById<TextView>(R.id.txt_request_sms_timer).text.toString())
        tick(31)
        // After 31 more ticks, 61 in all, the resend button is visible.
        assertEquals(View.VISIBLE, resend.visibility)
        val first = TestBackend.backend.lastCode("15550101005")
        resend.performClick()
        waitFor("the timer to restart") { resend.visibility == View.GONE }
        // The resend must issue a different code from the first request.
        assertNotEquals(first, TestBackend.backend.lastCode("15550101005"))
    }
}
