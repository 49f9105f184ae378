/*
 * Declares the single command sent to the login screen, run once and not restored on reattach.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface LoginView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun activityDestroy()
}
