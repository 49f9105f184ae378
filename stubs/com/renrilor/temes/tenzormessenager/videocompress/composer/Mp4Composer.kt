// Stand-in for the video transcoder's Mp4Composer (videocompress, not served anywhere): it writes the
// output file from the input unchanged, on a worker thread, and reports through the app's listener.
package com.renrilor.temes.tenzormessenager.videocompress.composer

import com.renrilor.temes.tenzormessenager.videocompress.FillMode
import java.io.File

class Mp4Composer(private val srcPath: String, private val destPath: String) {
    private var listener: Listener? = null

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
    }

    fun size(width: Int, height: Int) = this
    fun proportion(proportion: Boolean) = this
    fun fillMode(fillMode: FillMode) = this
    fun mute(mute: Boolean) = this
    fun flipHorizontal(flip: Boolean) = this
    fun flipVertical(flip: Boolean) = this
    fun listener(listener: Listener) = apply { this.listener = listener }

    fun start() = apply {
        Thread {
            try {
                File(srcPath).copyTo(File(destPath), true)
                listener?.onProgress(1.0)
                listener?.onCompleted()
            } catch (e: Exception) {
                listener?.onFailed(e)
            }
        }.start()
    }
}
