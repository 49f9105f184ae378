/*
 * Declares the three calls the presenter makes on its view; the StateStrategyType on each sets how
 * FastAnswerView$$State treats them, replaying only the newest item list and running reset and
 * toast calls once.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI

interface FastAnswerView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateItems(items: List<FastTextUI>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun resetListState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onToast(text: String)


}
