/*
 * Dialog fragment whose dialog is a Material BottomSheetDialog styled with MaterialDialogSheet;
 * creating it needs an attached activity, or activity!! throws.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import android.app.Dialog
import android.os.Bundle

import com.renrilor.temes.tenzormessenager.R
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BaseBottomSheetDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(activity!!, R.style.MaterialDialogSheet)
    }
}
