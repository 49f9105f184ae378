/*
 * Tells Moxy how to create and attach the single presenter field of LoginActivity. The binder
 * lists one PresenterField, which builds a new LoginPresenter on request and writes it into the
 * activity's presenter property.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.login

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `LoginActivity$$PresentersBinder` : PresenterBinder<LoginActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<LoginActivity>> {
        // Capacity 1 matches the one presenter field declared below.
        val presenters = ArrayList<PresenterField<LoginActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<LoginActivity>(
        "presenter", null,
        LoginPresenter::class.java
    ) {
        override fun bind(target: LoginActivity, presenter: MvpPresenter<*>?) {
            target.presenter = (presenter as LoginPresenter)
        }

        override fun providePresenter(delegated: LoginActivity): MvpPresenter<*> {
            return LoginPresenter()
        }
    }
}
