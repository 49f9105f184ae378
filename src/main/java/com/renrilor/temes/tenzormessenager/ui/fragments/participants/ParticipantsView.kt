/*
 * Declares the commands the participants screen accepts from its presenter; the annotations tell
 * the generated ParticipantsView$$State which replay strategy each command uses.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI

import java.util.ArrayList

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParticipantsView : MvpView {

    fun updateItems(items: List<ParticipantUI>)

    fun enableSearchMode(enable: Boolean)

    fun showUpdateProgress(show: Boolean)

    /**
     * Overrides the interface default so a toast is shown once and not repeated when the view is
     * recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)

    fun showProgress(show: Boolean, text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>)

    fun updateChatInfo()
}
