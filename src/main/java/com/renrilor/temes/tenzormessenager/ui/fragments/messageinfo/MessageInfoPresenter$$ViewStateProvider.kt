/*
 * Gives Moxy a new MessageInfoView$$State, through which MessageInfoPresenter's viewState commands
 * reach attached views.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MessageInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MessageInfoView$$State`()
    }
}
