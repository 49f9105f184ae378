/*
 * Stands between the presenter and any attached FastAnswerView. Each call is wrapped in a command,
 * handed to the command queue, forwarded to every attached view and then reported back to the
 * queue. The queue's strategy decides what survives: updateItems keeps only its latest list for
 * views that attach later, while resetListState and onToast are dropped once they have run.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI

class `FastAnswerView$$State` : MvpViewState<FastAnswerView>(),
    FastAnswerView {
    override fun updateItems(items: List<FastTextUI>) {
        val updateCommand = UpdateItemsCommand(items)
        mViewCommands.beforeApply(updateCommand)
        // The command is queued before this check, so a call made with no view attached is kept
        // for a view that attaches later; afterApply is skipped in that case.
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view!!.updateItems(items)
        }
        mViewCommands.afterApply(updateCommand)
    }

    override fun resetListState() {
        val resetListStateCommand = ResetListStateCommand()
        mViewCommands.beforeApply(resetListStateCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view!!.resetListState()
        }
        mViewCommands.afterApply(resetListStateCommand)
    }

    override fun onToast(text: String) {
        val onToastCommand = OnToastCommand(text)
        mViewCommands.beforeApply(onToastCommand)
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view!!.onToast(text)
        }
        mViewCommands.afterApply(onToastCommand)
    }

    /**
     * AddToEndSingleStrategy removes any earlier updateItems command, so two calls made while
     * detached leave only the second list to replay.
     */
    inner class UpdateItemsCommand(val items: List<FastTextUI>) :
        ViewCommand<FastAnswerView>("updateItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: FastAnswerView) {
            mvpView.updateItems(items)
        }
    }

    inner class ResetListStateCommand :
        ViewCommand<FastAnswerView>("resetListState", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FastAnswerView) {
            mvpView.resetListState()
        }
    }

    /**
     * OneExecutionStateStrategy means a toast raised while no view is attached is shown once on
     * the next attach and not again after that.
     */
    inner class OnToastCommand(val text: String) :
        ViewCommand<FastAnswerView>("onToast", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: FastAnswerView) {
            mvpView.onToast(text)
        }
    }
}
