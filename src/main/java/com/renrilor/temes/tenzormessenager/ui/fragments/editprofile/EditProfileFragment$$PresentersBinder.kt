/*
 * Supplies the MVP framework with the single presenter field of EditProfileFragment:
 * getPresenterFields returns one descriptor, whose providePresenter builds the presenter through
 * the fragment's provideEditProfilePresenter and whose bind stores an instance in the fragment's
 * editProfilePresenter field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `EditProfileFragment$$PresentersBinder` : PresenterBinder<EditProfileFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<EditProfileFragment>> {
        val presenters: MutableList<PresenterField<EditProfileFragment>> = ArrayList(1)
        presenters.add(editProfilePresenterBinder())
        return presenters
    }


    inner class editProfilePresenterBinder :
        PresenterField<EditProfileFragment>("editProfilePresenter", null,
            EditProfilePresenter::class.java) {

        override fun bind(target: EditProfileFragment, presenter: MvpPresenter<*>) {
            // The cast expects an EditProfilePresenter; any other presenter type passed in throws
            // ClassCastException.
            target.editProfilePresenter = presenter as EditProfilePresenter
        }

        override fun providePresenter(delegated: EditProfileFragment): MvpPresenter<*> = delegated.provideEditProfilePresenter()
    }

}
