/*
 * Holds BaseOperationView commands for the presenter: each call is recorded in the command queue,
 * sent to every attached view, and replayed to views that attach later according to the command's
 * strategy.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `BaseOperationView$$State` : MvpViewState<BaseOperationView>(), BaseOperationView {

    override fun logout() {
        val command = LogoutCommand()
        // The command is recorded before the no-view check, so a logout issued while no view is
        // attached waits in the queue; afterApply drops it once it has run, since it executes only
        // once.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.logout()
        }

        mViewCommands.afterApply(command)
    }

    open inner class LogoutCommand internal constructor() : ViewCommand<BaseOperationView>("logout", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: BaseOperationView) {
            mvpView.logout()

        }
    }

    override fun connectionStatus(status: Int) {
        val command = ConnectionStatusCommand(status)
        // Only the latest status is kept for replay, and it replaces any earlier one.
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view!!.connectionStatus(status)
        }

        mViewCommands.afterApply(command)
    }

    open inner class ConnectionStatusCommand internal constructor(@JvmField val status: Int) : ViewCommand<BaseOperationView>("connectionStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BaseOperationView) {
            mvpView.connectionStatus(status)

        }
    }

}
