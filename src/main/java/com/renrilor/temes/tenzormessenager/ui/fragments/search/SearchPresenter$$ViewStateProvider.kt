/*
 * Creates a new SearchView$$State each time getViewState is called, typed only as a view state of
 * some MvpView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SearchPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchView$$State`()
    }
}
