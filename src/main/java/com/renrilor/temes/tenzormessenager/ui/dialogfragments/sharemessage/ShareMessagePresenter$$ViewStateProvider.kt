/*
 * Gives the MVP library the view state for ShareMessagePresenter; each getViewState call returns a
 * new ShareMessageView$$State.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ShareMessagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ShareMessageView$$State`()
    }
}
