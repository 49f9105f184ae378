/*
 * Presenter for the route screen that sends GPS-dialog show and hide requests through its view
 * state, so attached views get them and later views receive the latest one. Its four dependencies
 * are filled by field injection in init, so App.applicationComponent must be set before
 * construction or the !! throws.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import android.app.Application
import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import javax.inject.Inject

@InjectViewState
class TomtomRoutePresenter (var messageUI: MessageUI?): MvpPresenter<TomtomRouteView>() {

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    init {
        App.applicationComponent!!.inject(this)
    }

    fun showCheckGPSDialog(show: Boolean) {
        viewState.onShowEnabledGPSDialog(show)
    }
}
