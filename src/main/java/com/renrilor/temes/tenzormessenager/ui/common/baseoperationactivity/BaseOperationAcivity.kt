/*
 * Base activity that shows a black strip across the top of the screen reporting the connection
 * state, and returns to the welcome screen on logout. The strip's views are built when a subclass
 * calls setContentView with a layout id, attached to the window manager in onResume and detached
 * in onPause, so they appear only while the activity is in the foreground. connectionStatus, the
 * BaseOperationView callback, switches the strip's text and visibility and the status bar's
 * low-profile mode. It also sets statusBarLowProfile, which a system UI listener reads to reapply
 * low profile whenever the system clears it.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.common.BaseActivity
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

open class BaseOperationAcivity: BaseActivity(), BaseOperationView {

    /**
     * True while a non-online status is shown; the system UI visibility listener checks it before
     * restoring low profile.
     */
    private var statusBarLowProfile = false
    @InjectPresenter
    lateinit var baseOperationPresenter: BaseOperationPresenter
    private lateinit var linearLayout: LinearLayout
    private lateinit var txtConnectionStatus: TextView

    /**
     * Only this overload builds the overlay, so a subclass must call it before onResume or
     * connectionStatus runs; otherwise the lateinit views are read uninitialized and throw.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initConnectionStatusView()
    }

    override fun onResume() {
        super.onResume()
        // Connection status bar is shown as an overlay at the top of the screen
        val localLayoutParams = WindowManager.LayoutParams().apply {
            // -2 is wrap-content, so the strip is only as tall as its text view, which is sized to
            // the status bar.
            height = -2
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.FILL_PARENT
            gravity = Gravity.TOP
            type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            flags = -2147417848
        }
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            // The attached check stops the same view from being added to the window manager twice,
            // which would throw.
            if (!linearLayout.isAttachedToWindow)
                windowManager.addView(linearLayout, localLayoutParams)
        }catch (e: Exception) {

        }
    }

    override fun onPause() {
        // Removing only when attached matches the guarded add in onResume, which may not have
        // attached the view.
        if (linearLayout.isAttachedToWindow) {
            val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.removeView(linearLayout)
        }
        super.onPause()
    }

    override fun logout() {
        // Opens the welcome screen and finishes this activity so it is not left in the back stack.
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }

    /**
     * OFFLINE, CONNECTING and SYNCHRONIZATION show the overlay with a progress text and dim the
     * status bar; ONLINE and SYNCHRONIZATION_ERROR hide it. Any other value leaves the current
     * state unchanged.
     */
    override fun connectionStatus(status: Int) {
        when(status) {
            ServiceManager.OFFLINE -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                statusBarLowProfile = true
                linearLayout.visibility = View.VISIBLE
                txtConnectionStatus.text =
                    application.resources.getString(R.string.text_waiting_for_network)
            }
            ServiceManager.CONNECTING -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                statusBarLowProfile = true
                linearLayout.visibility = View.VISIBLE
                txtConnectionStatus.text =
                    application.resources.getString(R.string.text_connecting)
            }
            ServiceManager.SYNCHRONIZATION -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                statusBarLowProfile = true
                linearLayout.visibility = View.VISIBLE
                txtConnectionStatus.text =
                    application.resources.getString(R.string.text_updating)
            }
            // A synchronization error is handled like online: the strip is hidden and the normal
            // status bar restored.
            ServiceManager.ONLINE, ServiceManager.SYNCHRONIZATION_ERROR -> {
                statusBarLowProfile = false
                txtConnectionStatus.text =
                        application.resources.getString(R.string.text_connected)
                linearLayout.visibility = View.GONE
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            else -> {}
        }
    }

    private fun initConnectionStatusView() {
        linearLayout = LinearLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        txtConnectionStatus = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(-2, -2)
            // The text view takes the status bar's height, so the strip covers that area at the
            // top of the screen.
            layoutParams.height = AndroidUtil.getStatusBarHeight(this@BaseOperationAcivity)
            setTextColor(Color.WHITE)
        }
        linearLayout.addView(txtConnectionStatus)

        // Keeps the status bar dimmed while a connection status is shown
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility != View.SYSTEM_UI_FLAG_LOW_PROFILE && statusBarLowProfile) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
        }
    }
}
