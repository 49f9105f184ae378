/*
 * Moxy view state for activityDestroy calls: each call is queued as a command, delivered to every
 * attached view, then dropped under OneExecutionStateStrategy so it is not replayed later.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `LoginView$$State` : MvpViewState<LoginView>(), LoginView {

    override fun activityDestroy() {
        val command = ActivityDestroyCommand()
        mViewCommands.beforeApply(command)
        // With no view attached, the queued command stays until a view attaches.
        if (hasNotView())
            return
        for (view in mViews)
            view.activityDestroy()
        mViewCommands.afterApply(command)
    }

    inner class ActivityDestroyCommand : ViewCommand<LoginView>(
        "activityDestroy", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: LoginView) {
            view.activityDestroy()
        }
    }
}
