/*
 * Presenter for LoginView that holds an event bus, a DataManager and GlobalSetting, with no
 * methods of its own. Its init block injects those fields, so it must be built after
 * App.applicationComponent is set, or the !! throws.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import javax.inject.Inject

@InjectViewState
class LoginPresenter : MvpPresenter<LoginView>() {
    @Inject
    lateinit var rxEventBus: RxEventBus
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var globalSetting: GlobalSetting

    init {
        App.applicationComponent!!.inject(this)
    }
}
