/*
 * Supplies the MVP framework with a new ConsultationsView$$State to serve as the view state for
 * ConsultationsPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ConsultationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ConsultationsView$$State`()
}
