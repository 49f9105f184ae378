/*
 * Stands between the presenter and its views. Each view method becomes a command recorded in
 * mViewCommands and is then sent to every attached view, so views that attach later replay the
 * recorded commands.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

open class `MediaAdditionalView$$State` : MvpViewState<MediaAdditionalView>(), MediaAdditionalView {
    override fun setSelectedFragment(selectedFragment: Fragment, type: Int) {
        val setSelectedFragmentCommand =
            SetSelectedFragmentCommand(
                selectedFragment,
                type
            )
        // Recording happens before the view check, so the command survives while no view is
        // attached; AddToEndSingleStrategy keeps only the latest command of this kind.
        mViewCommands.beforeApply(setSelectedFragmentCommand)

        if (hasNotView()) return
        for (view in mViews) {
            view.setSelectedFragment(selectedFragment, type)
        }
        mViewCommands.afterApply(setSelectedFragmentCommand)
    }

    override fun updateMenuItems(items: List<MediaAdditionalPresenter.MenuItem>) {
        val updateMenuItemsCommand =
            UpdateMenuItemsCommand(
                items
            )
        mViewCommands.beforeApply(updateMenuItemsCommand)

        if (hasNotView()) return
        for (view in mViews) {
            view.updateMenuItems(items)
        }
        mViewCommands.afterApply(updateMenuItemsCommand)
    }

    /**
     * Replays one setSelectedFragment call with its stored arguments on a view that attaches
     * later.
     */
    open inner class SetSelectedFragmentCommand(
        val selectedFragment: Fragment,
        val type: Int
    ) : ViewCommand<MediaAdditionalView>("setSelectedFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAdditionalView) {
            mvpView.setSelectedFragment(selectedFragment, type)
        }
    }

    /**
     * Holds the list reference passed in and replays updateMenuItems with it.
     */
    open inner class UpdateMenuItemsCommand(
        val items: List<MediaAdditionalPresenter.MenuItem>
    ) : ViewCommand<MediaAdditionalView>("updateMenuItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MediaAdditionalView) {
            mvpView.updateMenuItems(items)
        }
    }
}
