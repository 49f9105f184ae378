/*
 * Connects RepeatSmsFragment to its presenter for the Moxy library. The single field entry names
 * the repeatSmsPresenter property and gets a new instance from the fragment's
 * provideRepeatSmsPresenter. It then writes the resulting presenter back into that property.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `RepeatSmsFragment$$PresentersBinder` : PresenterBinder<RepeatSmsFragment>() {
    inner class repeatSmsPresenterBinder : PresenterField<RepeatSmsFragment>(
            "repeatSmsPresenter",
            null,
            RepeatSmsPresenter::class.java
    ) {
        override fun bind(target: RepeatSmsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field entry declares RepeatSmsPresenter as its presenter
            // class.
            target.repeatSmsPresenter = presenter as RepeatSmsPresenter
        }

        override fun providePresenter(delegated: RepeatSmsFragment): MvpPresenter<*> {
            return delegated.provideRepeatSmsPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<RepeatSmsFragment>> {
        val list = ArrayList<PresenterField<RepeatSmsFragment>>(1)
        list.add(repeatSmsPresenterBinder())
        return list
    }
}
