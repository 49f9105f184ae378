/*
 * A full-screen black dialog in which the user crops a photo and sets it as the avatar. The photo
 * path travels through the arguments Bundle into provideCropPhotoPresenter, and the presenter
 * calls setPhoto on attach so the CropView loads it. Apply hands the CropView to the presenter,
 * which saves and uploads the crop. During that work it drives onShowFragment and onHideFragment
 * to switch between the spinner and the buttons. The owner learns the outcome through
 * OnCropFragmentListener. Cancel, apply, hide and view destruction all clear the activity window's
 * not-touchable flag, so the activity accepts touches again whichever way the dialog ends.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.common.BaseDialogFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib.CropView

class CropPhotoFragment : BaseDialogFragment(), CropPhotoView, View.OnClickListener {

    /**
     * Filled through the binder before the presenter calls back into this view, so it is set by
     * the time onClick uses it.
     */
    @InjectPresenter
    lateinit var cropPhotoPresenter: CropPhotoPresenter

    companion object {
        private const val PHOTO_PATH: String = "path"
        /**
         * The url is stored under PHOTO_PATH. A fragment built any other way has no path, and
         * provideCropPhotoPresenter will throw.
         */
        fun newInstance(url: String): CropPhotoFragment
        = CropPhotoFragment().apply {
            arguments = Bundle().apply {
                putString(PHOTO_PATH, url)
            }
        }
    }

    var isShow = false

    /**
     * Set by the owner and nulled in onDestroy, so the fragment keeps no reference to its owner
     * once it is destroyed.
     */
    var onCropFragmentListener: OnCropFragmentListener? = null

    @ProvidePresenter
    fun provideCropPhotoPresenter(): CropPhotoPresenter {
        // Yields null both when the key is missing and when the stored value is null. Both cases
        // end in the IllegalArgumentException below, and missing arguments fail earlier at
        // arguments!!.
        val photoUrl: String? = arguments!!.run {
            when {
                containsKey(PHOTO_PATH) -> PHOTO_PATH.let { if (getString(it) != null) getString(it) else null }
                else -> null
            }
        }
        photoUrl?.let { return CropPhotoPresenter(it) }
            ?: run { throw IllegalArgumentException("Error: bundle is empty(photo path == null)") }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Placeholder content that fills the window. DialogFragment later sets the view returned
        // by onCreateView as the dialog's content.
        val root = FrameLayout(requireContext())
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window!!.apply {
            // Hides the status bar and stretches the black window across the whole screen.
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_crop_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.txt_cancel).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.txt_apply).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.txt_apply).text = activity!!.application.getString(R.string.text_apply)
        view.findViewById<AppCompatTextView>(R.id.txt_cancel).text = activity!!.application.getString(R.string.text_cancel)

        // Consumes every event on the crop view and hides the crop buttons while a finger is down
        // or moving. For example, DOWN and MOVE hide them, and UP or CANCEL shows them again.
        // Multi-touch events and touches before a bitmap exists are consumed without changing
        // visibility.
        view.findViewById<CropView>(R.id.crop_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                if (event.pointerCount > 1){
                    return true
                }
                if (view.findViewById<CropView>(R.id.crop_view).imageBitmap == null){
                    return true
                }
                val action = event.actionMasked

                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    view.findViewById<LinearLayout>(R.id.crop_buttons).visibility = View.INVISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.crop_buttons).visibility = View.VISIBLE
                }
                return true
            }
        })
    }

    /** Lets the activity window receive touches again. */
    override fun onDestroyView() {
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.onDestroyView()
    }

    override fun setPhoto(url: String) {
        // Called from the presenter's attachView. view!! throws if the fragment has no view at
        // that moment.
        view!!.findViewById<CropView>(R.id.crop_view).extensions().load(url)
    }

    override fun updPhoto(url: String) {
        // Passes the url of the uploaded photo to the owner.
        onCropFragmentListener?.onSetImageResource(url)
    }

    override fun onDestroy() {
        onCropFragmentListener = null
        super.onDestroy()
    }

    /**
     * Cancel notifies the owner and dismisses. Apply does not dismiss here; it only starts the
     * presenter's save-and-upload chain.
     */
    override fun onClick(item: View) {
        when (item.id) {
            R.id.txt_cancel -> {
                activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                onCropFragmentListener?.onCancel()
                dismiss()
            }
            R.id.txt_apply -> {
                activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                val cropView = view!!.findViewById<CropView>(R.id.crop_view)
                cropPhotoPresenter.saveCroppedBitmap(cropView)
            }
        }
    }

    /**
     * Runs after a successful upload, once updPhoto has delivered the url. It restores the buttons
     * and touchability on both windows, then reports onCancel to the owner.
     */
    override fun onHideFragment() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.txt_apply).visibility = View.VISIBLE
        view!!.findViewById<AppCompatTextView>(R.id.txt_cancel).visibility = View.VISIBLE
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        view!!.findViewById<AppCompatTextView>(R.id.txt_apply).isClickable = true

        onCropFragmentListener?.onCancel()
    }

    /**
     * True shows the spinner, hides both buttons and blocks touches on the dialog window while the
     * upload runs. False, sent after a failure, undoes each of those steps. The message argument
     * is not shown anywhere.
     */
    override fun onShowFragment(show: Boolean, message: String) {
        if (show){
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.txt_apply).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.txt_cancel).visibility = View.GONE
            dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            view!!.findViewById<AppCompatTextView>(R.id.txt_apply).isClickable = false
        } else {
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.txt_apply).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.txt_cancel).visibility = View.VISIBLE
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            view!!.findViewById<AppCompatTextView>(R.id.txt_apply).isClickable = true
        }
    }

    /**
     * onSetImageResource receives the uploaded url. onCancel fires both on Cancel and after a
     * successful upload.
     */
    interface OnCropFragmentListener {
        fun onSetImageResource(url:String)
        fun onCancel()
    }
}
