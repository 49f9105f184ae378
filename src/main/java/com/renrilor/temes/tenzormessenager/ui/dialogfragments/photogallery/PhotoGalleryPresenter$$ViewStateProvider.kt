/*
 * Supplies the presenter's view state: each getViewState call builds a new PhotoGalleryView$$State
 * that records and replays view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PhotoGalleryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PhotoGalleryView$$State`()
    }
}
