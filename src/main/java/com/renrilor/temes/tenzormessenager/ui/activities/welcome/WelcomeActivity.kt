/*
 * Shows the welcome layout and then sends the user straight on: to the main screen when a profile
 * id is stored, otherwise to login. The MVP library injects the presenter, and results come back
 * through WelcomeView. A button tap asks the presenter for the country that matches the system
 * language, and the answer opens login with that country and the full list.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.ConfigurationCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.common.BaseActivity

class WelcomeActivity : BaseActivity(), WelcomeView {
    @InjectPresenter
    lateinit var welcomePresenter: WelcomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        findViewById<AppCompatButton>(R.id.btn_confirm).text = LocaleController().getStringInternal("text_log_in", R.string.text_log_in)

        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener {
            // Reads the device-wide configuration rather than this activity's, and takes the
            // language of its first locale, for example "en".
            val langCode = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).language
            welcomePresenter.getCountry(langCode)
        }

        // A stored profile goes straight to the main screen, otherwise to login
        val id = welcomePresenter.globalSetting.profileId
        if (id != null) {
            val intent = Intent(this, MainActivity::class.java)
            // Copies extras, action and type from the launching intent so the main screen sees
            // what this activity was started with. The flags clear the existing task, so Back does
            // not return here.
            intent.putExtras(getIntent())
            intent.action = getIntent()?.getAction()
            intent.type = getIntent()?.getType()
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            startActivity(LoginActivity.newIntent(this))
            finish()
        }
    }

    override fun getCountries(country: CountryUI, countries: ArrayList<CountryUI>) {
        startActivity(LoginActivity.newIntent(this, country, countries))
        finish()
    }

    override fun showProgress(show: Boolean, msgRes: Int?) {
        if (show) {
            // msgRes must be non-null whenever show is true, or the !! throws.
            showDialog(getString(msgRes!!))
        } else {
            hideDialog()
        }
    }
}
