/*
 * Declares the calls the user notifications presenter makes on its screen. Each call is annotated
 * with the Moxy strategy that decides whether it is replayed to a re-attached view.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

interface UserNotificationsView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showListUpdateProgress(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateChatModels(chatModels: List<ChatModel>)

    /**
     * Errors are delivered once and are not replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onError(err: String)
}
