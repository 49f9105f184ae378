/*
 * Base activity for screens that need a ViewPump-wrapped context with an optional switch to the
 * device locale, shared-element scene transitions when starting activities, one reusable blocking
 * progress dialog, and toast error reporting. Subclasses opt into the device locale by overriding
 * useDeviceLanguage, while showDialog and hideDialog share the single lazily built dialog field.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.ConfigurationCompat

import com.arellomobile.mvp.MvpAppCompatActivity
import com.renrilor.temes.tenzormessenager.ui.utils.TransitionHelper

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.Locale

open class BaseActivity : MvpAppCompatActivity() {

    /**
     * Created on the first showDialog and reused afterwards; it stays null until then, which lets
     * hideDialog do nothing if no dialog was ever shown.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    override fun attachBaseContext(newBase: Context) {
        // wrap Context to inject LayoutInflater Factory for access to inflater in activity
        val context = when {
            // useDeviceLanguage is called here, before onCreate, so an override must not depend on
            // anything set up in onCreate.
            useDeviceLanguage() -> {
                // Reads the first locale of the system-wide Resources rather than of newBase, so
                // an app-level locale is ignored; the JVM default locale and the layout direction
                // are then aligned with it.
                val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
                Locale.setDefault(locale)
                val configuration = newBase.resources.configuration
                configuration.setLocale(locale)
                configuration.setLayoutDirection(locale)
                newBase.createConfigurationContext(configuration)
            }
            else -> newBase
        }

        super.attachBaseContext(ViewPumpContextWrapper.wrap(context))
    }

    fun transitionTo(i: Intent) {
        val activity: Activity = this
        // The participant array is spread into the vararg of view/name pairs that the scene
        // transition animates between the two activities.
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            *TransitionHelper.createSafeTransitionParticipants(activity, true)
        )
        startActivity(i, compat.toBundle())
    }

    fun transitionToResult(i: Intent, requestCode: Int) {
        val activity: Activity = this
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            *TransitionHelper.createSafeTransitionParticipants(activity, true)
        )
        startActivityForResult(i, requestCode, compat.toBundle())
    }

    protected open fun useDeviceLanguage(): Boolean {
        return false
    }

    protected fun showDialog(message: String) {
        if (mProgressDialog == null) {
            // Non-cancelable spinner, so it stays up until hideDialog runs; later calls only
            // replace the message and show it again.
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            mProgressDialog!!.setCancelable(false)
        }

        mProgressDialog!!.setMessage(message)
        mProgressDialog!!.show()
    }

    protected fun hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * Shows err as a short toast through the application context; subclasses may override it to
     * report errors differently.
     */
    open fun onError(err: String) {
        Toast.makeText(applicationContext, err, Toast.LENGTH_SHORT).show()
    }

}
