/*
 * Registers DeviceFragment's single presenter field with Moxy under the key "devicePresenter":
 * providePresenter asks the fragment to build a DevicePresenter, and bind stores the instance Moxy
 * hands back in the fragment's devicePresenter property.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `DeviceFragment$$PresentersBinder` : PresenterBinder<DeviceFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<DeviceFragment>> {
        val presenters: ArrayList<PresenterField<DeviceFragment>> = ArrayList(1)
        presenters.add(devicePresenterBinder())
        return presenters
    }

    inner class devicePresenterBinder : PresenterField<DeviceFragment>("devicePresenter", null, DevicePresenter::class.java) {

        override fun bind(target: DeviceFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with DevicePresenter::class.java as its
            // presenter type.
            target.devicePresenter = presenter as DevicePresenter
        }

        override fun providePresenter(delegated: DeviceFragment): MvpPresenter<*> {
            return delegated.provideAddDevicePresenter()
        }
    }
}
