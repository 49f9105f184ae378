/*
 * Queues connectionStatus commands for the fragment view: each status goes to all attached views
 * and stays as the single latest entry, so a view that attaches later receives the last status.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

open class `BaseOperationView$$State` : MvpViewState<BaseOperationView>(), BaseOperationView {

    override fun connectionStatus(status: Int) {
        val command = ConnectionStatusCommand(status)
        // The command is recorded before the no-view check, so a status sent while no view is
        // attached is still delivered when one attaches.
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
