/*
 * Tells Moxy how to create and attach the fragment's single presenter: providePresenter delegates
 * to the fragment's provider method, and bind stores the result in the injected field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class MediaAttachmentFragmentPresentersBinder :
    PresenterBinder<MediaAttachmentFragment>() {


    override fun getPresenterFields(): MutableList<PresenterField<MediaAttachmentFragment>> {
        val presenters = ArrayList<PresenterField<MediaAttachmentFragment>>(1)
        presenters.add(mediaAttachmentPresenterBinder())
        return presenters
    }

    inner class mediaAttachmentPresenterBinder: PresenterField<MediaAttachmentFragment>(
        "mediaAttachmentPresenter", null,
        MediaAttachmentPresenter::class.java) {

        override fun bind(target: MediaAttachmentFragment, presenter: MvpPresenter<*>) {
            target.mediaAttachmentPresenter = presenter as MediaAttachmentPresenter
        }

        override fun providePresenter(delegated: MediaAttachmentFragment): MvpPresenter<*> {
            // Runs the fragment's provider, so the chat-ID argument must already be set when this
            // is called.
            return delegated.provideMediaAttachmentPresenter()
        }
    }
}
