/*
 * Fragment view contract with one command, connectionStatus, of which only the latest value is
 * replayed to re-attached views.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface BaseOperationView: MvpView {


    @StateStrategyType(AddToEndSingleStrategy::class)
    fun connectionStatus(status: Int)

}
