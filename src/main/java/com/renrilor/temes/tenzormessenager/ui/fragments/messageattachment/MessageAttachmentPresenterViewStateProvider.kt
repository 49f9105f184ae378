/*
 * Gives Moxy the view state for MessageAttachmentPresenter, a new MessageAttachmentView$$State
 * that records and replays view commands.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MessageAttachmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `MessageAttachmentView$$State`()
    }
}
