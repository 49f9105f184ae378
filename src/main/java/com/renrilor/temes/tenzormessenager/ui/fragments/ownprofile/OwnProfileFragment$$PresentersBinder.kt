/*
 * Tells the Moxy delegate how to fill OwnProfileFragment's ownProfilePresenter field. The one
 * PresenterField reported here creates an OwnProfilePresenter with no arguments. In bind it casts
 * the presenter it is given and stores it in the field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `OwnProfileFragment$$PresentersBinder` : PresenterBinder<OwnProfileFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<OwnProfileFragment>> {
        val presenters: MutableList<PresenterField<OwnProfileFragment>> = ArrayList(1)
        presenters.add(ownProfilePresenterBinder())
        return presenters
    }

    inner class ownProfilePresenterBinder :
        PresenterField<OwnProfileFragment>("ownProfilePresenter", null, OwnProfilePresenter::class.java) {

        override fun bind(target: OwnProfileFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another class is passed in for this field.
            target.ownProfilePresenter = presenter as OwnProfilePresenter
        }

        override fun providePresenter(delegated: OwnProfileFragment): MvpPresenter<*> = OwnProfilePresenter()
    }
}
