/*
 * Implements the view interface as a Moxy command queue that records each call and forwards it to
 * every attached view. Each method wraps its arguments in a command and lets the strategy store it
 * through beforeApply. It then calls each attached view and lets the strategy act again through
 * afterApply. With no view attached, the method returns after beforeApply, so the recorded command
 * waits for a view to attach.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

class DataAndStorageViewState : MvpViewState<DataAndStorageView>(),
    DataAndStorageView {

    override fun updateSettings(settings: List<BaseAdapterItem<SettingUI>>) {
        val updateSettingsCommand = UpdateSettingsCommand(settings)
        // beforeApply runs first so the call is kept even when no view is attached. With
        // AddToEndSingleStrategy, this step drops an earlier command of the same kind.
        mViewCommands.beforeApply(updateSettingsCommand)
        if (hasNotView()) {return}
        mViews.forEach{
            it.updateSettings(settings)
        }
        // With a one-execution strategy, this removes the command once the views have run it, so
        // it is not replayed.
        mViewCommands.afterApply(updateSettingsCommand)
    }

    override fun updateResourceSize(resources: HashMap<MessageType, Long>) {
        val updateResourceSizeCommand = UpdateResourceSizeCommand(resources)
        mViewCommands.beforeApply(updateResourceSizeCommand)
        if (hasNotView()) { return }
        mViews.forEach { it.updateResourceSize(resources) }
        mViewCommands.afterApply(updateResourceSizeCommand)
    }

    override fun updateCacheSize(size: Long) {
        val updateCacheSizeCommand = UpdateCacheSizeCommand(size)
        mViewCommands.beforeApply(updateCacheSizeCommand)
        if (hasNotView()) { return }
        mViews.forEach { it.updateCacheSize(size) }
        mViewCommands.afterApply(updateCacheSizeCommand)
    }

    override fun updateAutoDownload() {
        val updateAutoDownloadCommand = UpdateAutoDownloadCommand()
        mViewCommands.beforeApply(updateAutoDownloadCommand)
        if (hasNotView()) { return }
        mViews.forEach { it.updateAutoDownload() }
        mViewCommands.afterApply(updateAutoDownloadCommand)
    }

    /**
     * The string passed to ViewCommand is the command's tag. The class is the strategy that
     * decides how long the command stays queued.
     */
    inner class UpdateSettingsCommand(val settings: List<BaseAdapterItem<SettingUI>>)
        : ViewCommand<DataAndStorageView>("updateSettings", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: DataAndStorageView) {
            mvpView.updateSettings(settings)
        }
    }

    /**
     * The map is held by reference, so a replayed command shows the presenter's map as it is at
     * replay time.
     */
    inner class UpdateResourceSizeCommand(val resources: HashMap<MessageType, Long>)
        : ViewCommand<DataAndStorageView>("updateResourceSize", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DataAndStorageView) {
            mvpView.updateResourceSize(resources)
        }

    }

    inner class UpdateCacheSizeCommand(val size: Long)
        : ViewCommand<DataAndStorageView>("updateCacheSize", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DataAndStorageView) {
            mvpView.updateCacheSize(size)
        }

    }

    inner class UpdateAutoDownloadCommand
        : ViewCommand<DataAndStorageView>("updateAutoDownload", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: DataAndStorageView) {
            mvpView.updateAutoDownload()
        }

    }

}
