/*
 * Stands between a presenter and its attached TestView instances. Each call is wrapped in a
 * command, queued according to that command's strategy, and then forwarded to every attached view.
 * While no view is attached, the call stops after queuing, so the command can still be applied to
 * a view that attaches later.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `TestView$$State` : MvpViewState<TestView>(), TestView {

    override fun onPhoneCredentions(phoneId: String, pass: String) {
        val command = OnPhoneCredentionsCommand(phoneId, pass)
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, which leaves the command in the queue where its
        // strategy placed it.
        if (hasNotView()) return;
        for (view in mViews) {
            view.onPhoneCredentions(phoneId, pass)
        }
        mViewCommands.afterApply(command)
    }

    override fun onError(err: String) {
        val command = OnErrorCommand(err)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return;
        for (view in mViews) {
            view.onError(err)
        }
        mViewCommands.afterApply(command)
    }

    inner class OnPhoneCredentionsCommand public constructor(val phoneId: String, val pass: String) :
        ViewCommand<TestView>("onPhoneCredentions", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TestView) {
            mvpView.onPhoneCredentions(phoneId, pass)
        }
    }

    inner class OnErrorCommand public constructor(val err: String) :
        ViewCommand<TestView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: TestView) {
            mvpView.onError(err)
        }
    }
}
