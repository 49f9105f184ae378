/*
 * Returns a newly made SendMessageView$$State on every getViewState call, exposed only as a view
 * state of some MvpView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SendMessagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SendMessageView$$State`()
    }
}
