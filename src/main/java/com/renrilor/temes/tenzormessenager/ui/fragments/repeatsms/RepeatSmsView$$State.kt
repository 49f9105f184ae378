/*
 * Stands between RepeatSmsPresenter and the attached RepeatSmsView instances. Every call is
 * wrapped in a command, registered with mViewCommands, forwarded to each attached view and then
 * marked as applied. Each command class names its strategy, which decides whether the command is
 * kept for views that attach later. A call made with no view attached is still registered but
 * skips afterApply.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `RepeatSmsView$$State` : MvpViewState<RepeatSmsView>(), RepeatSmsView {
    override fun showProgress(show: Boolean, msgRes: Int?) {
        val showProgressCommand = ShowProgressCommand(show, msgRes)
        // Registering before the view check keeps the command even when no view is attached.
        mViewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        for (view in mViews) {
            view.showProgress(show, msgRes)
        }

        mViewCommands.afterApply(showProgressCommand)
    }

    override fun onError(err: String) {
        val onErrorCommand = OnErrorCommand(err)
        mViewCommands.beforeApply(onErrorCommand)

        if (hasNotView()) return

        for (view in mViews) {
            view.onError(err)
        }

        mViewCommands.afterApply(onErrorCommand)
    }

    override fun onSuccessUserAdded() {
        val onSuccessUserAddedCommand = OnSuccessUserAddedCommand()
        mViewCommands.beforeApply(onSuccessUserAddedCommand)

        if (hasNotView()) return

        for (view in mViews) {
            view.onSuccessUserAdded()
        }

        mViewCommands.afterApply(onSuccessUserAddedCommand)
    }

    override fun onSmsSend(id: String) {
        val onSmsSendCommand = OnSmsSendCommand(id)
        mViewCommands.beforeApply(onSmsSendCommand)

        if (hasNotView()) return

        for (view in mViews) {
            view.onSmsSend(id)
        }

        mViewCommands.afterApply(onSmsSendCommand)
    }

    override fun getUserPhoneNumber(phone: String) {
        val getUserPhoneNumberCommand = GetUserPhoneNumberCommand(phone)
        mViewCommands.beforeApply(getUserPhoneNumberCommand)

        if (hasNotView()) return

        for (view in mViews) {
            view.getUserPhoneNumber(phone)
        }

        mViewCommands.afterApply(getUserPhoneNumberCommand)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest showProgress call, so a reattached view sees
     * just the current progress state.
     */
    inner class ShowProgressCommand(
            val show: Boolean,
            val msgRes: Int?
    ) : ViewCommand<RepeatSmsView>(
            "showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RepeatSmsView) {
            mvpView.showProgress(show, msgRes)
        }
    }

    /**
     * SkipStrategy does not store the error, so a view that is detached when it arrives never
     * shows it.
     */
    inner class OnErrorCommand(
            val err: String
    ) : ViewCommand<RepeatSmsView>(
            "onError",
            SkipStrategy::class.java) {
        override fun apply(mvpView: RepeatSmsView) {
            mvpView.onError(err)
        }
    }

    /**
     * OneExecutionStateStrategy delivers this once, so a view attaching later does not pop the
     * back stack again.
     */
    inner class OnSuccessUserAddedCommand : ViewCommand<RepeatSmsView>(
            "onSuccessUserAdded",
            OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RepeatSmsView) {
            mvpView.onSuccessUserAdded()
        }
    }

    /**
     * Runs once, so a recreated view does not start a second postSms for the same id.
     */
    inner class OnSmsSendCommand(
            val id: String
    ) : ViewCommand<RepeatSmsView>(
            "onSmsSend",
            OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RepeatSmsView) {
            mvpView.onSmsSend(id)
        }
    }

    /**
     * The latest phone is kept and reapplied to a newly attached view, which restores the field
     * after recreation.
     */
    inner class GetUserPhoneNumberCommand(
            val phone: String
    ) : ViewCommand<RepeatSmsView>(
            "getUserPhoneNumber",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RepeatSmsView) {
            mvpView.getUserPhoneNumber(phone)
        }
    }
}
