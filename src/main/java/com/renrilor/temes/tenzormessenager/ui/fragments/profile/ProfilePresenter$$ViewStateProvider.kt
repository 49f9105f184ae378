/*
 * Supplies Moxy with a fresh ProfileView$$State to act as the view state of a ProfilePresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileView$$State`()
    }
}
