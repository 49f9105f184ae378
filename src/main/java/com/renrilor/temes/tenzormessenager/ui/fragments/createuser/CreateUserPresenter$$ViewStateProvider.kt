/*
 * Supplies the presenter's view state: each getViewState call builds a fresh
 * `CreateUserView$$State` that buffers commands for CreateUserView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CreateUserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CreateUserView$$State`()
    }

}
