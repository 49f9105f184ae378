/*
 * Supplies the view state for UserNotificationsPresenter by returning a new
 * UserNotificationsView$$State on each getViewState call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `UserNotificationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `UserNotificationsView$$State`()
    }
}
