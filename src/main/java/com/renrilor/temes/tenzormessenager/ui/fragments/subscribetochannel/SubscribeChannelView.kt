/*
 * Declares the calls the channel-subscription screen must handle for its presenter. Each strategy
 * annotation decides replay: list, progress and search-mode calls keep their latest value for a
 * recreated view, while error, dialog-closing and success calls run only once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface SubscribeChannelView : MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateChannels(channels: List<ChatUI>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onError(error: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onCloseDialog()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onShowSuccess()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onSearchMode(enable: Boolean)
}
