/*
 * Declares what ProfilePresenter may ask of the profile screen, with a default replay strategy for
 * the interface and one-shot overrides for toasts and chat navigation.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    fun showProgress(show: Boolean, text: String)

    fun onCloseFragment()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goToSingleChat(chatUI: ChatUI)

}
