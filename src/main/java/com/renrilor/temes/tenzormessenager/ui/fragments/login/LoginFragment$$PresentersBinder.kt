/*
 * Connects LoginFragment to Moxy presenter injection. getPresenterFields reports one field. That
 * field gets its presenter from provideLoginPresenter and stores it into loginPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `LoginFragment$$PresentersBinder` : PresenterBinder<LoginFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<LoginFragment>> {
        return mutableListOf(loginPresenterBinder())
    }

    inner class loginPresenterBinder : PresenterField<LoginFragment>(
        "loginPresenter",
        null,
        LoginPresenter::class.java
    ) {
        override fun bind(target: LoginFragment, presenter: MvpPresenter<*>) {
            // The cast expects a LoginPresenter, which is both the class given to the
            // PresenterField constructor and the type provideLoginPresenter returns.
            target.loginPresenter = presenter as LoginPresenter
        }

        override fun providePresenter(delegated: LoginFragment): MvpPresenter<*> {
            return delegated.provideLoginPresenter()
        }
    }

}
