/*
 * Returns a new SmsView$$State on each getViewState call, typed only as a view state of some
 * MvpView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SmsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SmsView$$State`()
    }
}
