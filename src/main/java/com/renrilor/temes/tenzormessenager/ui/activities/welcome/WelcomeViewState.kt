/*
 * Implements WelcomeView for the presenter and passes each call on to every attached welcome view.
 * Each method wraps its arguments in a command, lets beforeApply queue it by its strategy,
 * forwards the call to each view, and then calls afterApply, where a one-shot command leaves the
 * queue. The command classes replay a call on a view that attaches later.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI

class `WelcomeView$$State` : MvpViewState<WelcomeView>(), WelcomeView {

    override fun getCountries(country: CountryUI, countries: ArrayList<CountryUI>) {
        val command = GetCountriesCommand(country, countries)
        mViewCommands.beforeApply(command)
        // With no view attached, the method returns before afterApply, so the command stays queued
        // until a view attaches.
        if (hasNotView()) return;
        for (view in mViews) {
            view.getCountries(country, countries)
        }
        mViewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean, msgRes: Int?) {
        val command = ShowProgressCommand(show, msgRes)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return;
        for (view in mViews) {
            view.showProgress(show, msgRes)
        }
        mViewCommands.afterApply(command)
    }

    override fun onError(msg: String) {
        val command = OnErrorCommand(msg)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return;
        for (view in mViews) {
            view.onError(msg)
        }
        mViewCommands.afterApply(command)
    }


    inner class GetCountriesCommand public constructor(val country: CountryUI, val countries: ArrayList<CountryUI>
    ) :
        ViewCommand<WelcomeView>("getCountries", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: WelcomeView) {
            mvpView.getCountries(country, countries)
        }
    }

    /**
     * Queued under AddToEndSingleStrategy, so a later showProgress replaces an earlier one. For
     * example, show true followed by show false leaves only false to replay.
     */
    inner class ShowProgressCommand public constructor(val show: Boolean,val msgRes: Int?
    ) :
        ViewCommand<WelcomeView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WelcomeView) {
            mvpView.showProgress(show, msgRes)
        }
    }

    inner class OnErrorCommand public constructor(val msg: String
    ) :
        ViewCommand<WelcomeView>("onError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: WelcomeView) {
            mvpView.onError(msg)
        }
    }
}
