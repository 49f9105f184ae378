/*
 * Creates a new SettingsView$$State each time getViewState is called, returned only as a view
 * state of some MvpView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsView$$State`()
    }
}
