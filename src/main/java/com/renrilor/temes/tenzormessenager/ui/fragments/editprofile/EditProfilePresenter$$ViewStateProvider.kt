/*
 * Supplies the view state object for the edit-profile presenter, giving it a new
 * EditProfileView$$State that records and replays view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EditProfilePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `EditProfileView$$State`()
    }

}
