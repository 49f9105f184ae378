/*
 * Keeps a replayable queue of DeviceView commands and passes each call on to every attached view.
 * Each method wraps its arguments in a command and passes it to mViewCommands.beforeApply, so the
 * command's strategy can queue it. It then applies the call directly to each view in mViews and
 * finally calls afterApply, where the strategy may drop the command once it has run.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `DeviceView$$State` : MvpViewState<DeviceView>(), DeviceView {
    override fun onToast(text: String) {
        val command = OnToastCommand(text)

        mViewCommands.beforeApply(command)

        // With no view attached, returning here skips afterApply. A one-execution command such as
        // a toast therefore stays queued and still reaches the next view that attaches.
        if (hasNotView()) {
            return
        }

        for (view in mViews!!) {
            view.onToast(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)

        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews!!) {
            view.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    override fun onCloseFragment() {
        val command = OnCloseFragmentCommand()

        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews!!) {
            view.onCloseFragment()
        }

        mViewCommands.afterApply(command)
    }

    override fun openChatInfo() {
        val command = OpenChatInfoCommand()

        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews!!) {
            view.openChatInfo()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each command carries the method name and the same strategy that DeviceView declares for it,
     * so the queue and the interface agree.
     */
    inner class OpenChatInfoCommand : ViewCommand<DeviceView>("openChatInfo", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: DeviceView) {
            mvpView.openChatInfo()
        }
    }

    inner class OnCloseFragmentCommand : ViewCommand<DeviceView>("onCloseFragment", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: DeviceView) {
            mvpView.onCloseFragment()
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest showProgress in the queue. After show=true
     * followed by show=false, a reattached view receives only show=false.
     */
    inner class ShowProgressCommand(val show: Boolean, val text: String) : ViewCommand<DeviceView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DeviceView) {
            mvpView.showProgress(show, text)
        }
    }

    inner class OnToastCommand(val text: String) : ViewCommand<DeviceView>("onToast", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: DeviceView) {
            mvpView.onToast(text)
        }
    }
}
