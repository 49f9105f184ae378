package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name
open class `OwnProfilePresenter$$ViewStateProvider`: ViewStateProvider() {
    /**
     * Returns a new state object on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OwnProfileView$$State`()
    }
}
