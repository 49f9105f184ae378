/*
 * Binds a presenter to FileManagerFragment's fileManagerPresenter field. getPresenterFields
 * returns one field descriptor. Its providePresenter creates a new FileManagerPresenter, and its
 * bind casts whatever presenter it receives and assigns it to the fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `FileManagerFragment$$PresentersBinder` : PresenterBinder<FileManagerFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<FileManagerFragment>> {
        val list = ArrayList<PresenterField<FileManagerFragment>>(1)

        list.add(fileManagerPresenterBinder())

        return list
    }

    inner class fileManagerPresenterBinder : PresenterField<FileManagerFragment>(
        "fileManagerPresenter",
        null,
        FileManagerPresenter::class.java
    ) {
        override fun bind(target: FileManagerFragment, presenter: MvpPresenter<*>)  {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.fileManagerPresenter = presenter as FileManagerPresenter
        }

        override fun providePresenter(delegated: FileManagerFragment): MvpPresenter<*> {
            return FileManagerPresenter()
        }
    }
}
