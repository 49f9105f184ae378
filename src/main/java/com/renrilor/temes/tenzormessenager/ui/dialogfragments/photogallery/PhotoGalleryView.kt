/*
 * Declares the calls the gallery presenter makes on its view. Each StateStrategyType annotation
 * decides whether a call is kept for replay to a reattached view (the photo list) or delivered
 * once (camera, dialog, error).
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI

import java.io.File

interface PhotoGalleryView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePhotos(photos: List<PhotoUI>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun takePhotoFromCamera(file: File)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPhotoDialog(file: File)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(error: String)
}
