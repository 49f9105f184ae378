/*
 * Tells the Moxy MVP library how to fill the fragment's single presenter field. getPresenterFields
 * returns a one-element list whose entry creates the presenter through the fragment's
 * provideNewEntityPresenter. Its bind step then writes the result into newEntityPresenter, so that
 * property is set before the fragment's view code reads it.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `NewEntityFragment$$PresentersBinder` : PresenterBinder<NewEntityFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<NewEntityFragment>> {
        val presenters = ArrayList<PresenterField<NewEntityFragment>>(1)
        presenters.add(newEntityPresenterBinder())
        return presenters
    }

    inner class newEntityPresenterBinder : PresenterField<NewEntityFragment>("newEntityPresenter", null, NewEntityPresenter::class.java) {
        override fun bind(target: NewEntityFragment, presenter: MvpPresenter<*>) {
            // The cast cannot fail for presenters made by providePresenter, which only returns a
            // NewEntityPresenter.
            target.newEntityPresenter = presenter as NewEntityPresenter
        }

        override fun providePresenter(delegated: NewEntityFragment): MvpPresenter<*> {
            return delegated.provideNewEntityPresenter()
        }
    }
}
