/*
 * Turns download service events for one video cell into progress view states. Progress shows the
 * percent and size and makes the view a cancel button. Stop and error make it a button that
 * re-queues the task with this same listener. Finish shows 100% and refills the cell's fields.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.text.format.Formatter
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils

// Updates the cell's progress view; events for other anchors than the view's tag are ignored
class VideoDownloadListener(private val infoRunnable: VideoMessageInfoReady) : DownloadService.DownloadProgressListener {
    override fun onProgress(total: Long, progress: Long, anchor: String) {
        if (infoRunnable.cell.progressView.tag != anchor) return
        val percent: Int = TransferUtils.convertToPercents(total, progress)
        infoRunnable.cell.progressView.setProgressStatus(true)
        infoRunnable.cell.progressView.setProgress(percent)
        // With a percent of 42 and a total that formats as 3.1 MB, the text reads 42%/3.1 MB.
        val progressText: String = "${percent}%${'/'}" + Formatter.formatFileSize(infoRunnable.cell.context.applicationContext, total)
        infoRunnable.cell.prepareProgressField(progressText, true)
        // Each progress event sets the cancel handler and close icon again, so a view left in the
        // stop or error state switches back as soon as progress resumes.
        infoRunnable.cell.progressView.setOnClickListener { infoRunnable.cell.downloadService.cancel(infoRunnable.video.id) }
        infoRunnable.cell.progressView.setProgressImage(ThemeHelper.getCloseDrawable(infoRunnable.cell.context))
    }

    override fun onStop(anchor: String) {
        if (infoRunnable.cell.progressView.tag != anchor) return
        infoRunnable.cell.progressView.setProgressStatus(false)
        // Inside the lambda, this is the listener itself, so a restarted download reports back to
        // this same listener.
        infoRunnable.cell.progressView.setOnClickListener { infoRunnable.cell.downloadService.addTask(infoRunnable.video.id, infoRunnable.video.url, infoRunnable.video.name, infoRunnable.message.type, infoRunnable.video.size, infoRunnable.anchorId, this) }
        infoRunnable.cell.progressView.setProgressImage(ThemeHelper.getDownloadDrawable(infoRunnable.cell.context))
    }

    override fun onFinish(total: Long, anchor: String) {
        if (infoRunnable.cell.progressView.tag != anchor) return
        infoRunnable.cell.progressView.setProgressStatus(false)
        val progressText: String = "100%${'/'}" + Formatter.formatFileSize(infoRunnable.cell.context.applicationContext, total)
        infoRunnable.cell.prepareProgressField(progressText, true)
        // Refills the cell's fields after the progress text is set, then redraws only the cell's
        // bounds in the parent.
        infoRunnable.cell.fillAllFields()
        infoRunnable.cell.invalidate()
        infoRunnable.cell.parentView?.invalidate(infoRunnable.cell.left, infoRunnable.cell.top, infoRunnable.cell.right, infoRunnable.cell.bottom)
    }

    override fun onError(err: Throwable, anchor: String) {
        if (infoRunnable.cell.progressView.tag != anchor) return
        infoRunnable.cell.progressView.setProgressStatus(false)
        infoRunnable.cell.progressView.setOnClickListener { infoRunnable.cell.downloadService.addTask(infoRunnable.video.id, infoRunnable.video.url, infoRunnable.video.name, infoRunnable.message.type, infoRunnable.video.size, infoRunnable.anchorId, this) }
        // Unlike onStop, an error shows the restart icon, while the click handler re-queues the
        // task the same way.
        infoRunnable.cell.progressView.setProgressImage(ThemeHelper.getRestartDrawable(infoRunnable.cell.context))
    }
}
