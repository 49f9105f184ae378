/*
 * Declares the two commands the own-profile screen accepts. Both are delivered once and are not
 * replayed after the view is recreated.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface OwnProfileView: MvpView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun logout()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun updateProfileFields()

}
