/*
 * Gives the MVP library the one presenter field of SubscribeChannelFragment. getPresenterFields
 * returns a one-item list. That entry makes a new SubscribeChannelPresenter when asked and writes
 * it into the fragment's subscribeChannelPresenter property on bind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `SubscribeChannelFragment$$PresentersBinder`: PresenterBinder<SubscribeChannelFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<SubscribeChannelFragment>> {
        val presenters = ArrayList<PresenterField<SubscribeChannelFragment>>(1)
        presenters.add(subscribeChannelPresenterBinder())
        return presenters
    }


    inner class subscribeChannelPresenterBinder: PresenterField<SubscribeChannelFragment>("subscribeChannelPresenter",
        null, SubscribeChannelPresenter::class.java) {

        override fun bind(target: SubscribeChannelFragment?, presenter: MvpPresenter<*>?) {
            // The cast expects the presenter that providePresenter built, and the !! throws if the
            // target is null.
            target!!.subscribeChannelPresenter = presenter as SubscribeChannelPresenter
        }

        override fun providePresenter(delegated: SubscribeChannelFragment?): MvpPresenter<*> {
            return SubscribeChannelPresenter()
        }

    }

}
