/*
 * Supplies the view state for MediaAdditionalPresenter: each getViewState call returns a new
 * MediaAdditionalView$$State that queues view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MediaAdditionalPresenter$$ViewStateProvider` : ViewStateProvider() {


    override fun getViewState(): MvpViewState<out MvpView> {
        return `MediaAdditionalView$$State`()
    }
}
