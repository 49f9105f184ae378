/*
 * Supplies the Moxy view state for GroupInfoPresenter by returning a new GroupInfoView$$State on
 * each getViewState call.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `GroupInfoPresenter$$ViewStateProvider`() : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GroupInfoView$$State`()
    }
}
