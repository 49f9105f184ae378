/*
 * Binds a NewMessagePresenter into NewMessageFragment for the MVP library. getPresenterFields
 * returns one field descriptor. That descriptor creates a new presenter and assigns it to the
 * fragment's newMessagePresenter property.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `NewMessageFragment$$PresentersBinder` : PresenterBinder<NewMessageFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<NewMessageFragment>> {
        val presenters = ArrayList<PresenterField<NewMessageFragment>>(1)

        presenters.add(newMessagePresenterBinder())

        return presenters
    }

    inner class newMessagePresenterBinder : PresenterField<NewMessageFragment>(
        "newMessagePresenter", null, NewMessagePresenter::class.java
    ) {
        override fun bind(target: NewMessageFragment, presenter: MvpPresenter<*>?) {
            // The cast fails if the library passes null or a presenter of any other type, because
            // the property is non-null and typed NewMessagePresenter.
            target.newMessagePresenter = presenter as NewMessagePresenter
        }

        override fun providePresenter(delegated: NewMessageFragment): MvpPresenter<*> {
            return NewMessagePresenter()
        }
    }

}
