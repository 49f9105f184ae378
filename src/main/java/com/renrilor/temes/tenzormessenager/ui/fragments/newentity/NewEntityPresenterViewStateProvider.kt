/*
 * Supplies the presenter with a NewEntityView$$State, which queues view commands and replays them
 * to attached views.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `NewEntityPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return `NewEntityView$$State`()
    }
}
