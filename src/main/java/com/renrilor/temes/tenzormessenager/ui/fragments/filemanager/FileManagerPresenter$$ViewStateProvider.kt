/*
 * Supplies the view state for FileManagerPresenter, creating a new FileManagerView$$State on each
 * getViewState call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `FileManagerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView>? {
        return `FileManagerView$$State`()
    }

}
