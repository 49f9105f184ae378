/*
 * Supplies this presenter's view state by creating a new LocationView$$State each time
 * getViewState is called.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `LocationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `LocationView$$State`()
}
