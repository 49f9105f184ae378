/*
 * Lets the MVP library obtain a new ContactsView$$State object whenever it asks this provider for
 * a view state.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ContactsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContactsView$$State`()
    }
}
