/*
 * Loads the device photos for a gallery dialog and passes camera and dialog requests to the view
 * through its view state. Dependencies are injected when the presenter is built. The photo list is
 * fetched once, when the first view attaches, and both subscriptions are disposed in onDestroy.
 * takePhotoFromCamera stores the target file so that a later showProfileDialog can open it, and
 * calling showProfileDialog before that reports an error instead.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

@InjectViewState
class PhotoGalleryPresenter : MvpPresenter<PhotoGalleryView>(){
    @Inject
    lateinit var app: Application
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Set only by takePhotoFromCamera when an output file could be created; showProfileDialog
     * checks isInitialized before reading it.
     */
    private lateinit var photoFile: File
    private var photos: ArrayList<PhotoUI> = ArrayList()
    private var photosDisposable: Disposable? = null
    private var avatarDisposable: Disposable? = null


    init {
        // Injection runs during construction, so app and dataManager are set before any lifecycle
        // callback uses them; the !! throws if no application component exists yet.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        getPhotos()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(photosDisposable)
        RxUtil.unsubscribe(avatarDisposable)
    }

    private fun getPhotos() {
        // Disposes any earlier request so that only one load writes into photos at a time.
        RxUtil.unsubscribe(photosDisposable)

        // collectInto merges every emitted batch into one list, so the view gets a single
        // updatePhotos call after the source completes, not one call per batch.
        photosDisposable = dataManager.getPhotos(500)
            .collectInto(ArrayList<PhotoUI>()) { list, items ->
                list.addAll(items)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                photos.clear()
                photos.addAll(result)
                viewState.updatePhotos(result)
            }, {
                // Any failure in loading or collecting maps to the same generic error string.
                val message = app.resources.getString(R.string.err_error)
                viewState.onError(message)
            })
    }

    fun takePhotoFromCamera() {
        val outputMediaFile = AndroidUtil.getOutputMediaFile()

        if(outputMediaFile != null) {
            photoFile = outputMediaFile

            viewState.takePhotoFromCamera(outputMediaFile)
        } else {
            val message = app.resources.getString(R.string.err_error)
            viewState.onError(message)
        }
    }

    fun showProfileDialog() {
        if (::photoFile.isInitialized) {
            viewState.showPhotoDialog(photoFile)
        } else {
            val message = app.resources.getString(R.string.err_error)
            viewState.onError(message)
        }
    }
}
