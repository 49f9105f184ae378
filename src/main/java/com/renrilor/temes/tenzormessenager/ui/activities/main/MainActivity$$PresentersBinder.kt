/*
 * Tells the MVP library which presenter fields MainActivity has and how to fill them. The only
 * field is mainPresenter, of type MainPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    override fun getPresenterFields(): List<PresenterField<MainActivity>> = listOf(mainPresenterBinder())

    inner class mainPresenterBinder : PresenterField<MainActivity>("mainPresenter", null, MainPresenter::class.java) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the library hands over any presenter other
            // than a MainPresenter.
            target.mainPresenter = presenter as MainPresenter
        }

        // Creates a new MainPresenter on each call and ignores the activity passed in.
        override fun providePresenter(delegated: MainActivity): MvpPresenter<*> = MainPresenter()
    }
}
