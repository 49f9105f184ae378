/*
 * Binds Moxy's presenter to SettingsFragment. Its one PresenterField names the settingsPresenter
 * field, creates a new SettingsPresenter in providePresenter, and stores it into the fragment in
 * bind. getPresenterFields returns that single field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {


    inner class settingsPresenterBinder : PresenterField<SettingsFragment>(
        "settingsPresenter",
        null, SettingsPresenter::class.java) {


        override fun bind(target: SettingsFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy hands over a presenter of another type.
            target.settingsPresenter =  presenter as SettingsPresenter
        }


        override fun providePresenter(delegated: SettingsFragment): MvpPresenter<*> {
            return SettingsPresenter()
        }

    }


    override fun getPresenterFields(): MutableList<PresenterField<SettingsFragment>> {

        //Creating an array list for presenter fields
        val presenters = ArrayList<PresenterField<SettingsFragment>>(1)

        //Adding the settings presenter binder

        presenters.add(settingsPresenterBinder())

        return presenters

    }

}
