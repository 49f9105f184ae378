/*
 * Declares the commands the edit-profile presenter sends to its screen. Progress and save-button
 * updates keep only their latest call for replay, while toasts and closing are delivered only
 * once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface EditProfileView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateBtnSaveState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCloseFragment()

}
