/*
 * A settings screen for choosing the REST base URL, through radio buttons with fixed URLs or a
 * free text field. On creation it reads the stored URL from App, puts it into edt_chat_ip and
 * checks the radio button whose text equals it, or radiomedia4 when none matches. Checking a
 * button stores its URL through App.saveRESTHttpUrl. radiomedia4 instead stores whatever is typed
 * in edt_chat_ip, and that text is saved again in onPause.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.common.BaseActivity
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity(), TestView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @InjectPresenter
    lateinit var testPresenter: TestPresenter

    private var httpServerUrl: String? = null

    override fun onPhoneCredentions(phoneId: String, pass: String) {

    }

    companion object {
        /**
         * Callers start this screen through this intent, and it needs no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, TestActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        radiomedia1.text = "https://api.live.service.example/"
        radiomedia2.text = "https://api.dev.service.example/"
        radiomedia3.text = "https://api.staging.service.example/"
        radiomedia5.text = "http://192.168.23.208:8010/"
        radiomedia6.text = "http://192.168.23.36:8000/"


        val restHttpUrl = App.getRESTHttpUrl(this)

        // The listeners are set before the when below, so checking the matching button there fires
        // onCheckedChanged and saves the URL again.
        radiomedia1.setOnCheckedChangeListener(this)
        radiomedia2.setOnCheckedChangeListener(this)
        radiomedia3.setOnCheckedChangeListener(this)
        radiomedia4.setOnCheckedChangeListener(this)
        radiomedia5.setOnCheckedChangeListener(this)
        radiomedia6.setOnCheckedChangeListener(this)

       // This must come before the when. When radiomedia4 is checked there, its listener saves
       // edt_chat_ip, which by then holds the stored URL and not empty text.
       edt_chat_ip.setText(restHttpUrl)


        // radiomedia4 stands for a custom URL typed into edt_chat_ip
        when (restHttpUrl) {
            radiomedia1.text.toString() -> radiomedia1.isChecked = true
            radiomedia2.text.toString() -> radiomedia2.isChecked = true
            radiomedia3.text.toString() -> radiomedia3.isChecked = true
            radiomedia5.text.toString() -> radiomedia5.isChecked = true
            radiomedia6.text.toString() -> radiomedia6.isChecked = true
            else -> radiomedia4.isChecked = true
        }

        // The back arrow closes this activity, and onPause still runs, so a custom URL is saved.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


    }

    override fun onClick(v: View?) {

    }

    // Only a button becoming checked saves, so unchecking the previous button writes nothing. A
    // null radioButton matches no branch.
    override fun onCheckedChanged(radioButton: CompoundButton?, isChecked: Boolean) {
        when (radioButton?.id) {
            R.id.radiomedia1 -> if (isChecked) App.saveRESTHttpUrl(this, radioButton.text.toString())
            R.id.radiomedia2 -> if (isChecked) App.saveRESTHttpUrl(this, radioButton.text.toString())
            R.id.radiomedia3 -> if (isChecked) App.saveRESTHttpUrl(this, radioButton.text.toString())

            R.id.radiomedia5 -> if (isChecked) App.saveRESTHttpUrl(this, radioButton.text.toString())
            R.id.radiomedia6 -> if (isChecked) App.saveRESTHttpUrl(this, radioButton.text.toString())

            // This reads the text field at the moment of checking. Later edits are only saved by
            // onPause.
            R.id.radiomedia4 -> {
                if (isChecked) App.saveRESTHttpUrl(this, edt_chat_ip.text.toString())
            }
        }
    }

    // Typing in edt_chat_ip has no listener, so this is where edits to a custom URL get stored
    // before leaving the screen.
    override fun onPause() {
        if (radiomedia4.isChecked) {
            App.saveRESTHttpUrl(this, edt_chat_ip.text.toString())
        }
        super.onPause()
    }

    override fun onStop() {

        super.onStop()
    }
}
