/*
 * Supplies Moxy with the one presenter field of GroupInfoFragment. The field's providePresenter
 * asks the fragment to build the presenter, and its bind stores that presenter into
 * groupInfoPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

// Moxy finds this binder by its class name
class `GroupInfoFragment$$PresentersBinder` : PresenterBinder<GroupInfoFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<GroupInfoFragment>> {
        val presenters = ArrayList<PresenterField<GroupInfoFragment>>(1)
        presenters.add(groupInfoPresenterBinder())
        return presenters
    }

    inner class groupInfoPresenterBinder : PresenterField<GroupInfoFragment>(
        "groupInfoPresenter", null, GroupInfoPresenter::class.java
    ) {
        override fun bind(target: GroupInfoFragment?, presenter: MvpPresenter<*>?) {
            // Both methods assume a non-null fragment. The cast fails unless the presenter really
            // is a GroupInfoPresenter.
            target!!.groupInfoPresenter = presenter as GroupInfoPresenter
        }
        override fun providePresenter(delegated: GroupInfoFragment?): MvpPresenter<*>? {
            return delegated!!.provideGroupInfoPresenter()
        }
    }
}
