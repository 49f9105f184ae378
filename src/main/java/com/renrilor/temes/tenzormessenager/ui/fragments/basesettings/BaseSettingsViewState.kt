/*
 * Forwards each view call to every attached view while recording it as a command, whose strategy
 * decides what a later-attached view replays. Each method wraps its arguments in a command and
 * hands it to mViewCommands before checking for views. It then calls the views directly and
 * finally reports afterApply.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

class `BaseSettingsView$$State` : MvpViewState<BaseSettingsView>(), BaseSettingsView {

    override fun updateList(list: List<SettingUI>) {
        val command = UpdateListCommand(list)
        // Registered before the view check, so with no view attached the strategy alone decides
        // whether the call survives for replay.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateList(list)
        }

        mViewCommands.afterApply(command)
    }

    override fun showToast(text: String) {
        val command = ShowToastCommand(text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showToast(text)
        }

        mViewCommands.afterApply(command)
    }

    inner class UpdateListCommand internal constructor(@JvmField val list: List<SettingUI>) :
            ViewCommand<BaseSettingsView>("updateList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: BaseSettingsView) {
            mvpView.updateList(list)
        }
    }

    /**
     * SkipStrategy keeps nothing, so a toast sent while no view is attached is lost.
     */
    inner class ShowToastCommand internal constructor(@JvmField val text: String) :
            ViewCommand<BaseSettingsView>("showToast", SkipStrategy::class.java) {

        override fun apply(mvpView: BaseSettingsView) {
            mvpView.showToast(text)
        }
    }
}
