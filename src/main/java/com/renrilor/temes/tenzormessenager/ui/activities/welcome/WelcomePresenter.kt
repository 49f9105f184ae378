/*
 * Loads the country list and the country for a language, and reports progress, the result or an
 * error through the view state. getCountry runs both requests on an IO thread, combines them, and
 * moves back to the main thread before touching the view. The subscription is kept so that a
 * repeated call or onDestroy can dispose it.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.AppResourceUtil
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class WelcomePresenter : MvpPresenter<WelcomeView> {
    @Inject
    lateinit var app: Application
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var globalSetting: GlobalSetting

    private var countriesFlags = HashMap<String, String>();
    private var getCountryDisposable: Disposable? = null

    /**
     * App.applicationComponent must be set before any instance is built, or the !! throws.
     * Injection here fills the three lateinit fields.
     */
    constructor() : super() {
        App.applicationComponent!!.inject(this)
        countriesFlags = AppResourceUtil().countryMap;
    }

    fun getCountry(language: String) {
        viewState.showProgress(true, R.string.msg_get_country)
        // Disposes any request still running, so only the latest call reports to the view.
        RxUtil.unsubscribe(getCountryDisposable)

        // The requests are built inside flatMap, so they are created at subscription time, on the
        // IO thread chosen by subscribeOn.
        getCountryDisposable = Single.just(Any())
            .flatMap {
                // zip waits for both results and fails if either one fails, which sends control to
                // the error branch.
                Single.zip(
                    dataManager.getCountries(0, 300, language).map {
                        val list = UIModelMapper.mapCountriesIU(it)
                        for (item in list) {
                            // Items whose countryCode has no entry in countriesFlags keep the flag
                            // the mapper gave them.
                            val find = countriesFlags[item.countryCode]
                            if (find != null)
                                item.countryFlag = find
                        }
                        return@map list
                    },
                    dataManager.initRequest(language),
                    // Pairs a copy of the country list with the country of the current request
                    BiFunction { t1: List<CountryUI>, t2: CountryUI ->
                        Pair<ArrayList<CountryUI>, CountryUI>(object : ArrayList<CountryUI>() {
                            init {
                                addAll(t1)
                            }
                        }, t2)
                    })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

                       FirebaseInstanceId.getInstance().token
                viewState.showProgress(false, null)
                // The request's country takes its flag from a fresh countryMap and is copied
                // rather than changed. With no match, it is passed on as it is.
                val find = AppResourceUtil().countryMap[it.second.countryCode]
                if (find != null) {
                    val item = it.second.copy(countryFlag = find)
                    viewState.getCountries(item, it.first)
                } else {
                    viewState.getCountries(it.second, it.first)
                }
            }, { e: Throwable ->
                viewState.showProgress(false, null)
                viewState.onError(app.resources.getString(R.string.err_request_country))
            })
    }

    override fun onDestroy() {
        RxUtil.unsubscribe(getCountryDisposable)
        super.onDestroy()
    }

}
