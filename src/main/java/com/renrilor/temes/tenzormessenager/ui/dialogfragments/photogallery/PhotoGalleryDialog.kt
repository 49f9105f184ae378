/*
 * Runs a bottom sheet where the user picks an image from a horizontal strip of photos, the camera
 * or the system content picker. The result goes to onSetImage as a string. Photos arrive from the
 * presenter through updatePhotos, and a camera capture starts in takePhotoFromCamera with the
 * target File. Tapped photos, gallery picks and camera results carrying a "dir" extra all end in
 * showProfileDialog, which calls onPhotoSelected and then onClose. newInstance does not set
 * onSetImage, so whoever shows the dialog assigns it, and onDestroy clears it.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseRoundedBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_photo_gallery.*

import java.io.File
import java.net.URI

class PhotoGalleryDialog : BaseRoundedBottomSheetDialogFragment(), PhotoGalleryView, PhotoGalleryAdapter.OnPhotoClickListener {
    @InjectPresenter
    lateinit var photoGalleryPresenter: PhotoGalleryPresenter
    lateinit var photoGalleryAdapter: PhotoGalleryAdapter
    private lateinit var dir: String
    /**
     * Stays null until assigned from outside; every call on it is null-safe, so an unassigned
     * dialog reports nothing.
     */
    var onSetImage: OnSetImageResource? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_photo_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPhotoRecycleList()
        initializeTableLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate, so any read of it inside the base class's onCreate
        // already sees false.
        setRetainInstant = false
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Dropping the reference stops any callback from reaching the listener once the fragment
        // is destroyed.
        onSetImage = null
        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling, for example by back press or a touch outside, still tells the listener the
        // dialog closed, with no selection.
        onSetImage?.onClose()
        super.onCancel(dialog)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branch order matters: the first camera case needs the "dir" extra, so the second catches
        // every other successful camera result. Cancelled results and unknown codes fall through
        // with no effect.
        when {
            // With the "dir" extra present, the image location comes from it and is turned into
            // an absolute path.
            requestCode == TAKE_LIBRARY_PHOTO_CODE && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("dir") != null -> {
                dir = data.getStringExtra("dir")
                val reg = File(dir).absolutePath
                showProfileDialog(reg)

            }
            // The camera wrote into the prepared file and returned no location
            requestCode == TAKE_LIBRARY_PHOTO_CODE && resultCode == Activity.RESULT_OK -> {
                photoGalleryPresenter.showProfileDialog()
            }
            requestCode == TAKE_GALLERY_PHOTO_CODE && resultCode == Activity.RESULT_OK && data != null -> {

                dir = data.data.toString()

                // Parsing the picker's content URI string with java.net.URI and printing it back
                // keeps the same text, but throws URISyntaxException if the string is not a valid
                // URI.
                val reg = URI(dir).toString()
                showProfileDialog(reg)
            }
        }
    }

    /**
     * PhotoGalleryView callback; initPhotoRecycleList must have run first, or the lateinit adapter
     * throws.
     */
    override fun updatePhotos(photos: List<PhotoUI>) {
        photoGalleryAdapter.updatePhotos(photos)
    }

    private fun initPhotoRecycleList() {
        photoGalleryAdapter = PhotoGalleryAdapter(activity!!)
        val staggeredGridLayoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recycler_photo.layoutManager = staggeredGridLayoutManager
        val itemAnimator = DefaultItemAnimator()
        recycler_photo.itemAnimator = itemAnimator
        recycler_photo.setHasFixedSize(false)
        // The listener is set before the adapter is attached, so the first bound rows already pass
        // taps to onPhotoClick.
        photoGalleryAdapter.onPhotoClickListener = this
        recycler_photo.adapter = photoGalleryAdapter
    }

    private fun initializeTableLayout() {
        // With any camera, the row holds camera, gallery and exit items centred side by side;
        // without one, it holds only exit, aligned to the end.
        if (activity!!.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        ) {
            val tableRowScan = TableRow(activity)
            val params = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )
            // Layout margins are in pixels, so this gap is 16 px at every screen density.
            params.topMargin = 16
            tableRowScan.layoutParams = params
            val scan = TextView(activity)
            scan.setOnClickListener {
                // Without the CAMERA permission, a tap only requests it and doesn't start the
                // camera; with it, the presenter takes over.
                if (ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf(Manifest.permission.CAMERA),
                        2
                    )
                } else {
                    photoGalleryPresenter.takePhotoFromCamera()
                }
            }
            scan.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_camera_iris, 0, 0)
            scan.text = activity!!.getApplication().getString(R.string.menu_camera)
            scan.gravity = Gravity.CENTER
            val upload = TextView(activity)
            upload.setOnClickListener {
                val photoPickerIntent = Intent()
                photoPickerIntent.action = Intent.ACTION_GET_CONTENT
                photoPickerIntent.type = "image/*"
                startActivityForResult(photoPickerIntent, TAKE_GALLERY_PHOTO_CODE)
            }
            upload.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_folder_image,
                0,
                0
            )
            upload.gravity = Gravity.CENTER
            upload.text = activity!!.getApplication().getString(R.string.menu_gallery)
            val exit = TextView(activity)
            exit.text = activity!!.getApplication().getString(R.string.menu_exit)
            exit.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_arrow_down_drop_circle,
                0,
                0
            )
            exit.gravity = Gravity.CENTER
            exit.setOnClickListener { dismiss() }
            tableRowScan.addView(scan)
            tableRowScan.addView(upload)
            tableRowScan.addView(exit)
            tableLayout.addView(tableRowScan)
        } else {
            val tableRowScan = TableRow(activity)
            val params = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = 16
            tableRowScan.layoutParams = params
            val exit = TextView(activity)
            exit.text = activity!!.getApplication().getString(R.string.menu_exit)
            exit.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_arrow_down_drop_circle,
                0,
                0
            )
            exit.gravity = Gravity.END
            exit.setOnClickListener { dismiss() }
            tableRowScan.addView(exit)
            tableLayout.addView(tableRowScan)
        }
    }

    override fun onPhotoClick(photo: PhotoUI) {
        // path!! throws on a PhotoUI without a path. After reporting, the dialog closes itself,
        // unlike the camera and gallery results.
        showProfileDialog(photo.path!!)
        dismiss()

    }

    override fun takePhotoFromCamera(file: File) {
        val fileUri: Uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The authority must equal one declared for a FileProvider in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            fileUri = FileProvider.getUriForFile(
                activity!!.applicationContext,
                activity!!.applicationContext.packageName + ".com.renrilor.temes.tenzormessenager",
                file
            )
        } else {
            fileUri = Uri.fromFile(file)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // If no app can handle image capture, nothing starts and the tap has no visible effect.
        if ((intent.resolveActivity(activity!!.packageManager) != null)) {
            startActivityForResult(intent, TAKE_LIBRARY_PHOTO_CODE)
        }
    }

    override fun showPhotoDialog(file: File) {
        val reg = file.absolutePath
        showProfileDialog(reg)
    }

    /**
     * onClose follows every selection, so the listener sees a pick and then a close; the dialog
     * itself is not dismissed here.
     */
    private fun showProfileDialog(url: String) {
        onSetImage?.onPhotoSelected(url)
        onSetImage?.onClose()
    }

    companion object {
        /**
         * onActivityResult uses these codes to tell camera captures from content-picker results.
         */
        const val TAKE_LIBRARY_PHOTO_CODE = 0
        const val TAKE_GALLERY_PHOTO_CODE = 1

        fun newInstance(): PhotoGalleryDialog {
            return PhotoGalleryDialog().apply {
                arguments = Bundle()
            }
        }
    }

    interface OnSetImageResource {
        fun onPhotoSelected(url: String)
        fun onClose()
    }
}
