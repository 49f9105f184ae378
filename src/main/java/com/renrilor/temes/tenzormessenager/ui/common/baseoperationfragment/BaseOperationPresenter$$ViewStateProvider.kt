/*
 * Gives the fragment presenter its view state, a new BaseOperationView$$State per call, which
 * queues and replays view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `BaseOperationPresenter$$ViewStateProvider`: ViewStateProvider() {
        override fun getViewState(): MvpViewState<out MvpView> = `BaseOperationView$$State`()
}
