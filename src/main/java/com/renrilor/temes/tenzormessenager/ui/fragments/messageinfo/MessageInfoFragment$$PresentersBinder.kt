/*
 * Tells Moxy how to fill MessageInfoFragment's messageInfoPresenter field. getPresenterFields
 * returns one field descriptor. Its providePresenter asks the fragment's provideChatPresenter for
 * the instance, and its bind stores that instance back in the field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MessageInfoFragment$$PresentersBinder` : PresenterBinder<MessageInfoFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<MessageInfoFragment>> {
        val presenters: MutableList<PresenterField<MessageInfoFragment>> = ArrayList(1)
        presenters.add(messageInfoPresenterBinder())
        return presenters
    }

    inner class messageInfoPresenterBinder : PresenterField<MessageInfoFragment>("messageInfoPresenter", null, MessageInfoPresenter::class.java) {
        override fun bind(target: MessageInfoFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below only ever returns a
            // MessageInfoPresenter.
            target.messageInfoPresenter = presenter as MessageInfoPresenter
        }

        override fun providePresenter(delegated: MessageInfoFragment): MvpPresenter<*> {
            return delegated.provideChatPresenter()
        }
    }
}
