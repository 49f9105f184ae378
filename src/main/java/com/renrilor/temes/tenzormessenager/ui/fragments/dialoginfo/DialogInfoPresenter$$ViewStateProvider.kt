/*
 * Supplies a new DialogInfoView$$State as the view state for each request, so view commands are
 * recorded and replayed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DialogInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DialogInfoView$$State`()
    }
}
