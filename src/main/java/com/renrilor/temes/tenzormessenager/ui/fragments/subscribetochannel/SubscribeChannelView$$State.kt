/*
 * Acts as SubscribeChannelView on the presenter's side. Each view call is wrapped in a command,
 * recorded in mViewCommands according to its strategy, and then forwarded to every attached view.
 * When no view is attached, the command stays recorded and is replayed when a view attaches.
 * AddToEndSingle commands keep only the latest one per tag, while OneExecution commands run once
 * and are then dropped.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

open class `SubscribeChannelView$$State` : MvpViewState<SubscribeChannelView>(), SubscribeChannelView {

    override fun updateChannels(channels: List<ChatUI>) {
        val command = UpdateChannelsCommand(channels)
        // The command is recorded before the view check, so a call made while detached is not
        // lost. For example, a channel list that arrives during a configuration change is shown
        // once the fragment reattaches.
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.updateChannels(channels)

        // afterApply lets the strategy drop a command that has now run, such as a one-shot error.
        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.showProgress(show)

        mViewCommands.afterApply(command)
    }

    override fun onError(error: String) {
        val command = OnErrorCommand(error)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.onError(error)

        mViewCommands.afterApply(command)
    }

    override fun onCloseDialog() {
        val command = OnCloseDialogCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.onCloseDialog()

        mViewCommands.afterApply(command)
    }

    override fun onShowSuccess() {
        val command = OnShowSuccessCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.onShowSuccess()

        mViewCommands.afterApply(command)
    }

    override fun onSearchMode(enable: Boolean) {
        val command = OnSearchModeCommand(enable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews)
            view.onSearchMode(enable)

        mViewCommands.afterApply(command)
    }

    /**
     * The tag "updateChannels" with AddToEndSingle means each new list replaces the queued one. A
     * reattached view therefore receives only the latest list, not every earlier update.
     */
    inner class UpdateChannelsCommand(@JvmField val channels: List<ChatUI>) : ViewCommand<SubscribeChannelView>("updateChannels", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.updateChannels(channels)
        }
    }

    /**
     * Only the latest progress flag is kept, so a view that reattaches after loading finished gets
     * false, not a stale spinner.
     */
    inner class ShowProgressCommand(@JvmField val show: Boolean) : ViewCommand<SubscribeChannelView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.showProgress(show)
        }
    }

    /**
     * OneExecution keeps an error from being shown again when the view is recreated.
     */
    inner class OnErrorCommand(@JvmField val error: String) : ViewCommand<SubscribeChannelView>("onError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.onError(error)
        }
    }

    inner class OnCloseDialogCommand : ViewCommand<SubscribeChannelView>("onCloseDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.onCloseDialog()
        }
    }

    inner class OnShowSuccessCommand : ViewCommand<SubscribeChannelView>("onShowSuccess", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.onShowSuccess()
        }
    }

    /**
     * Search mode is replayed the same way as the list, so a recreated view restores whether
     * search is on.
     */
    inner class OnSearchModeCommand(@JvmField val enable: Boolean) : ViewCommand<SubscribeChannelView>("onSearchMode", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SubscribeChannelView) {
            mvpView.onSearchMode(enable)
        }
    }
}
