/*
 * Tells the MVP library that WelcomeActivity has one presenter field, welcomePresenter, and how to
 * fill it. providePresenter builds a new WelcomePresenter, which injects its own dependencies in
 * its constructor. bind casts the presenter it is handed and stores it in the activity's field.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.welcome

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `WelcomeActivity$$PresentersBinder` : PresenterBinder<WelcomeActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<WelcomeActivity>> {
        val presenters = ArrayList<PresenterField<WelcomeActivity>>(1)
        presenters.add(welcomePresenterBinder())
        return presenters
    }

    inner class welcomePresenterBinder: PresenterField<WelcomeActivity>(
        "welcomePresenter",
        null,
        WelcomePresenter::class.java
    ) {

        override fun bind(target: WelcomeActivity, presenter: MvpPresenter<*>?) {
            target.let { it.welcomePresenter = presenter as WelcomePresenter }
        }

        override fun providePresenter(delegated: WelcomeActivity): MvpPresenter<*> {
            return WelcomePresenter();
        }
    }
}
