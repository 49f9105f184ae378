/*
 * Supplies Moxy with a new ParticipantsView$$State on each request, which records commands sent to
 * the participants view.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ParticipantsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParticipantsView$$State`()
    }

}
