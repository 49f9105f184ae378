/*
 * Lets the Moxy library create the fragment's single SearchPresenter through
 * provideSearchPresenter and then assign it to the searchPresenter field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

/**
 * Presenter binder for [SearchFragment]
 */
class `SearchFragment$$PresentersBinder` : PresenterBinder<SearchFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<SearchFragment>>(
        searchPresenterBinder()
    )

    inner class searchPresenterBinder : PresenterField<SearchFragment>("searchPresenter", null, SearchPresenter::class.java) {
        override fun bind(viewObject: SearchFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy handing back the presenter this field provided, which is a
            // SearchPresenter.
            viewObject.searchPresenter = presenter as SearchPresenter
        }

        override fun providePresenter(delegated: SearchFragment) = delegated.provideSearchPresenter()
    }
}
