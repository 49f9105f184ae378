/*
 * Connects the fragment's messageAttachmentPresenter field to the MVP library. The single
 * PresenterField names that field, builds the presenter through the fragment's
 * provideMessageAttachmentPresenter, and bind writes the resulting instance back into the field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MessageAttachmentFragment$$PresentersBinder` : PresenterBinder<MessageAttachmentFragment>() {

    inner class messageAttachmentPresenterBinder : PresenterField<MessageAttachmentFragment>(
        "messageAttachmentPresenter",
        null,
        MessageAttachmentPresenter::class.java
    ) {

        override fun bind(target: MessageAttachmentFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class registered for this field above.
            target.messageAttachmentPresenter = presenter as MessageAttachmentPresenter
        }

        override fun providePresenter(delegated: MessageAttachmentFragment): MvpPresenter<*> {
            return delegated.provideMessageAttachmentPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<MessageAttachmentFragment>> {
        return mutableListOf<PresenterField<MessageAttachmentFragment>>(messageAttachmentPresenterBinder())
    }
}
