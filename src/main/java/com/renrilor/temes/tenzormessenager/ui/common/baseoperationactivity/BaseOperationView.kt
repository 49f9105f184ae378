/*
 * View contract: logout is delivered once and then forgotten, while connectionStatus keeps only
 * its latest value to re-send to a re-attached view.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface BaseOperationView: MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun logout()


    @StateStrategyType(AddToEndSingleStrategy::class)
    fun connectionStatus(status: Int)

}
