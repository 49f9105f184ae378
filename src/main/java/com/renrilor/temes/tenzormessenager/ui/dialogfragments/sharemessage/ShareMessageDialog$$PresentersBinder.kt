/*
 * Tells the presenter library about the share dialog's single presenter field: the dialog's own
 * factory builds the presenter, and the result is written back into shareMessagePresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ShareMessageDialog$$PresentersBinder` : PresenterBinder<ShareMessageDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<ShareMessageDialog>> {
        val list: ArrayList<PresenterField<ShareMessageDialog>> = ArrayList(1)

        list.add(shareMessagePresenterBinder())

        return list
    }

    inner class shareMessagePresenterBinder : PresenterField<ShareMessageDialog>(
        "shareMessagePresenter", null, ShareMessagePresenter::class.java
    ) {
        override fun bind(target: ShareMessageDialog, presenter: MvpPresenter<*>) {
            target.shareMessagePresenter = presenter as ShareMessagePresenter
        }

        /**
         * Building goes through provideChatPresenter, so the presenter receives the link list and
         * share text held in the dialog's arguments.
         */
        override fun providePresenter(delegated: ShareMessageDialog): MvpPresenter<*> =
            delegated.provideChatPresenter()
    }
}
