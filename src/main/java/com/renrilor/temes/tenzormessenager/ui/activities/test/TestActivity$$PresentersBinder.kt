/*
 * Tells Moxy which presenter field TestActivity has and how to fill it. There is one entry, for
 * testPresenter, with a null tag. Moxy asks providePresenter for a new TestPresenter when it needs
 * one, then hands the presenter to bind, which assigns it to the activity field.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `TestActivity$$PresentersBinder` : PresenterBinder<TestActivity>() {
    override fun getPresenterFields(): List<PresenterField<TestActivity>> {
        val presenters = ArrayList<PresenterField<TestActivity>>(1)
        presenters.add(testPresenterBinder())
        return presenters
    }

    /**
     * The field name must match the lateinit property in TestActivity. The cast in bind relies on
     * providePresenter returning a TestPresenter.
     */
    inner class testPresenterBinder : PresenterField<TestActivity>("testPresenter", null, TestPresenter::class.java) {
        override fun bind(target: TestActivity, presenter:MvpPresenter<*>){
            target.testPresenter = presenter as TestPresenter
        }
        override fun providePresenter(delegated:TestActivity):MvpPresenter<*>{
            return TestPresenter()
        }
    }
}
