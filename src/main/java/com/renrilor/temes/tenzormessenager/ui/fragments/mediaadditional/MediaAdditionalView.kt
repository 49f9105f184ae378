/*
 * Declares the two screen updates the presenter sends; both use AddToEndSingleStrategy, so a
 * reattached view gets only the last menu list and the last selected fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface MediaAdditionalView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateMenuItems(items: List<MediaAdditionalPresenter.MenuItem>)


    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSelectedFragment(selectedFragment: Fragment, type: Int)

}
