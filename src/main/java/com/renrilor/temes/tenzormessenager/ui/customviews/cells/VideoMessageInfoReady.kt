/*
 * Sets a video message cell's visible state once a file-info lookup finishes: upload progress,
 * download progress, or the ready-to-play state with the duration label and delayed autoplay. The
 * constructor captures one bind's message, video, ids and Glide options, and onReady first drops
 * the result if the cell has since been rebound to another message. A video.size of -1 selects the
 * upload branch, download == true selects the download branch, and anything else falls through to
 * the play state. Every listener callback returns early unless progressView.tag equals the anchor
 * it receives. A finished transfer calls fillVideoMessage to redraw the message from the start.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.graphics.Bitmap
import android.os.Build
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * The fields below re-expose the constructor parameters as properties so the click listeners and
 * runnables built with this object can reach them; glideImageRequestOptions stays private.
 */
class VideoMessageInfoReady(
    cell: VideoMessageCell,
    message: MessageUI,
    glideImageRequestOptions: RequestOptions,
    video: BaseMedia.Video,
    mainMessageId: String,
    anchorId: String,
    imageTransitionName: String,
    val transforms: Array<Transformation<Bitmap>>
) : TransferUtils.FileInfoRunnable.OnFileInfoReady {
    val cell = cell
    private val glideImageRequestOptions = glideImageRequestOptions
    val message = message
    val mainMessageId = mainMessageId
    val anchorId = anchorId
    val video = video
    val imageTransitionName = imageTransitionName

    /**
     * The download flag is three-way: false uses the local copy at message.localPath, true leads
     * to the download branch, and null behaves like true for paths and auto-download but ends in
     * the play state without a download listener.
     */
    override fun onReady(uploadPath: String?, download: Boolean?) {
        //Если элемент все еще находится на экране в том-же положении
        //Нельзя сравить просто через tag сообщения, потому что viewHolder переиспользуется отображает и другие сообщения
        if(cell.progressView.tag == null || cell.message != message){
            // Either the tag is cleared or the cell now shows a different message, so this late
            // result is ignored and nothing on the cell changes.
            return
        }

        val path: String?

        //Если файл скачивается показываем миниатюру
        if(download == false){
            // path is only a fallback because the loads below use video.thumbUrl first; with
            // download false it is localPath without disk caching, otherwise thumbUrl with source
            // data cached.
            glideImageRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
            path = message.localPath
        }else{
            glideImageRequestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
            path = video.thumbUrl
        }

        // finalPath feeds autoplay: with download false it is localPath, otherwise uploadPath if
        // given, else the remote url. For example, uploadPath null and download true gives
        // video.url.
        val finalPath: String?
        //Если файл для показа не скачан отображаем url который собираемся скачать
        finalPath = if(download == false) message.localPath else (uploadPath ?: video.url)

        //Если разрешена автозагрузка для такого размера, запускаем скачивание
        if(uploadPath == null && download != false && cell.checkAutoDownload(video.size)){
            // This runs before the branch checks, so it also fires when size is -1. It passes
            // mainMessageId and no listener, whereas the later addTask calls pass anchorId and a
            // listener.
            cell.downloadService.addTask(
                video.id,
                video.url,
                video.name,
                message.type,
                video.size,
                mainMessageId,
                null)
        }

        //Если размер еще неизвестен, файл отправляется - подписываемся на сервис выгрузки
        if(video.size == -1L){
            // Size -1 means an upload whose final size is not yet known; this listener drives all
            // upload UI, and onFinish writes the real size back.
            val uploadListener = object : UploadService.UploadListener {
                override fun onProgress(
                    total: Long,
                    progress: Long,
                    processing: Boolean,
                    anchor: String
                ){
                    if(cell.progressView.tag != anchor){return}

                    // The label pairs the percent with the formatted total, not the bytes sent,
                    // e.g. 42%/10 MB; while processing, the localized processing text replaces it
                    // and the second argument turns false.
                    var progress_ = TransferUtils.convertToPercents(total, progress)
                    cell.progressView.setProgress(progress_)
                    cell.progressView.setProgressStatus(true)
                    val preparedText = if(processing){
                        LocaleController().getStringInternal("text_processing", R.string.text_processing)
                    }else{
                        val reformatted = Formatter.formatFileSize(cell.context.applicationContext, total)
                        "$progress_%/${reformatted}"
                    }
                    cell.prepareProgressField(text = preparedText, !processing)

                    // A tap during upload notifies both click listeners with message.id, then
                    // cancels by localPath, which must be non-null here or the !! throws.
                    cell.progressView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            cell.onMessageClickListener?.onCancelUpload(message.id)
                            cell.onVideoClickListener?.onCancelUpload(message.id)
                            cell.uploadService.cancel(message.localPath!!)
                        }
                    })
                    cell.progressView.setProgressImage(ThemeHelper.getCloseDrawable(cell.context))
                }

                override fun onCancel(anchor: String){
                    if(cell.progressView.tag != anchor){return}

                    // this is captured so the restart tap re-registers the same listener, with the
                    // file length read again from localPath.
                    val listener = this
                    cell.progressView.setProgressStatus(false)
                    cell.progressView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            cell.uploadService.addListener(message.id, anchorId, File(message.localPath).length(), listener)
                        }
                    })
                    cell.progressView.setProgressImage(ThemeHelper.getRestartDrawable(cell.context))
                }

                override fun onFinish(total: Long, anchor: String){
                    if(cell.progressView.tag != anchor){return}

                    cell.progressView.setOnClickListener(null)

                    //Обновляем сообщение заного
                    video.size = total
                    // The size is set before refilling so the next pass sees a known size and
                    // skips this upload branch.
                    cell.fillVideoMessage(message, mainMessageId)
                }

                override fun onError(err: Throwable, anchor: String){
                    if(cell.progressView.tag != anchor){return}

                    // Error leaves exactly the same restart state as onCancel.
                    val listener = this
                    cell.progressView.setProgressStatus(false)
                    cell.progressView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            cell.uploadService.addListener(message.id, anchorId, File(message.localPath).length(), listener)
                        }
                    })
                    cell.progressView.setProgressImage(ThemeHelper.getRestartDrawable(cell.context))
                }
            }

            // Registration is keyed by message.id and anchorId, with the current local file
            // length.
            cell.uploadService.addListener(message.id, anchorId, File(message.localPath).length(), uploadListener)

            // Image taps are cleared during upload; only the progress view gets a handler, through
            // the callbacks above.
            cell.imageView.setOnClickListener(null)
            Glide.with(cell.context.applicationContext)
                .setDefaultRequestOptions(glideImageRequestOptions)
                .load(video.thumbUrl ?: path)
                .into(cell.imageView)

            // Invalidates the cell and the same rectangle in parentView, if any, then returns so
            // the play-state wiring below is skipped.
            cell.invalidate()
            cell.parentView?.invalidate(cell.left, cell.top, cell.right, cell.bottom)
            return
        }

        //В зависимости от того скачан файл или нет показываем разные состояния view

        //Файл грузится и видео нужно скачать
        if(download == true){
            val downloadListener = object: DownloadService.DownloadProgressListener {
                override fun onProgress(progress: Long, loaded: Long, anchor: String){
                    // Download events are keyed by anchor, like the upload events above.
                    if(cell.progressView.tag != anchor){
                        return
                    }
                    // The label pairs the percent with the formatted loaded bytes, e.g. 50%/5 MB.
                    var progress_ = TransferUtils.convertToPercents(progress, loaded)

                    cell.progressView.setProgress(progress_)
                    cell.progressView.setProgressStatus(true)
                    val reformatted = Formatter.formatFileSize(cell.context, loaded)
                    cell.prepareProgressField(text = "$progress_%/${reformatted}", true)
                }

                // Errors share onStop, so a failed download shows the same retry button as a
                // stopped one.
                override fun onError(err: Throwable, anchor: String) = onStop(anchor)

                override fun onStop(anchor: String) {
                    if(cell.progressView.tag == anchor){
                        val listener = this
                        cell.progressView.setProgressStatus(false)
                        cell.progressView.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The retry re-adds the task with this same listener and anchorId.
                                cell.downloadService.addTask(video.id, video.url, video.name, message.type, video.size, anchorId, listener)
                            }
                        })
                        cell.progressView.setProgressImage(ThemeHelper.getDownloadDrawable(cell.context))
                    }
                }
                // Completion redraws the whole message through fillVideoMessage instead of only
                // updating the progress view.
                override fun onFinish(total: Long, anchor: String){
                    if(cell.progressView.tag == anchor){
                        cell.fillVideoMessage(message, mainMessageId)
                    }
                }
            }

            //Проверяем грузится ли файл
            if(cell.downloadService.checkInProgress(video.id)){
                // For a download already running, addTask is still called, passing this listener,
                // and the close icon's tap cancels by video.id.
                cell.progressView.setProgressStatus(true)
                cell.downloadService.addTask(video.id, video.url, video.name, message.type, video.size, anchorId, downloadListener)
                cell.progressView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        cell.downloadService.cancel(video.id)
                    }
                })
                cell.progressView.setProgressImage(ThemeHelper.getCloseDrawable(cell.context))
            }else{
                // Idle state shows the formatted total size and a download icon; the tap starts
                // the task with downloadListener.
                cell.progressView.setProgressStatus(false)
                val reformatted = Formatter.formatFileSize(cell.context, video.size)
                cell.prepareProgressField(text = reformatted, true)
                cell.progressView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        cell.downloadService.addTask(video.id, video.url, video.name, message.type, video.size, anchorId, downloadListener)
                    }
                })
                cell.progressView.setProgressImage(ThemeHelper.getDownloadDrawable(cell.context))
            }

            // As in the upload branch, image taps are cleared and the thumbnail load and
            // invalidation end the branch.
            cell.imageView.setOnClickListener(null)
            Glide.with(cell.context.applicationContext)
                .setDefaultRequestOptions(glideImageRequestOptions)
                .load(video.thumbUrl ?: path)
                .into(cell.imageView)

            cell.invalidate()
            cell.parentView?.invalidate(cell.left, cell.top, cell.right, cell.bottom)
            return
        }

        //Если не скачивается ничего
        cell.progressView.setProgressStatus(false)
        // Duration is divided by 1000 because formatElapsedTime takes seconds, e.g. 83000 gives
        // 01:23.
        val reformatted = DateUtils.formatElapsedTime(video.duration / 1000)
        cell.prepareProgressField(text = reformatted)
        // Both click helpers receive this object rather than separate values.
        cell.imageView.setOnClickListener(MessageContentClickListener(this))
        cell.progressView.setOnClickListener(VideoContentClickListener(this))

        //Если нужно показать видео полностью
        if(cell.fullScreen && cell.imageView.drawable == null && cell.previewDrawable != null){
            // In full-screen mode, when nothing is drawn yet but a previewDrawable exists,
            // ImageClickRunnable is posted after 250 ms.
            cell.postDelayed(ImageClickRunnable(this), 250)
        }

        cell.progressView.setProgressImage(ThemeHelper.getPlayDrawable(cell.context))

        //Автовоспроизведение превью, если есть путь к видео
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && finalPath != null){
            // Autoplay needs an SDK above M, a finalPath and a texture view; the previous autoplay
            // key and any pending runnable are cleared first so one from an earlier bind cannot
            // fire.
            cell.videoCellTextureView?.let { videoCellTextureView ->

                cell.keyAutoPlayVideo?.let {
                    cell.videoHelper.removeAutoPlayVideo(it)
                }

                // The handler comes from parentView when present, else the cell's own;
                // recyclerListener resolves it the same way, so posts and removals go to the same
                // queue.
                val handler = cell.parentView?.handler ?: cell.handler

                handler?.removeCallbacks(cell.autoPlayRunnable)

                // The new runnable is stored on the cell because recyclerListener posts and
                // removes whatever cell.autoPlayRunnable currently holds.
                cell.autoPlayRunnable = VideoAutoPlayRunnable(
                    videoCellTextureView,
                    finalPath,
                    this
                )

                (cell.parentView ?: cell).parent?.let {
                    (it as? RecyclerView)?.let { rv ->
                        rv.removeOnScrollListener(cell.recyclerListener)
                        // Removing before adding keeps a single copy of recyclerListener on the
                        // RecyclerView across rebinds.
                        rv.addOnScrollListener(cell.recyclerListener)

                        // The runnable is posted now only when the list is idle; otherwise
                        // recyclerListener posts it after scrolling stops, with the same
                        // pendingVideo delay.
                        if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            val handler = cell.parentView?.handler ?: cell.handler
                            handler?.postDelayed(cell.autoPlayRunnable, cell.pendingVideo)
                        }
                    }
                }
            }
        }

        // Unlike the transfer branches, this load adds a thumbnail request built from transforms.
        Glide.with(cell.context.applicationContext)
            .setDefaultRequestOptions(glideImageRequestOptions)
            .load(video.thumbUrl ?: path)
            .thumbnail(cell.prepareGlideThumbnailLoader(transforms))
            .into(cell.imageView)

        cell.invalidate()
        cell.parentView?.invalidate(cell.left, cell.top, cell.right, cell.bottom)
    }

}
