/*
 * Supplies the activity presenter's view state: each call builds a fresh BaseOperationView$$State
 * that queues and replays view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `BaseOperationPresenter$$ViewStateProvider`: ViewStateProvider() {
        override fun getViewState(): MvpViewState<out MvpView> = `BaseOperationView$$State`()
}
