/*
 * Gives Moxy a new DataAndStorageViewState each time it needs the view state for this presenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class DataAndStoragePresenterViewStateProvider : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return DataAndStorageViewState()
    }

}
