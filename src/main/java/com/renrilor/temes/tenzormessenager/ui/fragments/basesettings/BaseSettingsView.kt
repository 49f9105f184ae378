/*
 * Settings screen contract for a Moxy presenter: one replayable list update and one transient
 * toast.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

interface BaseSettingsView : MvpView {
    /**
     * Only the latest list is kept and replayed to a view that attaches later.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateList(list: List<SettingUI>)

    @StateStrategyType(SkipStrategy::class)
    fun showToast(text: String)
}
