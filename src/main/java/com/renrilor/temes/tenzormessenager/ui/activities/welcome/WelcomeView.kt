/*
 * Lists what WelcomePresenter can tell the welcome screen. Only the latest progress call is kept
 * for replay to a view that attaches later. Errors and the country result are each delivered once.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI

interface WelcomeView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(show: Boolean, msgRes: Int?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(msg: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun getCountries(country: CountryUI, countries: ArrayList<CountryUI>);

}
