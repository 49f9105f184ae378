/*
 * Connects the fragment to its Moxy presenter. getPresenterFields returns a one-entry list, and
 * that entry builds the presenter through the fragment's provider method and then assigns it to
 * consultationsPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ConsultationsFragment$$PresentersBinder` : PresenterBinder<ConsultationsFragment>() {

    override fun getPresenterFields(): List<PresenterField<ConsultationsFragment>> {
        val presenters = ArrayList<PresenterField<ConsultationsFragment>>(1)
        presenters.add(consultationsPresenterBinder())
        return presenters
    }

    /**
     * Describes the field "consultationsPresenter" with a null tag and the ConsultationsPresenter
     * class.
     */
    inner class consultationsPresenterBinder : PresenterField<ConsultationsFragment>(
        "consultationsPresenter", null, ConsultationsPresenter::class.java) {

        override fun bind(target: ConsultationsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed.
            target.consultationsPresenter = presenter as ConsultationsPresenter
        }

        override fun providePresenter(delegated: ConsultationsFragment): MvpPresenter<*> {
            return delegated.provideConsultationPresenter()
        }
    }

}
