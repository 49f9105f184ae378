/*
 * Connects SmsFragment to its presenter for the Moxy library. It reports one presenter field,
 * smsPresenter, whose instance is created by calling the fragment's provideSmsPresenter and is
 * then assigned back into that field by bind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SmsFragment$$PresentersBinder` : PresenterBinder<SmsFragment>() {

    override fun getPresenterFields(): List<PresenterField<SmsFragment>> {
        return ArrayList<PresenterField<SmsFragment>>(1).apply {
            add(smsPresenterBinder())
        }
    }

    inner class smsPresenterBinder : PresenterField<SmsFragment>("smsPresenter", null, SmsPresenter::class.java) {
        override fun bind(target: SmsFragment, presenter: MvpPresenter<*>) {
            target.smsPresenter = presenter as SmsPresenter
        }

        override fun providePresenter(delegated: SmsFragment): MvpPresenter<*> {
            return delegated.provideSmsPresenter()
        }

    }


}
