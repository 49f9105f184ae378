/*
 * Connects LocationFragment's locationPresenter field to the MVP library. getPresenterFields
 * returns one descriptor, whose providePresenter builds the presenter through the fragment's
 * provideChatPresenter and whose bind writes it into the lateinit field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.location

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `LocationFragment$$PresentersBinder` : PresenterBinder<LocationFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<LocationFragment>> {
        val presenters = ArrayList<PresenterField<LocationFragment>>(1)
        presenters.add(locationPresenterBinder())
        return presenters
    }

    inner class locationPresenterBinder : PresenterField<LocationFragment>(
        "locationPresenter",
        null,
        LocationPresenter::class.java
    ) {

        override fun bind(target: LocationFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the descriptor names LocationPresenter as its presenter
            // class.
            target.locationPresenter = presenter as LocationPresenter
        }

        override fun providePresenter(delegated: LocationFragment): MvpPresenter<*> {
            return delegated.provideChatPresenter()
        }
    }
}
