package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface NavigationView : MvpView {

    /** The tab shown last is shown again when the view is recreated. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTapFragment(fragment: Fragment, type: Int, navigationType: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateTabs(tabs: Array<Int>)

    /** Not kept: the presenter sends every tab's count again when a view attaches. */
    @StateStrategyType(SkipStrategy::class)
    fun updateUnreadMessageCount(count: Int, type: Int)

    @StateStrategyType(SkipStrategy::class)
    fun changeLanguage()
}
