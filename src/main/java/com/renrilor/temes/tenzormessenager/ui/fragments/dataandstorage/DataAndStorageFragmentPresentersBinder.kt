/*
 * Lets the MVP library fill the fragment's presenter field. getPresenterFields returns a single
 * descriptor, providePresenter makes the presenter, and bind stores it in dataAndStoragePresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `DataAndStorageFragment$$PresentersBinder` :
    PresenterBinder<DataAndStorageFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<DataAndStorageFragment>> {
        val presenters: MutableList<PresenterField<DataAndStorageFragment>> = ArrayList(1)
        presenters.add(dataAndStoragePresenterBinder())
        return presenters
    }

    inner class dataAndStoragePresenterBinder:
        PresenterField<DataAndStorageFragment>(
            "dataAndStoragePresenter",
            null,
            DataAndStoragePresenter::class.java
        ){
        /**
         * The cast throws if any presenter type other than DataAndStoragePresenter is passed.
         */
        override fun bind(target: DataAndStorageFragment, presenter: MvpPresenter<*>) {
            target.dataAndStoragePresenter =
                presenter as DataAndStoragePresenter
        }

        override fun providePresenter(delegated: DataAndStorageFragment): MvpPresenter<*> {
            // Builds a new presenter with no arguments on every call.
            return DataAndStoragePresenter()
        }
    }
}
