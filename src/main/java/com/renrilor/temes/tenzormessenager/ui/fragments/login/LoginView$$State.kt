/*
 * Records every LoginView call as a command object and forwards it to the views that are attached
 * right now, so that a view attaching later (for example after being recreated) can be replayed
 * what it missed. Each method follows the same order: build the command, let mViewCommands apply
 * the command's strategy to the queue through beforeApply, stop if no view is attached, call every
 * attached view, then call afterApply. The strategy class given to each command matches the
 * StateStrategyType annotation on the same LoginView method, and that strategy decides what stays
 * in the queue.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI

class `LoginView$$State` : MvpViewState<LoginView>(), LoginView {

    /**
     * With AddToEndSingleStrategy only the latest showProgress command stays queued, so a view
     * that attaches late gets the current progress state rather than every toggle in turn.
     */
    inner class ShowProgressCommand(val show: Boolean, val msgRes: Int?) :
        ViewCommand<LoginView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.showProgress(show, msgRes)
        }
    }

    override fun showProgress(show: Boolean, msgRes: Int?) {
        val command = ShowProgressCommand(show, msgRes)
        mViewCommands.beforeApply(command)
        // Returning after beforeApply leaves the command in the queue for replay when a view
        // attaches, and afterApply is skipped because nothing was delivered.
        if (hasNotView()) return
        mViews.forEach {
            it.showProgress(show, msgRes)
        }
        // afterApply lets the strategy clean up after delivery; for one-execution commands this
        // removes the command, so it is not replayed to the next view that attaches.
        mViewCommands.afterApply(command)
    }


    /**
     * SkipStrategy stores nothing, so an error reported while no view is attached is lost and is
     * never replayed.
     */
    inner class OnErrorCommand(val err: String) :
        ViewCommand<LoginView>("onError", SkipStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.onError(err)
        }
    }

    /**
     * Unlike the other commands, an error only reaches views that are attached at the moment of
     * the call.
     */
    override fun onError(err: String) {
        val command = OnErrorCommand(err)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.onError(err)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A one-execution command stays queued only until a view has run it once. A country list sent
     * while detached reaches the next view that attaches, and a view recreated after that does not
     * get it again.
     */
    inner class GetAllCountiesCommand(val countriesUI: List<CountryUI>, val countryCode: String) :
        ViewCommand<LoginView>("getAllCounties", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.getAllCounties(countriesUI, countryCode)
        }
    }

    override fun getAllCounties(countriesUI: List<CountryUI>, countryCode: String) {
        val command = GetAllCountiesCommand(countriesUI, countryCode)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.getAllCounties(countriesUI, countryCode)
        }
        mViewCommands.afterApply(command)

    }

    /**
     * The number is passed through unchanged; the dialog shown from it is decided entirely by the
     * view.
     */
    inner class ShowAlertPhoneDialogCommand(val number: String) :
        ViewCommand<LoginView>("showAlertPhoneDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.showAlertPhoneDialog(number)
        }
    }

    override fun showAlertPhoneDialog(number: String) {
        val command = ShowAlertPhoneDialogCommand(number)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.showAlertPhoneDialog(number)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowPhoneStateDialogCommand :
        ViewCommand<LoginView>("showPhoneStateDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.showPhoneStateDialog()
        }
    }

    override fun showPhoneStateDialog() {
        val command = ShowPhoneStateDialogCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.showPhoneStateDialog()
        }
        mViewCommands.afterApply(command)

    }

    inner class SetPhoneFormatCommand(val format: String) :
        ViewCommand<LoginView>("setPhoneFormat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.setPhoneFormat(format)
        }
    }

    override fun setPhoneFormat(format: String) {
        val command = SetPhoneFormatCommand(format)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.setPhoneFormat(format)
        }
        mViewCommands.afterApply(command)

    }

    inner class ShowPhoneLogDialogCommand :
        ViewCommand<LoginView>("showPhoneLogDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.showPhoneLogDialog()
        }
    }

    override fun showPhoneLogDialog() {
        val command = ShowPhoneLogDialogCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.showPhoneLogDialog()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each call is queued as its own command, so if several updates arrive while no view is
     * attached, all of them are replayed in the order they were made.
     */
    inner class UpdateCountriesCommand(val countries: List<CountryUI>, val startPos: Int) :
        ViewCommand<LoginView>("updateCountries", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.updateCountries(countries, startPos)
        }
    }

    override fun updateCountries(countries: List<CountryUI>, startPos: Int) {
        val command = UpdateCountriesCommand(countries, startPos)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.updateCountries(countries, startPos)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Like showProgress, only the most recent country name, code and flag stay queued, so a
     * reattached view shows the current selection.
     */
    inner class OnChangeCountryInfoCommand(val countryName: String, val phoneCode: String, val countryFlag: String) :
        ViewCommand<LoginView>("onChangeCountryInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.onChangeCountryInfo(countryName, phoneCode, countryFlag)
        }
    }

    override fun onChangeCountryInfo(countryName: String, phoneCode: String, countryFlag: String) {
        val command = OnChangeCountryInfoCommand(countryName, phoneCode, countryFlag)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.onChangeCountryInfo(countryName, phoneCode, countryFlag)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A view that attaches after the SMS request succeeds still receives this once, but a view
     * recreated after delivery does not receive it again.
     */
    inner class OnSuccessRequestSmsCommand(val phoneCode: String, val phoneNumber: String, val countryId: String, val onlySms: Boolean)
        : ViewCommand<LoginView>("onSuccessRequestSms", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: LoginView) {
            mvpView.onSuccessRequestSms(phoneCode, phoneNumber, countryId, onlySms)
        }
    }

    override fun onSuccessRequestSms(phoneCode: String, phoneNumber: String, countryId: String, onlySms: Boolean) {
        val command = OnSuccessRequestSmsCommand(phoneCode, phoneNumber, countryId, onlySms)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        mViews.forEach {
            it.onSuccessRequestSms(phoneCode, phoneNumber, countryId, onlySms)
        }
        mViewCommands.afterApply(command)
    }

}
