/*
 * Stands between the presenter and the real view in Moxy. Each EditProfileView call is wrapped in
 * a ViewCommand and queued under its strategy, then forwarded to every attached view. While no
 * view is attached, commands stay queued and are replayed on reattach.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `EditProfileView$$State` : MvpViewState<EditProfileView>(), EditProfileView {

    override fun showProgress(show: Boolean, text: String) {
        val command: ViewCommand<EditProfileView> =
            ShowProgressCommand(
                show,
                text
            )
        // beforeApply queues the command under its strategy first, so the call is still recorded
        // when the early return below skips delivery.
        mViewCommands.beforeApply(command)
        // With no view attached, the command only waits in the queue. It is applied when a view
        // attaches later.
        if (hasNotView()) return
        for (view in mViews) {
            view.showProgress(show, text)
        }
        // afterApply lets the strategy prune the queue once every attached view has run the
        // command.
        mViewCommands.afterApply(command)
    }

    override fun updateBtnSaveState() {
        val command: ViewCommand<EditProfileView> =
            UpdateBtnSaveStateCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.updateBtnSaveState()
        }
        mViewCommands.afterApply(command)
    }

    override fun onToast(text: String) {
        val command: ViewCommand<EditProfileView> =
            OnToastCommand(
                text
            )
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onToast(text)
        }
        mViewCommands.afterApply(command)
    }

    override fun onCloseFragment() {
        val command: ViewCommand<EditProfileView> =
            OnCloseFragmentCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onCloseFragment()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy, queuing a showProgress removes any earlier queued one, so a
     * reattached view sees only the latest progress state.
     */
    inner class ShowProgressCommand(
        val show: Boolean,
        val text: String
    ) : ViewCommand<EditProfileView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: EditProfileView) {
            mvpView.showProgress(
                show,
                text
            )
        }
    }

    /**
     * Also keeps only its latest queued instance, so the button state is refreshed once on
     * reattach.
     */
    inner class UpdateBtnSaveStateCommand
        : ViewCommand<EditProfileView>(
        "updateBtnSaveState",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: EditProfileView) {
            mvpView.updateBtnSaveState()
        }
    }

    /**
     * Under OneExecutionStateStrategy, a toast is dropped after it has been shown once, so it is
     * not repeated when the view is recreated.
     */
    inner class OnToastCommand(
        val text: String
    ) : ViewCommand<EditProfileView>(
        "onToast",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: EditProfileView) {
            mvpView.onToast(text)
        }
    }

    /**
     * Executes only once, so a recreated view is not closed a second time.
     */
    inner class OnCloseFragmentCommand
        : ViewCommand<EditProfileView>(
        "onCloseFragment",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: EditProfileView) {
            mvpView.onCloseFragment()
        }
    }

}
