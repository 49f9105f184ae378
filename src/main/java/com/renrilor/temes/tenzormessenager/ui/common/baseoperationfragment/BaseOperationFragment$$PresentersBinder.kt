/*
 * Tells the MVP library which presenter fields the fragment has and how to fill them: there is one
 * field, baseOperationPresenter, which is created fresh for each fragment and assigned once the
 * library provides it.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

open class `BaseOperationFragment$$PresentersBinder` : PresenterBinder<BaseOperationFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<BaseOperationFragment>> {

        val allPresenterFields = ArrayList<PresenterField<BaseOperationFragment>>(1)

        allPresenterFields.add(baseOperationPresenterBinder())

        return allPresenterFields


    }

    open inner class baseOperationPresenterBinder :
            PresenterField<BaseOperationFragment>("baseOperationPresenter", null, BaseOperationPresenter::class.java) {


        override fun bind(target: BaseOperationFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter having come from providePresenter, which builds a
            // BaseOperationPresenter.
            target.baseOperationPresenter = presenter as BaseOperationPresenter
        }

        override fun providePresenter(delegated: BaseOperationFragment): MvpPresenter<*> = BaseOperationPresenter()

    }
}
