/*
 * Gives the Moxy framework a new MediaAttachmentView$$State each time MediaAttachmentPresenter
 * needs one.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MediaAttachmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MediaAttachmentView$$State`()
    }
}
