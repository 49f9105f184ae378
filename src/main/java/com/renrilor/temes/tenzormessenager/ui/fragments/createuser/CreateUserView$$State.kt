/*
 * Buffers and forwards CreateUserView calls: each method wraps its arguments in a command,
 * registers it with mViewCommands, then calls every attached view. Registering before the
 * hasNotView check keeps the command for views that attach later, subject to the strategy named in
 * the command.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `CreateUserView$$State` : MvpViewState<CreateUserView>(), CreateUserView {

    /**
     * OneExecutionStateStrategy: the toast reaches attached views once and is not replayed when a
     * view reattaches.
     */
    inner class OnToastCommand internal constructor(@JvmField val text: String) :
        ViewCommand<CreateUserView>("onToast", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: CreateUserView) {
            mvpView.onToast(text)
        }
    }

    override fun onToast(text: String) {
        val command = OnToastCommand(text)
        // Recorded first so a call made with no view attached is still delivered once a view
        // attaches.
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.onToast(text)
        }

        // Lets the strategy drop the command after delivery, for one-execution commands.
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest showProgress command, so a reattached view sees
     * the final state, e.g. show = false after a request ends.
     */
    inner class ShowProgressCommand internal constructor(@JvmField val show: Boolean, @JvmField val text: String) :
        ViewCommand<CreateUserView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: CreateUserView) {
            mvpView.showProgress(show, text)
        }
    }

    override fun showProgress(show: Boolean, text: String) {
        val command = ShowProgressCommand(show, text)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.showProgress(show, text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * One-execution, so a reattached view is not closed a second time.
     */
    inner class OnCloseFragmentCommand internal constructor() :
        ViewCommand<CreateUserView>("onCloseFragment", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: CreateUserView) {
            mvpView.onCloseFragment()
        }
    }

    override fun onCloseFragment() {
        val command = OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.onCloseFragment()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * err marks a failed theme load; kept like showProgress so only the last show/err pair is
     * replayed.
     */
    inner class ShowConsultantThemesCommand internal constructor(@JvmField val show: Boolean, @JvmField val err: Boolean) :
        ViewCommand<CreateUserView>("showConsultantThemes", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: CreateUserView) {
            mvpView.showConsultantThemes(show, err)
        }
    }

    override fun showConsultantThemes(show: Boolean, err: Boolean) {
        val command = ShowConsultantThemesCommand(show, err)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.showConsultantThemes(show, err)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Also add-to-end-single: one spinner refresh is replayed to a reattached view.
     */
    inner class UpdateConsultantSpinnerCommand internal constructor() :
        ViewCommand<CreateUserView>("updateConsultantSpinner", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: CreateUserView) {
            mvpView.updateConsultantSpinner()
        }
    }

    override fun updateConsultantSpinner() {
        val command = UpdateConsultantSpinnerCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in mViews) {
            view.updateConsultantSpinner()
        }

        mViewCommands.afterApply(command)
    }
}
