/*
 * Gives the Moxy framework a new LoginView$$State each time LoginPresenter needs a view state.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `LoginPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `LoginView$$State`()
    }
}
