/*
 * Supplies the Moxy binding for the contactsPresenter field of ContactsFragment.
 * getPresenterFields returns a single field descriptor, whose providePresenter creates a new
 * ContactsPresenter and whose bind assigns it to the fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ContactsFragment$$PresentersBinder` : PresenterBinder<ContactsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ContactsFragment>> {
        return mutableListOf(contactsPresenterBinder())
    }

    inner class contactsPresenterBinder() : PresenterField<ContactsFragment>(
        "contactsPresenter",
        null,
        ContactsPresenter::class.java
    ) {
        override fun bind(target: ContactsFragment, presenter: MvpPresenter<*>) {
            // The cast matches the ContactsPresenter class given to the field and the type that
            // providePresenter creates.
            target.contactsPresenter = presenter as ContactsPresenter
        }

        override fun providePresenter(delegated: ContactsFragment): MvpPresenter<*> {
            return ContactsPresenter()
        }
    }
}
