/*
 * Declares the calls the consultations presenter makes on its screen. Each method's strategy
 * decides how ConsultationsView$$State keeps the call for replay: AddToEndSingle keeps only the
 * latest call of that method, Skip keeps nothing, and OneExecution keeps a call until it has been
 * delivered once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

interface ConsultationsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class) fun onUpdatingConsultations(show: Boolean)
    /**
     * Errors are not replayed, so a view that attaches later never sees them.
     */
    @StateStrategyType(SkipStrategy::class) fun onError(err: String)
    @StateStrategyType(OneExecutionStateStrategy::class) fun openChat(chat: ChatUI)
    @StateStrategyType(AddToEndSingleStrategy::class) fun showProgressDialog(show: Boolean, msg: String?)
    @StateStrategyType(AddToEndSingleStrategy::class) fun showBlankText(show: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class) fun updateConsultations(consultations: List<Consultation>)
    @StateStrategyType(AddToEndSingleStrategy::class) fun onProgress(show: Boolean, msg: String?)
}
