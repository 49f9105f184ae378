/*
 * Lets the MVP library create ChatFragment's single presenter, registered under the name
 * chatPresenter. The presenter comes from the fragment's provideChatPresenter, and bind writes the
 * instance back into the fragment's chatPresenter field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ChatFragment$$PresentersBinder` : PresenterBinder<ChatFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ChatFragment>> =
        mutableListOf(chatPresenterBinder())


    inner class chatPresenterBinder : PresenterField<ChatFragment>("chatPresenter", null, ChatPresenter::class.java) {
        override fun bind(target: ChatFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the library passes the instance that providePresenter created.
            target.chatPresenter = (presenter as ChatPresenter)
        }

        override fun providePresenter(delegated: ChatFragment): MvpPresenter<*> = delegated.provideChatPresenter()
    }
}
