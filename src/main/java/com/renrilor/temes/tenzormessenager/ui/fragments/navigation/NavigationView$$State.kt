/*
 * Stands between NavigationPresenter and its views. Each NavigationView call is wrapped in a
 * command, recorded according to its strategy and applied to every attached view.
 * AddToEndSingleStrategy commands (the shown tab and the tab list) keep only the latest of each
 * kind and are replayed to a view that attaches later. SkipStrategy commands (unread counts and
 * language) reach only the views attached at that moment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `NavigationView$$State` : MvpViewState<NavigationView>(), NavigationView {

    /**
     * The command is recorded before the view check, so a kept command survives while no view is
     * attached; afterApply runs only once the command has reached the views.
     */
    private fun run(command: ViewCommand<NavigationView>) {
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) command.apply(view)
        mViewCommands.afterApply(command)
    }

    override fun setTapFragment(fragment: Fragment, type: Int, navigationType: Int) =
        run(SetTapFragmentCommand(fragment, type, navigationType))

    override fun updateTabs(tabs: Array<Int>) = run(UpdateTabsCommand(tabs))

    override fun updateUnreadMessageCount(count: Int, type: Int) = run(UpdateUnreadMessageCountCommand(count, type))

    override fun changeLanguage() = run(ChangeLanguageCommand())

    inner class SetTapFragmentCommand(val fragment: Fragment, val type: Int, val navigationType: Int) :
        ViewCommand<NavigationView>("setTapFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NavigationView) = mvpView.setTapFragment(fragment, type, navigationType)
    }

    inner class UpdateTabsCommand(val tabs: Array<Int>) :
        ViewCommand<NavigationView>("updateTabs", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NavigationView) = mvpView.updateTabs(tabs)
    }

    inner class UpdateUnreadMessageCountCommand(val count: Int, val type: Int) :
        ViewCommand<NavigationView>("updateUnreadMessageCount", SkipStrategy::class.java) {
        override fun apply(mvpView: NavigationView) = mvpView.updateUnreadMessageCount(count, type)
    }

    inner class ChangeLanguageCommand :
        ViewCommand<NavigationView>("changeLanguage", SkipStrategy::class.java) {
        override fun apply(mvpView: NavigationView) = mvpView.changeLanguage()
    }
}
