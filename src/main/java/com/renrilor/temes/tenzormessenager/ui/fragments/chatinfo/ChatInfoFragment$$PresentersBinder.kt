/*
 * Tells the presenter framework that ChatInfoFragment has one presenter field and how to fill it.
 * For that field it first asks the fragment to build the presenter, then stores the presenter back
 * into chatInfoPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ChatInfoFragment$$PresentersBinder`: PresenterBinder<ChatInfoFragment>() {

    override fun getPresenterFields(): List<PresenterField<ChatInfoFragment>> {
        // The list holds exactly one entry, because chatInfoPresenter is the fragment's only
        // presenter field.
        val presenters = ArrayList<PresenterField<ChatInfoFragment>>(1)
        presenters.add(chatInfoPresenterBinder())
        return presenters
    }

    /**
     * Binder for field chatInfoPresenter
     */
    inner class chatInfoPresenterBinder : PresenterField<ChatInfoFragment>(
            "chatInfoPresenter",
            null,
            ChatInfoPresenter::class.java
    ){
        override fun bind(target: ChatInfoFragment, presenter: MvpPresenter<*>){
            // The cast fails if the framework hands over a presenter of any other type.
            target.chatInfoPresenter = presenter as ChatInfoPresenter
        }

        override fun providePresenter(delegated: ChatInfoFragment): MvpPresenter<*>{
            // The fragment builds the presenter itself, so the presenter is created from the chat
            // in the fragment arguments.
            return delegated.provideChatInfoPresenter()
        }
    }

}
