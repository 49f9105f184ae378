package com.renrilor.temes.tenzormessenager

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Properties

/**
 * The start, through the real App and its component: WelcomeActivity, the launcher, leads to login
 * without a stored profile and to the main screen with one. It is also the README's start command,
 * which prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppStartTest.StartApp::class)
class AppStartTest {

    /** The app pointed at the back-end stand-in through its own server setting. */
    class StartApp : App() {
        override fun onCreate() {
            saveRESTHttpUrl(this, backend.restUrl())
            super.onCreate()
        }
    }

    companion object {
        val backend: Backend by lazy {
            Backend.start(Properties().apply {
                putAll(System.getProperties())
                if (getProperty("backend.amqp") == null) setProperty("backend.amqp", "off")
            })
        }
    }

    @Test
    fun withoutAProfileTheLauncherOpensLogin() {
        val next = launch()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("First screen (${login.javaClass.simpleName}):")
        print(login.window.decorView, "  ")
    }

    @Test
    fun withAStoredProfileTheLauncherOpensTheMainScreen() {
        WelcomePresenter().globalSetting.saveProfileId("1")
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    private fun launch() = shadowOf(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get() as Activity)
        .nextStartedActivity

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
