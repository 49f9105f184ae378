/*
 * Connects ChatListFragment's chatListPresenter field to Moxy. It declares that single presenter
 * field, builds the presenter through the fragment's provideChatPresenter when asked, and writes
 * the result into the field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ChatListFragment$$PresentersBinder`: PresenterBinder<ChatListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ChatListFragment>> {
        val presenters = ArrayList<PresenterField<ChatListFragment>>(1)

        presenters.add(chatListPresenterBinder())

        return presenters
    }

    inner class chatListPresenterBinder: PresenterField<ChatListFragment>("chatListPresenter", null, ChatListPresenter::class.java) {

        override fun bind(target: ChatListFragment, presenter: MvpPresenter<*>?) {
            // Casts without checking, so any presenter that is not a ChatListPresenter throws
            // ClassCastException here.
            target.chatListPresenter = presenter as ChatListPresenter
        }

        override fun providePresenter(delegated: ChatListFragment): MvpPresenter<*> =
            delegated.provideChatPresenter()

    }
}
