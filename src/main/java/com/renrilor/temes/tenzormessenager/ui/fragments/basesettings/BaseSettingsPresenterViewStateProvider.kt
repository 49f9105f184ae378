package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives BaseSettingsPresenter a new BaseSettingsView$$State, which passes its commands to the
 * attached view.
 */
class `BaseSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return `BaseSettingsView$$State`()
  }
}
