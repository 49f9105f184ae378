/*
 * Links the fragment's participantsPresenter field to the MVP library. getPresenterFields reports
 * exactly one field, and its binder handles both directions. When a presenter is needed, the
 * binder asks the fragment via provideParticipantsPresenter, then writes the presenter back into
 * the field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ParticipantsFragment$$PresentersBinder` : PresenterBinder<ParticipantsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<ParticipantsFragment>> {
        var presenters: MutableList<PresenterField<ParticipantsFragment>> = ArrayList(1)
        presenters.add(participantsPresenterBinder())
        return presenters
    }

    inner class participantsPresenterBinder : PresenterField<ParticipantsFragment>("participantsPresenter", null, ParticipantsPresenter::class.java) {

        override fun bind(target: ParticipantsFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the library hands back the presenter this field declared.
            target.participantsPresenter = presenter as ParticipantsPresenter
        }

        override fun providePresenter(delegated: ParticipantsFragment): MvpPresenter<*> {
            return delegated.provideParticipantsPresenter()
        }
    }

}
