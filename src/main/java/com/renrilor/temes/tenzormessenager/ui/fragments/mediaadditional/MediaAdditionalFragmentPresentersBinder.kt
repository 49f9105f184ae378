/*
 * Tells Moxy that MediaAdditionalFragment has one presenter field. providePresenter builds the
 * presenter through the fragment's own factory, and bind writes the result into the lateinit
 * field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MediaAdditionalFragment$$PresentersBinder`: PresenterBinder<MediaAdditionalFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<MediaAdditionalFragment>> {
        return ArrayList<PresenterField<MediaAdditionalFragment>>(1).apply {
            add(mediaAdditionalPresenterBinder())
        }
    }

    inner class mediaAdditionalPresenterBinder : PresenterField<MediaAdditionalFragment>(
        "mediaAdditionalPresenter",
        null,
        MediaAdditionalPresenter::class.java
    ) {
        override fun bind(target: MediaAdditionalFragment, presenter: MvpPresenter<*>) {
            target.mediaAdditionalPresenter = presenter as MediaAdditionalPresenter
        }

        /**
         * A missing chat id makes provideChatPresenter throw IllegalArgumentException at this
         * point.
         */
        override fun providePresenter(delegated: MediaAdditionalFragment) = delegated.provideChatPresenter()
    }

}
