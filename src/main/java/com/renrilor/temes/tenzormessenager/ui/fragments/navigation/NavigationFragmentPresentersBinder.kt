/*
 * Lets Moxy fill NavigationFragment's navigationPresenter field. getPresenterFields lists the
 * single field, Moxy uses providePresenter to create the presenter, and bind assigns it to the
 * fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

// Moxy finds this class by name, so it keeps the generated "$$PresentersBinder" form
class `NavigationFragment$$PresentersBinder` : PresenterBinder<NavigationFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<NavigationFragment>> {
        val list = ArrayList<PresenterField<NavigationFragment>>(1)

        list.add(navigationPresenterBinder())

        return list
    }

    inner class navigationPresenterBinder :
        PresenterField<NavigationFragment>(
            "navigationPresenter",
            null,
            NavigationPresenter::class.java
        ){
        override fun bind(target: NavigationFragment, presenter: MvpPresenter<*>?) {
            // The cast relies on Moxy passing back the presenter made by providePresenter; any
            // other type would throw ClassCastException.
            target.navigationPresenter = presenter as NavigationPresenter
        }

        override fun providePresenter(delegated: NavigationFragment): MvpPresenter<*> {
            return delegated.provideNavigationPresenter()
        }
    }
}
