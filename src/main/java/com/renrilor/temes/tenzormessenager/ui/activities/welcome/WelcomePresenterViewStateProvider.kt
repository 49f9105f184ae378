/*
 * Supplies the view state for WelcomePresenter, creating a new WelcomeView$$State each time it is
 * asked.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `WelcomePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `WelcomeView$$State`()
    }

}
