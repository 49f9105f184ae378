package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import android.os.Looper
import backend.Backend
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn as signInPhone
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app pointed at the back-end stand-in through its own server setting (as TestActivity does),
 * with the io scheduler run in place so each step's network call is done when it returns (results
 * still reach the screens through the main looper).
 */
class SettingsTestApp : App() {
    override fun onCreate() {
        saveRESTHttpUrl(this, backend.restUrl())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        super.onCreate()
    }

    companion object {
        val backend: Backend get() = TestBackend.backend
        private var phones = 0

        /** Signs a new phone in with the code the back end sent it, as the sign-in screens do; returns the phone. */
        fun signIn(phone: String = "7900555" + "%04d".format(++phones)): String = phone.also { signInPhone(it) }

        /** The main screen of a signed-in user with its own-profile tab (the fourth) open. */
        fun openOwnProfile(): Pair<MainActivity, OwnProfileFragment> {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val navigation = activity.supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name) as NavigationFragment
            navigation.onNavigationItemClick(3)
            shadowOf(Looper.getMainLooper()).idle()
            val tab = navigation.childFragmentManager.findFragmentById(R.id.frame_main_fragment_container) as OwnProfileFragment
            return activity to tab
        }
    }
}

/** The settings screens' tests: each signs a new phone in first, and puts back the schedulers SettingsTestApp set. */
abstract class SettingsTest {
    @Before
    fun signIn() {
        SettingsTestApp.signIn()
    }

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }
}

/** Opens one of the own-profile tab's rows and returns the screen it put over the tabs. */
fun openRow(row: Int): Pair<MainActivity, androidx.fragment.app.Fragment> {
    val (activity, tab) = SettingsTestApp.openOwnProfile()
    tab.requireView().findViewById<android.view.View>(row).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return activity to activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_container)!!
}

/** The first view under root, itself included, that shows text. */
fun android.view.View.withText(text: String): android.view.View? = when {
    this is android.widget.TextView && this.text.toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}
