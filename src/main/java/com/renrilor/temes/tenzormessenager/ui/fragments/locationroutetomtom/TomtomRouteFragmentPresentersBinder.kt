/*
 * Connects the fragment's presenter field to Moxy's presenter handling. getPresenterFields returns
 * one field descriptor. Its providePresenter asks the fragment's provideRoutePresenter to build
 * the presenter, and bind writes that presenter into the fragment's tomtomRoutePresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `TomtomRouteFragment$$PresentersBinder` : PresenterBinder<TomtomRouteFragment>() {

    inner class tomtomRoutePresenterBinder: PresenterField<TomtomRouteFragment>(
            "tomtomRoutePresenter",
            null,
            TomtomRoutePresenter::class.java
    ) {
        override fun bind(target: TomtomRouteFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this descriptor registers TomtomRoutePresenter as its
            // presenter class.
            target.tomtomRoutePresenter = presenter as TomtomRoutePresenter
        }

        override fun providePresenter(delegated: TomtomRouteFragment): MvpPresenter<*> {
            return delegated.provideRoutePresenter()
        }
    }


    override fun getPresenterFields(): MutableList<PresenterField<TomtomRouteFragment>> {
        val presenters = ArrayList<PresenterField<TomtomRouteFragment>>(1)

        presenters.add(
                tomtomRoutePresenterBinder()
        )

        return presenters
    }
}
