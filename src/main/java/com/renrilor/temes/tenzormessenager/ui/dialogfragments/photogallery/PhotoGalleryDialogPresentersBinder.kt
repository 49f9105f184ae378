/*
 * Tells Moxy how to fill PhotoGalleryDialog's photoGalleryPresenter. getPresenterFields returns
 * the single field binder. That binder's providePresenter builds a fresh PhotoGalleryPresenter,
 * and its bind casts the supplied presenter and assigns it to the dialog's field.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

// Moxy looks this binder up by its generated class name
class `PhotoGalleryDialog$$PresentersBinder` : PresenterBinder<PhotoGalleryDialog>() {
    override fun getPresenterFields(): List<PresenterField<PhotoGalleryDialog>> {
        val presenters = ArrayList<PresenterField<PhotoGalleryDialog>>(1)
        presenters.add(photoGalleryPresenterBinder())
        return presenters
    }

    inner class photoGalleryPresenterBinder : PresenterField<PhotoGalleryDialog>("photoGalleryPresenter", null, PhotoGalleryPresenter::class.java) {
        override fun bind(target: PhotoGalleryDialog, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is passed in.
            target.photoGalleryPresenter = presenter as PhotoGalleryPresenter
        }

        override fun providePresenter(delegated: PhotoGalleryDialog): MvpPresenter<*> {
            return PhotoGalleryPresenter()
        }
    }
}
