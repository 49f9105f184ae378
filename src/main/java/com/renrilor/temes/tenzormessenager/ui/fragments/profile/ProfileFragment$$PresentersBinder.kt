/*
 * Tells the Moxy delegate how to fill ProfileFragment's profilePresenter. The presenter comes from
 * the fragment's own provideProfilePresenter, which reads the user from the fragment's arguments.
 * bind then casts it back to ProfilePresenter and stores it.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ProfileFragment$$PresentersBinder` : PresenterBinder<ProfileFragment>() {
    override fun getPresenterFields(): List<PresenterField<ProfileFragment>> = listOf(profilePresenterBinder())

    inner class profilePresenterBinder : PresenterField<ProfileFragment>("profilePresenter", null, ProfilePresenter::class.java) {
        override fun bind(target: ProfileFragment, presenter: MvpPresenter<*>) {
            target.profilePresenter = presenter as ProfilePresenter
        }

        override fun providePresenter(delegated: ProfileFragment): MvpPresenter<*> = delegated.provideProfilePresenter()
    }
}
