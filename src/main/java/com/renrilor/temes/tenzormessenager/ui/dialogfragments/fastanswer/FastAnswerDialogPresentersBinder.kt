/*
 * Lets the Moxy MVP library fill FastAnswerDialog's @InjectPresenter field. Its one
 * PresenterField, with tag fastAnswerPresenter and a null presenter id, creates a
 * FastAnswerPresenter and assigns it to the dialog.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `FastAnswerDialog$$PresentersBinder`: PresenterBinder<FastAnswerDialog>() {

    /**
     * @see com.arellomobile.mvp.presenter.InjectPresenter
     */
    inner class fastAnswerPresenterBinder: PresenterField<FastAnswerDialog>("fastAnswerPresenter", null, FastAnswerPresenter::class.java) {
        override fun bind(target: FastAnswerDialog, presenter: MvpPresenter<*>?) {
            // The cast holds as long as this field's presenters come from providePresenter below.
            target.fastAnswerPresenter = presenter as FastAnswerPresenter
        }

        override fun providePresenter(delegated: FastAnswerDialog): MvpPresenter<*> {
            return FastAnswerPresenter()
        }
    }

    /**
     * Returns a new list holding the single binder on each call.
     */
    override fun getPresenterFields(): MutableList<PresenterField<FastAnswerDialog>> {
        val presenters = mutableListOf<PresenterField<FastAnswerDialog>>()
        presenters.add(fastAnswerPresenterBinder())
        return presenters
    }
}
