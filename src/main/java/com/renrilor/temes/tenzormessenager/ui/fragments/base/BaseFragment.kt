/*
 * Gives fragments a shared, lazily created blocking progress dialog and a toast-based error
 * display.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.base

import android.app.ProgressDialog
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatFragment

open class BaseFragment: MvpAppCompatFragment() {
    private var mProgressDialog: ProgressDialog? = null

    protected fun showDialog(message: String) {
        // Only one dialog is kept per fragment; later calls just change the message and show it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity)
            mProgressDialog?.run {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
                // Not cancelable, so the user cannot dismiss it and only hideDialog closes it.
                setCancelable(false)
            }
        }

        mProgressDialog?.run {
            setMessage(message)
            show()
        }
    }

    protected fun hideDialog() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    open fun onError(err: String) {
        Toast.makeText(activity!!.applicationContext, err, Toast.LENGTH_SHORT).show()
    }
}
