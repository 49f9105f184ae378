/*
 * Supplies the view state for MainPresenter: each getViewState call returns a new MainView$$State.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainView$$State`()
    }
}
