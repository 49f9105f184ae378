/*
 * Tells the presenter library how to fill DialogInfoFragment.dialogInfoPresenter. Its single field
 * entry builds the presenter through the fragment's provideProfilePresenter and casts it back into
 * the field, so the fragment's arguments must be set before binding.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `DialogInfoFragment$$PresentersBinder` : PresenterBinder<DialogInfoFragment>() {
    inner class dialogInfoPresenterBinder : PresenterField<DialogInfoFragment>(
            "dialogInfoPresenter",
            null,
            DialogInfoPresenter::class.java
    ) {
        override fun bind(target: DialogInfoFragment, presenter: MvpPresenter<*>) {
            target.dialogInfoPresenter = presenter as DialogInfoPresenter
        }

        /**
         * Delegating here builds the presenter from the ChatUI in the fragment arguments instead
         * of from a no-argument constructor.
         */
        override fun providePresenter(delegated: DialogInfoFragment): MvpPresenter<*> {
            return delegated.provideProfilePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<DialogInfoFragment>> {
        val presenters = ArrayList<PresenterField<DialogInfoFragment>>(1)
        presenters.add(dialogInfoPresenterBinder())
        return presenters
    }
}
