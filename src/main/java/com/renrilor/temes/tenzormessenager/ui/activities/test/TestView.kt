/*
 * Declares what a presenter can tell a test screen: phone credentials, kept for replay to a view
 * that attaches later, and error messages, each delivered once.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface TestView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onPhoneCredentions(phoneId: String, pass: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(err: String)

}
