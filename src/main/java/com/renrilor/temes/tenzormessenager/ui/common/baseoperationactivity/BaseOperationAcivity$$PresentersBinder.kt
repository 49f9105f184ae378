/*
 * Tells the MVP library how to fill the activity's presenter field: getPresenterFields returns one
 * field entry, whose providePresenter builds a new BaseOperationPresenter and whose bind casts the
 * supplied presenter and stores it in baseOperationPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `BaseOperationAcivity$$PresentersBinder` : PresenterBinder<BaseOperationAcivity>() {

    override fun getPresenterFields(): List<PresenterField<BaseOperationAcivity>> {
        val presenters = ArrayList<PresenterField<BaseOperationAcivity>>(1)
        presenters.add(baseOperationPresenterBinder())
        return presenters
    }

    inner class baseOperationPresenterBinder
        : PresenterField<BaseOperationAcivity>("baseOperationPresenter", null, BaseOperationPresenter::class.java) {
        override fun bind(target: BaseOperationAcivity?, presenter: MvpPresenter<*>?) {
            // The target is asserted non-null, and a presenter of any other class fails the cast
            // with ClassCastException.
            target!!.baseOperationPresenter =
                    presenter as BaseOperationPresenter
        }

        override fun providePresenter(delegated: BaseOperationAcivity?): MvpPresenter<*> {
            return BaseOperationPresenter()
        }
    }
}
