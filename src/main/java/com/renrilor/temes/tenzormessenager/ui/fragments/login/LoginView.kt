/*
 * Declares the calls the login presenter makes on its screen. The StateStrategyType on each method
 * chooses how the matching command in LoginView$$State is queued for views that attach later.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI

/**
 * Login View
 */
interface LoginView : MvpView {

    /**
     * Only the last call is kept for replay, so the progress state survives view recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, msgRes: Int?)

    /**
     * Errors are never stored, so they reach only the views attached at the time of the call.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onError(err: String)

    /**
     * One-execution methods are replayed at most once, to the first view that attaches after the
     * call.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun getAllCounties(countriesUI: List<CountryUI>, countryCode: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlertPhoneDialog(number: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPhoneStateDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setPhoneFormat(format: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPhoneLogDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateCountries(countries: List<CountryUI>, startPos: Int)

    /**
     * Kept like showProgress, so the chosen country stays visible after the view is recreated.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onChangeCountryInfo(countryName: String, phoneCode: String, countryFlag: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSuccessRequestSms(phoneCode: String, phoneNumber: String, countryId: String, onlySms: Boolean)

}
