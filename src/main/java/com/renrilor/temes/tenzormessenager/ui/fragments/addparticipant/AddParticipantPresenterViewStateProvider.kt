/*
 * Supplies the MVP framework with a new AddParticipantView$$State as the view state for
 * AddParticipantPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AddParticipantPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddParticipantView$$State`()
    }
}
