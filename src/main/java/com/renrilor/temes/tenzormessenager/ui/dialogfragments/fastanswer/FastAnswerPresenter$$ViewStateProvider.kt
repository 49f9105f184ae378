/*
 * Returns a new FastAnswerView$$State on each getViewState call, giving the presenter a queue that
 * records and replays calls to its view.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `FastAnswerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> =
        `FastAnswerView$$State`()
}
