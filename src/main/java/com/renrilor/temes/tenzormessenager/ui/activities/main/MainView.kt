/*
 * Declares the calls a presenter can make to the main screen, and for each call the Moxy strategy
 * that decides whether it is replayed. Calls marked OneExecutionStateStrategy are one-shot events
 * such as errors, dialogs and navigation, which are delivered once. Calls marked
 * AddToEndSingleStrategy are states such as progress and sharing, where only the latest call is
 * kept and replayed to a re-attached view.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ApkUpdate
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface MainView :MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun alreadyLogin(login :Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPermissionDialog(show :Boolean, notGrantedPerms:List<String>)

    /**
     * Replayed state, so the latest show flag survives view recreation. msgRes may be null.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show:Boolean, msgRes: Int?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(msg:String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUpdateAppDialog(update :ApkUpdate)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUpdateIntent(path :String)

    /**
     * Each pair couples a MessageType with a string. Only the latest list is kept for replay.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun sendShareMedia(show :Boolean,media : ArrayList<Pair<MessageType, String>>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun sendShareText(show :Boolean,shareText : String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChat(chatUI: ChatUI)

}
