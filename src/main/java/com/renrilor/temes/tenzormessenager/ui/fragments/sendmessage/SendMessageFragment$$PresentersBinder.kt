/*
 * Tells Moxy how to supply and inject the single presenter of SendMessageFragment.
 * getPresenterFields returns one field describing sendMessagePresenter. Moxy calls
 * providePresenter to get a presenter from the fragment, and bind to store it in the fragment's
 * field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SendMessageFragment$$PresentersBinder` : PresenterBinder<SendMessageFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<SendMessageFragment>> {
        val presenterBinders = ArrayList<PresenterField<SendMessageFragment>>(1)
        presenterBinders.add(sendMessagePresenterBinder());
        return presenterBinders
    }

    // Presenters' binders
    inner class sendMessagePresenterBinder:
        PresenterField<SendMessageFragment>(
            "sendMessagePresenter", null, SendMessagePresenter::class.java) {

        override fun bind(target: SendMessageFragment?, presenter: MvpPresenter<*>?) {
            // A null target throws a NullPointerException, and a presenter of another type throws
            // a ClassCastException.
            target!!.sendMessagePresenter = (presenter as SendMessagePresenter)
        }

        override fun providePresenter(delegated:  SendMessageFragment?): MvpPresenter<*>? {
            return delegated!!.provideSendMessagePresenter()
        }
    }
}
