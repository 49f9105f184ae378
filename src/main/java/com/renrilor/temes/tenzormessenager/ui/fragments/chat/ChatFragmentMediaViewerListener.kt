/*
 * Handles media viewer callbacks by closing the viewer through the chat presenter. Showing a
 * message in chat first asks the presenter to locate it by id and localId, then hides the viewer
 * 300 ms later on the viewer's message queue.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer

class ChatFragmentMediaViewerListener(private val fragment: ChatFragment): MediaViewer.OnMediaViewerListener {
    override fun cancel() = fragment.chatPresenter.hideMediaViewer()

    override fun onShowMessageInChat(message: MessageUI) {
        fragment.chatPresenter.findMessage(message.id, message.localId)
        fragment.mediaViewer.postDelayed({ fragment.chatPresenter.hideMediaViewer() }, 300L)
    }

}
