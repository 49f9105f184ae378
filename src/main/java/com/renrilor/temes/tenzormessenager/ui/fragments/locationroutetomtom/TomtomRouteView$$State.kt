/*
 * Wraps each onShowEnabledGPSDialog call in a command, hands it to the command queue, applies it
 * to every attached view, then marks it applied. Because of AddToEndSingleStrategy, the queue
 * keeps only the newest such command for replay.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `TomtomRouteView$$State` : MvpViewState<TomtomRouteView>(), TomtomRouteView {

    override fun onShowEnabledGPSDialog(show: Boolean) {
        val command = OnShowEnabledGPSDialogCommand(show)
        mViewCommands.beforeApply(command)
        // The command is queued before this early return, so with no view attached it still
        // replays when a view attaches.
        if (hasNotView()) return
        val viewsIt = mViews.iterator()
        while(viewsIt.hasNext()) {
            val view: TomtomRouteView = viewsIt.next()
            view.onShowEnabledGPSDialog(show)
        }
        mViewCommands.afterApply(command)
    }

    inner class OnShowEnabledGPSDialogCommand(val show: Boolean): ViewCommand<TomtomRouteView>("onShowEnabledGPSDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TomtomRouteView) {
            mvpView.onShowEnabledGPSDialog(show)
        }
    }


}
