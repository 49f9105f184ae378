/*
 * Stands between the presenter and its attached views. Each PhotoGalleryView method wraps its
 * arguments in a command, passes it to mViewCommands, sends the call to every attached view, then
 * marks it applied. Stored commands are replayed to a view that attaches later through the
 * command's apply method. The strategy class a command carries decides how long it stays:
 * AddToEndSingleStrategy keeps only the latest command of that name, and OneExecutionStateStrategy
 * drops it once applied.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI

import java.io.File

class `PhotoGalleryView$$State` : MvpViewState<PhotoGalleryView>(), PhotoGalleryView {
    override fun updatePhotos(photos: List<PhotoUI>) {
        val updatePhotosCommand =
            UpdatePhotosCommand(
                photos
            )
        // beforeApply runs even when no view is attached, so the command is queued and still
        // reaches a view that attaches later.
        mViewCommands.beforeApply(updatePhotosCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.updatePhotos(photos)
        }
        // Reached only after at least one view got the call; with no views the early return skips
        // it, and a one-execution command stays queued until a view attaches.
        mViewCommands.afterApply(updatePhotosCommand)
    }

    override fun takePhotoFromCamera(file: File) {
        val takePhotoFromCameraCommand =
            TakePhotoFromCameraCommand(
                file
            )
        mViewCommands.beforeApply(takePhotoFromCameraCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.takePhotoFromCamera(file)
        }
        mViewCommands.afterApply(takePhotoFromCameraCommand)
    }

    override fun showPhotoDialog(file: File) {
        val showPhotoDialogCommand =
            ShowPhotoDialogCommand(
                file
            )
        mViewCommands.beforeApply(showPhotoDialogCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.showPhotoDialog(file)
        }
        mViewCommands.afterApply(showPhotoDialogCommand)
    }

    override fun onError(error: String) {
        val onErrorCommand =
            OnErrorCommand(
                error
            )
        mViewCommands.beforeApply(onErrorCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onError(error)
        }
        mViewCommands.afterApply(onErrorCommand)
    }

    /**
     * Holds the photo list, so a view that attaches again is shown the latest list.
     */
    inner class UpdatePhotosCommand internal constructor(@JvmField val photos: List<PhotoUI>) :
        ViewCommand<PhotoGalleryView>("updatePhotos", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PhotoGalleryView) {
            mvpView.updatePhotos(
                photos
            )
        }
    }

    /**
     * Dropped after one delivery, so a camera request is not repeated when the view reattaches.
     */
    inner class TakePhotoFromCameraCommand internal constructor(@JvmField val file: File) :
        ViewCommand<PhotoGalleryView>("takePhotoFromCamera", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PhotoGalleryView) {
            mvpView.takePhotoFromCamera(
                file
            )
        }
    }

    inner class ShowPhotoDialogCommand internal constructor(@JvmField val file: File) :
        ViewCommand<PhotoGalleryView>("showPhotoDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PhotoGalleryView) {
            mvpView.showPhotoDialog(
                file
            )
        }
    }

    inner class OnErrorCommand internal constructor(@JvmField val error: String) :
        ViewCommand<PhotoGalleryView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PhotoGalleryView) {
            mvpView.onError(
                error
            )
        }
    }
}
