/*
 * Gives CropPhotoPresenter its view state, a new CropPhotoView$$State on each call.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CropPhotoPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView>? = `CropPhotoView$$State`()
}
