package com.renrilor.temes.tenzormessenager.ui.activities.test

import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TestActivityTest {

    @Test
    fun thePickedServerIsTheOneTheAppTalksToAfterARestart() {
        val app = RuntimeEnvironment.getApplication() as App
        val screen = Robolectric.buildActivity(TestActivity::class.java).setup()
        val activity = screen.get()
        assertTrue(activity.findViewById<RadioButton>(R.id.radiomedia1).isChecked)
        activity.findViewById<RadioButton>(R.id.radiomedia2).isChecked = true
        // The fixed address is saved as soon as the button is checked.
        assertEquals("https://api.dev.service.example/", App.getRESTHttpUrl(app))

        activity.findViewById<RadioButton>(R.id.radiomedia4).isChecked = true
        activity.findViewById<EditText>(R.id.edt_chat_ip).setText(TestBackend.backend.restUrl())
        // The typed address is checked only after the pause, where it gets saved.
        screen.pause()
        assertEquals(TestBackend.backend.restUrl(), App.getRESTHttpUrl(app))

        // Running onCreate again makes the app read the saved address as it would after a restart.
        app.onCreate()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor("the countries from the picked server") { (login.findViewById<Spinner>(R.id.spinner_countries).adapter?.count ?: 0) > 1 }
    }
}
