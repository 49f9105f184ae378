/*
 * Connects the fragment's createUserPresenter field to the MVP library. The binder lists one
 * presenter field: its providePresenter asks the fragment to build the presenter, and its bind
 * writes the resulting instance back into the fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `CreateUserFragment$$PresentersBinder` : PresenterBinder<CreateUserFragment>() {
    override fun getPresenterFields(): List<PresenterField<CreateUserFragment>> {
        return ArrayList<PresenterField<CreateUserFragment>>(1).apply {
            add(createUserPresenterBinder())
        }
    }

    inner class createUserPresenterBinder :
        PresenterField<CreateUserFragment>(
            "createUserPresenter",
            null,
            CreateUserPresenter::class.java
        ) {
        public override fun bind(target: CreateUserFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the library passes back the instance that providePresenter created.
            target.createUserPresenter = presenter as CreateUserPresenter
        }

        override fun providePresenter(delegated: CreateUserFragment): MvpPresenter<*> {
            return  delegated.provideCreateUserPresenter()
        }
    }

}
