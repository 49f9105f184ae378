/*
 * Hosts the login flow in a full-screen activity that stacks LoginFragment and SmsFragment in one
 * container and watches the back stack. onCreate installs the first fragment, registers the back
 * stack listener and, 1.5 s later, asks for storage permissions on the main thread; onDestroy
 * cancels that pending request. Back presses are filtered by the name of the top back stack entry,
 * and an empty back stack finishes the activity. Activity results go to LoginFragment, and the
 * presenter can close the activity through activityDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Slide
import android.transition.Visibility
import android.view.Gravity
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseActivity
import com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsFragment

class LoginActivity : BaseActivity(),
    LoginView, ActivityCompat.OnRequestPermissionsResultCallback,
    FragmentManager.OnBackStackChangedListener {

    /**
     * Filled by the generated presenters binder, which assigns a new LoginPresenter.
     */
    @InjectPresenter
    lateinit var presenter: LoginPresenter

    /**
     * Main-looper handler and one shared Runnable instance, so onDestroy can remove exactly the
     * callback posted here.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val requestRunnable = Runnable { requestPermissions() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_login)
        setupWindowAnimations()
        setFirstFragment()
        supportFragmentManager.addOnBackStackChangedListener(this)
        // Waits 1500 ms; if the activity is destroyed first, onDestroy removes the callback and no
        // permission dialog appears.
        handler.postDelayed(requestRunnable, 1500)
    }

    override fun onDestroy() {
        handler.removeCallbacks(requestRunnable)
        super.onDestroy()
    }

    /**
     * With one entry, the initial LoginFragment, the task goes to the background instead of
     * popping, since popping would empty the stack and finish the activity. With more entries, a
     * top SmsFragment entry is popped only when that fragment is absent or its blockButtonBack is
     * false. A top entry named LoginFragment's class name plus "_" is never popped here. Any other
     * top entry, or an empty stack, gets the default behavior.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val count = fragmentManager.backStackEntryCount
        if (count == 1) {
            moveTaskToBack(true)
        } else {
            if (count > 0) {
                val entry = fragmentManager
                    .getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
                val nameBackStack = entry.name
                if (nameBackStack != SmsFragment::class.java.name
                    && nameBackStack != LoginFragment::class.java.name + "_"
                ) {
                    super.onBackPressed()
                } else {
                    val fragment = supportFragmentManager
                        .findFragmentByTag(SmsFragment::class.java.name) as? SmsFragment
                    if ((fragment == null || !fragment.blockButtonBack)
                        && nameBackStack != LoginFragment::class.java.name + "_"
                    ) {
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Runs after every back stack change, so popping the last entry closes the activity.
     */
    override fun onBackStackChanged() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount == 0) {
            finish()
        }
    }

    /**
     * Throws if no fragment carries the LoginFragment tag, so results may only arrive while it is
     * attached. The fragment sees the result before the base class does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val loginFragment = supportFragmentManager
            .findFragmentByTag(LoginFragment::class.java.name)
            ?: throw NullPointerException("LoginFragment is not in fragment stack")
        loginFragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_READ_STATE) {
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && permissions[i] != Manifest.permission.READ_CONTACTS
                    ) {
                        break
                    }
                }
            }
        }
    }

    override fun useDeviceLanguage(): Boolean {
        return true
    }

    /**
     * Reached from the presenter through LoginView to close this screen.
     */
    override fun activityDestroy() {
        finish()
    }

    private fun setupWindowAnimations() {
        // Exit slides out toward the left edge and enter slides in from the right, each over 400
        // ms.
        window.exitTransition = buildReenterTransition()
        window.enterTransition = buildEnterTransition()
    }

    private fun buildEnterTransition() : Visibility {
        val slide = Slide()
        slide.duration = 400L
        slide.slideEdge = Gravity.RIGHT
        return slide
    }

    private fun buildReenterTransition() : Visibility {
        val slide = Slide()
        slide.duration = 400L
        slide.slideEdge = Gravity.LEFT
        return slide
    }

    /**
     * Skips the transaction when a fragment with this tag already exists, for example one restored
     * after recreation, so no second copy is stacked. The entry name is the class name, and
     * onBackPressed treats that lone entry as the first screen.
     */
    private fun setFirstFragment() {
        val fragment = supportFragmentManager
            .findFragmentByTag(LoginFragment::class.java.name)
        if (fragment == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.frame_fragment_container,
                    LoginFragment.newInstance(),
                    LoginFragment::class.java.name
                )
                .addToBackStack(LoginFragment::class.java.name)
                .commit()
        }
    }

    /**
     * Requests only permissions not yet granted, and asks for WRITE_EXTERNAL_STORAGE only on API
     * 29 (Q) or lower. For example, on API 30 with read denied, the list holds just
     * READ_EXTERNAL_STORAGE. If nothing is missing, no dialog is shown.
     */
    private fun requestPermissions() {
        val readExternalStorage = ActivityCompat.checkSelfPermission(
            this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        val writeExternalStorage = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)

        if (readExternalStorage || writeExternalStorage) {
            val list = ArrayList<String>()
            if (readExternalStorage)
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (writeExternalStorage)
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // The answer comes back through onRequestPermissionsResult with REQUEST_READ_STATE.
            ActivityCompat.requestPermissions(
                this,
                list.toTypedArray(),
                REQUEST_READ_STATE
            )
        }
    }

    companion object {
        const val BUNDLE_KEY_START_COUNTRY = "BUNDLE_KEY_START_COUNTRY"
        const val BUNDLE_KEY_START_COUNTRIES = "BUNDLE_KEY_START_COUNTRIES"
        const val BUNDLE_KEY_SELECTED_COUNTRY = "BUNDLE_KEY_SELECTED_COUNTRY"
        const val REQUEST_CODE_COUNTRY = 4
        const val REQUEST_READ_STATE = 5
        /**
         * Stores the start country and the country list in the intent under the two
         * BUNDLE_KEY_START keys.
         */
        fun newIntent(context: Context,
                      countryUI: CountryUI,
                      countries: ArrayList<CountryUI>) : Intent {
            return Intent(context, LoginActivity::class.java).apply {
                putExtra(BUNDLE_KEY_START_COUNTRY, countryUI)
                putExtra(BUNDLE_KEY_START_COUNTRIES, countries)
            }
        }

        /**
         * Plain intent with no extras.
         */
        fun newIntent(context: Context) : Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
