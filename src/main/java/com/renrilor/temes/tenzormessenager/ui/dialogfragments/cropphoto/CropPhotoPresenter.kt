/*
 * Turns a crop from a CropView into an uploaded avatar. The cropped bitmap is written as a JPEG
 * file on an io thread, its path is uploaded for the current profile through DataManager, and the
 * results go back through viewState on the main thread. Each chain keeps its own disposable, which
 * is cancelled when a new run starts and again in onDestroy. Dependencies come from
 * App.applicationComponent in init, which must already exist when the presenter is constructed.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Environment

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib.CropView
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

@InjectViewState
class CropPhotoPresenter(val path: String) : MvpPresenter<CropPhotoView>() {

    private var avatarDisposable: Disposable? = null
    private var cropDisposable: Disposable? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var globalSetting: GlobalSetting

    init {
        App.applicationComponent!!.inject(this)
    }

    /**
     * On each attach, asks the view to load the photo at path again.
     */
    override fun attachView(view: CropPhotoView?) {
        viewState.setPhoto(path)
        super.attachView(view)
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(cropDisposable)
        RxUtil.unsubscribe(avatarDisposable)
    }

    /**
     * Shows progress, cancels any running upload, and uploads for profileId. That id must be set,
     * or !! throws. Success sends the url, then restores the UI; failure shows an error and
     * re-enables the buttons.
     */
    fun uploadAvatar(url: String){
        viewState.onShowFragment(true, resources.getString(R.string.text_updating_avatar))
        RxUtil.unsubscribe(avatarDisposable)

        avatarDisposable = dataManager
            .uploadFile(globalSetting.profileId!!, url, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                viewState.updPhoto(it.url)
                viewState.onHideFragment()
            }, {
                viewState.onError(resources.getString(R.string.err_error))
                viewState.onShowFragment(false, resources.getString(R.string.text_updating_avatar))
            })
    }

    /**
     * Writes the bitmap at JPEG quality 100 to <external storage>/Temes/Image/<millis>.jpg, for
     * example 12345.jpg. It blocks the calling thread. If compressing or writing fails, it deletes
     * the partial file and rethrows.
     */
    fun saveBitmap(bitmap: Bitmap): String {
        val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
        val dir = File("$extStorageDirectory/Temes/Image")
        dir.mkdirs()
        val fileName =  "${System.currentTimeMillis()}.jpg"
        val file = File(dir, fileName)

        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw IOException("Bitmap compress failed")
                }
                out.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
            throw e
        }

        return file.absolutePath
    }

    fun saveCroppedBitmap(cropView: CropView){
        // A null crop ends the call with nothing saved or uploaded.
        var bitmap: Bitmap? = cropView.crop() ?: return

        RxUtil.unsubscribe(cropDisposable)
        // defer delays saveBitmap until subscription, so the file is written on the io scheduler
        // instead of the main thread, and its exceptions reach the error handler.
        cropDisposable = Single.defer {
            Single.just(saveBitmap(bitmap!!))
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // On the main thread, the saved file path goes straight into uploadAvatar.
                if (it != null) uploadAvatar(it)
            }, {
                viewState.onError(resources.getString(R.string.err_error))
            })
    }
}
