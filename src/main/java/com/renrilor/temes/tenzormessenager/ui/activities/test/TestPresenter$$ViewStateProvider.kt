/*
 * Gives Moxy the view-state object for TestPresenter. Each call returns a new TestView$$State.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TestPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TestView$$State`()
    }

}
