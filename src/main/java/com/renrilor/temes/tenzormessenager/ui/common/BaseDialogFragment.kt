/*
 * Base dialog fragment that retains its instance across configuration changes unless a subclass
 * turns setRetainInstant off, and offers a lazily built blocking progress dialog and toast errors.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast

import com.arellomobile.mvp.MvpAppCompatDialogFragment

open class BaseDialogFragment : MvpAppCompatDialogFragment() {

    private var mProgressDialog: ProgressDialog? = null

    /**
     * Read only once, in onCreate, so an override must hold its final value from the start.
     */
    protected open var setRetainInstant = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = setRetainInstant
    }

    override fun onDestroyView() {
        // The progress dialog is built on the activity present at that time, so it is dismissed
        // and dropped here; the next showDialog then builds one on the current activity.
        hideDialog()
        mProgressDialog = null
        super.onDestroyView()
    }

    protected fun showDialog(message: String) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity!!)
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

    open fun onError(err: String) {
        Toast.makeText(activity!!, err, Toast.LENGTH_SHORT).show()
    }


}
