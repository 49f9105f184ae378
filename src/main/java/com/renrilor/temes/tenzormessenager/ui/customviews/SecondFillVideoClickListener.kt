/*
 * Follows the same steps as FillVideoClickListener. When the media viewer's pager is not locked, a
 * click hides the play icon, progress bar and progress text, shows the PlayerView, and starts the
 * video at mediaUI.path through the adapter's video helper.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.ui.customviews.downloadprogress.DownloadProgressView
import com.google.android.exoplayer2.ui.PlayerView

internal class SecondFillVideoClickListener(private val adapter: LocalMediaViewer.MediaViewerAdapter, private val imagePlay: ImageView,
                                            private val progressBar: DownloadProgressView, private val progressText: TextView,
                                            private val videoView: PlayerView, private val containerView: FrameLayout,
                                            private val mediaUI: MediaUI) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.viewPager?.locked == true)
            return
        imagePlay.visibility = View.GONE
        progressBar.visibility = View.GONE
        progressText.visibility = View.GONE
        videoView.visibility = View.VISIBLE
        // Replaces any earlier refresher. This object captures containerView and mediaUI, so a
        // later refresh rebuilds this same cell by calling fillVideo with true.
        adapter.videoCellRefresher = object : LocalMediaViewer.MediaViewerAdapter.VideoCellRefreshListener {
            override fun refresh() {
                adapter.fillVideo(containerView, mediaUI, true)
            }
        }
        adapter.videoHelper.setMediaSource(mediaUI.path, videoView, true)
        adapter.playVideo = true
    }
}
