/*
 * Stands in for a LocationView so that calls can be made while no view is attached. Each of the
 * five methods wraps its call in a command, hands it to mViewCommands, then forwards the call to
 * every view in mViews. The strategy each command names decides what stays queued. The three show
 * toggles keep only their latest value, while closing and route loading run once.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Moxy finds the view state by this class name; it records commands and replays them to attached views.
open class `LocationView$$State` : MvpViewState<LocationView>(),
        LocationView {

    /**
     * beforeApply must come first: with no view attached, the early return leaves the command
     * queued so it runs on the next attach. afterApply is reached only after delivery, which lets
     * the one-execution strategy drop it.
     */
    override fun onCloseFragment() {
        val command = OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onCloseFragment()
        }
        mViewCommands.afterApply(command)
    }

    inner open class OnCloseFragmentCommand : ViewCommand<LocationView>(
            "onCloseFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LocationView) {
            mvpView.onCloseFragment()
        }
    }

    /**
     * The add-to-end-single strategy replaces any earlier queued dialog command, so calling with
     * true and then false leaves only false to replay to a view that attaches later.
     */
    override fun onShowEnabledGPSDialog(show: Boolean) {
        val command = OnShowEnabledGPSDialogCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onShowEnabledGPSDialog(show)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Holds show so that a replay passes the same value the caller gave.
     */
    inner open class OnShowEnabledGPSDialogCommand(val show: Boolean) : ViewCommand<LocationView>(
            "onShowEnabledGPSDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LocationView) {
            mvpView.onShowEnabledGPSDialog(show)
        }
    }

    override fun onShowRetrySnackBar(show: Boolean) {
        val command = OnShowRetrySnackBarCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onShowRetrySnackBar(show)
        }
        mViewCommands.afterApply(command)
    }

    inner open class OnShowRetrySnackBarCommand(val show: Boolean) : ViewCommand<LocationView>(
            "onShowRetrySnackBar", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LocationView) {
            mvpView.onShowRetrySnackBar(show)
        }
    }

    /**
     * Same flow as the dialog toggle: a view that attaches later sees only the last show value.
     */
    override fun onShowProgressBar(show: Boolean) {
        val command = OnShowProgressBarCommand(show)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onShowProgressBar(show)
        }
        mViewCommands.afterApply(command)
    }

    inner open class OnShowProgressBarCommand(val show: Boolean) : ViewCommand<LocationView>(
            "onShowProgressBar", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LocationView) {
            mvpView.onShowProgressBar(show)
        }
    }

    /**
     * Queued like onCloseFragment: a pending route load waits until a view attaches, then is
     * dropped once it has run.
     */
    override fun loadRoute() {
        val command = LoadRouteCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.loadRoute()
        }
        mViewCommands.afterApply(command)
    }

    inner open class LoadRouteCommand : ViewCommand<LocationView>(
            "loadRoute", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LocationView) {
            mvpView.loadRoute()
        }
    }

}
