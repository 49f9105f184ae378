/*
 * Tells the arellomobile MVP library how to fill CropPhotoFragment's one presenter field.
 * getPresenterFields returns a single PresenterField that builds the presenter through the
 * fragment's provider method and then assigns it to the fragment.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `CropPhotoFragment$$PresentersBinder` : PresenterBinder<CropPhotoFragment>() {

    override fun getPresenterFields(): List<PresenterField<CropPhotoFragment>> =
        ArrayList<PresenterField<CropPhotoFragment>>(1).apply {
            add(cropPhotoPresenterBinder())
        }

    /**
     * The field is registered under the name "cropPhotoPresenter". Both methods use !!, so a null
     * fragment throws, and bind's cast throws if any other presenter type arrives.
     */
    inner class cropPhotoPresenterBinder : PresenterField<CropPhotoFragment>("cropPhotoPresenter", null, CropPhotoPresenter::class.java) {
        override fun bind(target: CropPhotoFragment?, presenter: MvpPresenter<*>?) {
            target!!.cropPhotoPresenter = presenter as CropPhotoPresenter
        }

        override fun providePresenter(delegated: CropPhotoFragment?): MvpPresenter<*> {
            return delegated!!.provideCropPhotoPresenter()
        }
    }
}
