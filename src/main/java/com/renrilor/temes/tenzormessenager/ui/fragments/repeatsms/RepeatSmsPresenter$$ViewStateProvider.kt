/*
 * Gives the Moxy library the RepeatSmsView$$State object that records and relays commands sent to
 * RepeatSmsView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RepeatSmsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RepeatSmsView$$State`()
    }
}
