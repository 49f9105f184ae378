/*
 * Connects Moxy to EditChatFragment's single presenter field. getPresenterFields returns one
 * PresenterField, which creates the presenter through the fragment's provideEditChatPresenter and
 * assigns it to editChatPresenter in bind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `EditChatFragment$$PresentersBinder` : PresenterBinder<EditChatFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<EditChatFragment>> {
        val binders = ArrayList<PresenterField<EditChatFragment>>(1)
        binders.add(editChatPresenterBinder())
        return binders
    }

    inner class editChatPresenterBinder : PresenterField<EditChatFragment>(
        "editChatPresenter",
        null,
        EditChatPresenter::class.java
    ) {
        override fun bind(target: EditChatFragment, presenter: MvpPresenter<*>) {
            // The cast matches the EditChatPresenter class declared in the field's constructor.
            target.editChatPresenter = presenter as EditChatPresenter
        }

        override fun providePresenter(delegated: EditChatFragment): MvpPresenter<*> {
            return delegated.provideEditChatPresenter()
        }
    }
}
