/*
 * Gives the navigation presenter its view state: each getViewState call returns a new
 * NavigationView$$State.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `NavigationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NavigationView$$State`()
}
