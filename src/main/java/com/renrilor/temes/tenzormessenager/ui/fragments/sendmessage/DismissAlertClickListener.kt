/*
 * Click listener that dismisses its AlertDialog on any click, whichever view was tapped.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissAlertClickListener internal constructor(private val alert: AlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        alert.dismiss()
    }
}
