/*
 * Relays OwnProfileView calls to every attached view and records them as Moxy commands, so they
 * can reach a view that attaches later. Each method keeps the same order: beforeApply, return
 * early when no view is attached, call each view, then afterApply.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `OwnProfileView$$State`: MvpViewState<OwnProfileView>(), OwnProfileView {

    override fun logout() {
        val command = LogoutCommand()
        mViewCommands.beforeApply(command)

        // With no view attached, the command stays held from beforeApply and is applied when a
        // view attaches, and afterApply is skipped.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.logout()
        }
        // Lets the one-execution strategy drop the delivered command, so it is not replayed on the
        // next attach.
        mViewCommands.afterApply(command)
    }

    override fun updateProfileFields() {
        val command = UpdateProfileFieldsCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateProfileFields()
        }
        mViewCommands.afterApply(command)
    }

    inner class UpdateProfileFieldsCommand internal constructor(): ViewCommand<OwnProfileView>("updateProfileFields", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: OwnProfileView) {
            mvpView.updateProfileFields()
        }
    }

    inner class LogoutCommand internal constructor(): ViewCommand<OwnProfileView>("logout", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: OwnProfileView) {
            mvpView.logout()
        }
    }
}
