/*
 * Drives the message compose panel of one chat as a Moxy presenter. It turns typed text, link
 * previews, camera captures, picked images, videos, documents, geo points and voice recordings
 * into message bodies. Every outgoing item passes through prepareAndSendMessage, which attaches
 * the chosen sound and frame settings and any pending reply target before the private sendMessage
 * subscribes to DataManager. Shared flags such as showKeyboard, showKeyboardLayout, voiceIsReady
 * and voiceRecordMenuIsShowed carry panel state across view attach and detach. As a result,
 * attachView can reopen a recorder panel and detachView stops an open recording.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.Link
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.Metadata
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateAttachMediaEvent
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * chatId keys the draft, the chat user events and every sent message. repeatIndent is only
 * forwarded to the view, for the reply indent and the reply bar.
 */
@InjectViewState
class SendMessagePresenter(val chatId: String, val chatType: ChatType, val repeatIndent: Boolean) : MvpPresenter<SendMessageView>() {

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var soundHelper: SoundHelper

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var gson: Gson

    /**
     * Assigned only when startVoiceRecord(true) builds a path. cancelVoiceRecord and the voice
     * branch of sendMessage read it, so they need a recording to have been started first.
     */
    lateinit var voiceRecordFilePath: String
    var mediaRecorder: MediaRecorder? = null
    /**
     * Changed only through setVoiceRecordMode, which leaves it untouched while the recorder panel
     * is open.
     */
    var voiceRecordModeEnable = false
        private set

    /**
     * True from the moment a recording stops until it is sent or cancelled. While it is set,
     * camera requests and menu button clicks are ignored.
     */
    private var voiceIsReady = false
    /**
     * Set once the recorder has started and cleared only on send or cancel. attachView uses it to
     * reopen the panel, and detachView uses it to stop the recording.
     */
    private var voiceRecordMenuIsShowed = false
    /**
     * Elapsed recording time in milliseconds, taken from runRecordTimer ticks and sent as the
     * voice message length.
     */
    private var voiceDuration = 0L
    private var editMessageDraft: DraftUI? = null
    private var currentMessageDraft: DraftUI? = null
    private var finishRecord = false
    /**
     * True while an attachment panel is shown in place of the soft keyboard. showKeyboard and
     * onAttachmentClick keep the two from being open together.
     */
    var showKeyboardLayout = false
        private set
    var showKeyboard = false
        private set
    var showEditMessage = false
        private set
    /**
     * The reply and edit bars exclude each other: an open reply makes showEditMessage return
     * early, and an open edit does the same for showReplyMessage.
     */
    private var showReplyMessage = false
    var showMediaPreview = false

    /**
     * Each subscription is held so it can be disposed before a new one of the same kind starts.
     * That keeps at most one of each kind running.
     */
    private var voiceTimerDisposable: Disposable? = null
    private var sendMediaDisposable: Disposable? = null
    private var getDraftDisposable: Disposable? = null

    private var getLINKMessageDisposable: Disposable? = null
    /**
     * The URL whose preview was last requested. tryToFindUrl compares against it, so typing
     * further after a URL does not fetch the preview again.
     */
    private var lastPreviewUrl: String? = null
    /**
     * Non-null only after a preview has loaded. Its presence makes sendMessage send a LINK message
     * instead of plain text.
     */
    private var linkMetaData: WebLinkPasreHelper.WebLinkMeta? = null

    val fastAnswerDialog: FastAnswerDialog = FastAnswerDialog.newInstance()
    /**
     * Keyed by the same button ids as menuButtonMap. onAttachmentClick force-unwraps the entry, so
     * every id in menuButtonMap needs a fragment here.
     */
    private val attachmentFragmentMap: HashMap<Int, Fragment> = HashMap()
    /**
     * checked marks the button whose panel is open. For buttons marked active,
     * resetMenuButtonsStates resets their fragment's attachment state.
     */
    private val menuButtonMap: HashMap<Int, MenuButtonStateUI> = HashMap()
    /**
     * -1 means nothing is chosen. Any other value for the frame or the sound makes
     * prepareAndSendMessage attach MessageSettings.
     */
    private var frameIndex: Int = -1
    private var soundIndex: Int = -1

    /**
     * Gate for onSendChatEvent. It stays false while the view is detached and while a draft is
     * being loaded and restored.
     */
    internal var enableSendEvent = false

    /**
     * The getter reads the saved height for the current orientation from GlobalSetting and returns
     * 0 for any orientation other than portrait or landscape.
     */
    var getKeyboardHeight: Int = 0
        get() {
            return when (resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    globalSetting.chatKeyboardPortraitHeight
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    globalSetting.chatKeyboardLandscapeHeight
                }
                else -> {
                    0
                }
            }
        }

    private var targetReplyMessage: MessageUI? = null
    private var targetEditMessage: MessageUI? = null

    /**
     * Moxy calls this only for the first view attached to this presenter, so the indent is pushed
     * once rather than on every reattach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setReplyIndent(repeatIndent)
    }

    /**
     * Injection has to happen here, before attachView or any public method reads the lateinit
     * dependencies.
     */
    init {
        getKeyboardHeight = toPx(200)
        App.applicationComponent!!.inject(this)
        fetchMenuButtonsMap()
    }

    /**
     * If detachView stopped a recording, voiceRecordMenuIsShowed is still set, so the panel is
     * shown again holding the finished record. The media subscription, the keyboard height and the
     * draft are refreshed on every attach.
     */
    override fun attachView(view: SendMessageView?) {
        super.attachView(view)
        subscribeOnSendMediaMessage()
        if (voiceRecordMenuIsShowed) {
            viewState.startVoiceRecord(true, true)
            setVoiceRecordMode(false)
        }
        initKeyboardHeight()
        getDraft()
    }

    /**
     * Media events and chat events stop before the view goes away. An open recording is stopped
     * and kept as a ready record rather than deleted.
     */
    override fun detachView(view: SendMessageView?) {
        RxUtil.unsubscribe(sendMediaDisposable)
        enableSendEvent = false
        viewState.changeVoiceRecordMode(false)
        if (voiceRecordMenuIsShowed) {
            startVoiceRecord(false)
        }
        super.detachView(view)
    }

    /**
     * Disposes the record timer and any link fetch, then frees the MediaRecorder.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(voiceTimerDisposable)
        RxUtil.unsubscribe(getLINKMessageDisposable)
        releaseRecorder()
    }

    /**
     * Called with the current input text. A match needs a word boundary, a scheme followed by ://,
     * and 2 to 256 host characters, optionally followed by path and query characters.
     */
    fun tryToFindUrl(text: String) {
        val urlPattern = Pattern.compile(
                "\\b" +
                        "(https?|http?)" +
                        "://" +
                        "[-\\w@:%.+~#=]{2,256}" +
                        "\\b" +
                        "([-\\w@:%+.~#?&/=]*)", Pattern.CASE_INSENSITIVE)

        // The scheme matches in any case, and the URL keeps its original case. Only the first match
        // is used, and the same URL is not fetched again.
        val matcher = urlPattern.matcher(text)
        var matchFound = false
        while (matcher.find()) {
            matchFound = true
            val url = matcher.group()
            if (url != lastPreviewUrl) {
                getLinkDisposable(url)
            }
            lastPreviewUrl = url
            break
        }
        // With no URL left in the text, any pending fetch is dropped and both the preview and its
        // stored metadata are cleared, so sendMessage falls back to plain text.
        if (!matchFound) {
            RxUtil.unsubscribe(getLINKMessageDisposable)
            lastPreviewUrl = null
            linkMetaData = null
            viewState.showLinkPreview(false, null, null)
        }
    }

    /**
     * Unlike the no-match path in tryToFindUrl, this keeps lastPreviewUrl. As a result, the same
     * URL is not fetched again after the user closes its preview and keeps typing.
     */
    fun closeLinkPreview() {
        RxUtil.unsubscribe(getLINKMessageDisposable)
        linkMetaData = null
        viewState.showLinkPreview(false, null, null)
    }

    /**
     * First tells the view the link with no metadata yet. It then cancels any older fetch, so only
     * the latest URL can fill the preview. On success it stores the metadata that switches
     * sendMessage to a LINK message; on error it hides the preview.
     */
    fun getLinkDisposable(link: String) {
        viewState.showLinkPreview(false, link, null)
        RxUtil.unsubscribe(getLINKMessageDisposable)

        getLINKMessageDisposable =
                dataManager.updateLINKMessage(link, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { meta ->
                                    viewState.showLinkPreview(true, null, meta)
                                    linkMetaData = meta
                                },
                                {
                                    viewState.showLinkPreview(false, null, null)
                                })
    }

    /**
     * Ignored while a voice record is ready. It builds a .jpg or .mp4 path named by the current
     * time in the image or video media folder. The path is stored in the companion field, so the
     * camera result can be matched to it after the view comes back.
     */
    fun requestCameraForMedia(getPhoto: Boolean) {
        if (voiceIsReady) return
        val file: File
        val uri: Uri
        if (getPhoto) {
            absolutPathToMediaCamera = TransferUtils.createParentMediaFolderHierarchy(MessageType.IMAGE) + File.separator + System.currentTimeMillis() + ".jpg"
            file = File(absolutPathToMediaCamera)
        } else {
            absolutPathToMediaCamera = TransferUtils.createParentMediaFolderHierarchy(MessageType.VIDEO) + File.separator + System.currentTimeMillis() + ".mp4"
            file = File(absolutPathToMediaCamera)
        }

        // Above API 23, a content URI from FileProvider is used, because from API 24 passing a
        // file URI to another app throws FileUriExposedException. The authority must match a
        // declared provider, or getUriForFile throws IllegalArgumentException.
        uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(
                    application,
                    application.applicationContext.packageName
                            + ".com.renrilor.temes.tenzormessenager",
                    file)
        } else {
            Uri.fromFile(file)
        }

        viewState.requestCamera(getPhoto, uri)
    }

    /**
     * Ignored while an edit is open. The stored target rides on the next message that
     * prepareAndSendMessage sends.
     */
    fun showReplyMessage(messageUI: MessageUI) {
        if (showEditMessage) return
        showReplyMessage = true
        targetReplyMessage = messageUI
        viewState.showReplyMessage(showReplyMessage, repeatIndent, messageUI)
    }

    fun hideReplyMessage() {
        showReplyMessage = false
        targetReplyMessage = null
        viewState.showReplyMessage(showReplyMessage, repeatIndent, null)
    }

    /**
     * Only messages of JSON type that are not deleted can be edited. Other messages, and any call
     * made while a reply is shown, are ignored without feedback.
     */
    fun showEditMessage(messageUI: MessageUI) {
        if (showReplyMessage) return
        if (!messageUI.delete && messageUI.type == MessageType.JSON) {
            showEditMessage = true
            targetEditMessage = messageUI
            viewState.showEditMessage(showEditMessage, messageUI)
        }
    }

    /**
     * After the edit bar closes, a stored edit draft, if there is one, is put back into the input.
     */
    fun hideEditMessage() {
        showEditMessage = false
        targetEditMessage = null
        viewState.showEditMessage(showEditMessage, null)
        editMessageDraft?.let { viewState.onDraft(draft = it) }
    }

    /**
     * A height of 0 is ignored, so a closed keyboard never overwrites a measured height.
     * Orientations other than portrait and landscape are dropped. initKeyboardHeight reads the
     * saved values on the next attach.
     */
    fun saveKeyboardHeight(height: Int, orientation: Int) {
        if (height == 0) return
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                globalSetting.saveChatKeyboardPortraitHeight(height)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                globalSetting.saveChatKeyboardLandscapeHeight(height)
            }
        }
    }

    /**
     * Deactivating stores -1 whatever index is passed: for example, (3, false) gives -1 and (3,
     * true) gives 3.
     */
    fun setFrameButtonState(frameIndex: Int, active: Boolean) {
        this.frameIndex = if (!active) -1 else frameIndex
        viewState.changeMenuButtonsState(menuButtonMap)
    }

    fun setSoundButtonsStates(soundIndex: Int, active: Boolean) {
        this.soundIndex = if (!active) -1 else soundIndex
        viewState.changeMenuButtonsState(menuButtonMap)
    }

    /**
     * A loaded link preview takes priority and sends the words as a LINK message. Otherwise,
     * non-blank text with words goes out as JSON; failing both, a ready voice record is sent.
     * Whitespace-only text with no preview sends nothing but still resets the menu states.
     */
    fun sendMessage(words: List<ImageWord>, sourceText: String) {
        if (linkMetaData != null) {
            prepareLinkMessage(words)
            viewState.clearEditTextField()
            resetMenuButtonsStates()
            return
        } else if (!words.isNullOrEmpty() && sourceText.trim().length > 0) {
            prepareAndSendMessage(words, MessageType.JSON)
            viewState.clearEditTextField()
            resetMenuButtonsStates()
        } else {
            // A finished voice record goes out with its recorded length, and the record panel
            // closes as on cancel, keeping the file.
            if (voiceIsReady) {
                // voiceDuration holds the last timer tick, so the length is rounded down to a 500
                // ms step: a 2.7 s recording is sent as 2500.
                prepareAndSendMessage(BaseMedia.Audio("", voiceRecordFilePath, File(voiceRecordFilePath).name, null, 0, 0, -1L, voiceDuration), MessageType.VOICE)
                finishRecord = false
                voiceIsReady = false
                voiceRecordMenuIsShowed = false
                viewState.startVoiceRecord(false, false)
            }
            if (!words.isNullOrEmpty() && sourceText.trim().length > 0) {
                prepareAndSendMessage(words, MessageType.JSON)
                viewState.clearEditTextField()
            }
            resetMenuButtonsStates()
        }
    }

    /**
     * The result and any error are ignored, and the Disposable is not kept, so nothing in this
     * class cancels a send once it has started.
     */
    private fun <T> sendMessage(roomId: String, msgBody: T, messageType: MessageType, replyMessage: MessageUI? = null, path: String? = null, compress: Boolean? = null) {
        dataManager.sendMessage(roomId, msgBody, messageType, replyMessage, null, path, compress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
    }

    /**
     * Empty input switches to voice mode and any text switches to send mode. Both are ignored
     * while the recorder panel is open.
     */
    fun tryToUpdateSendMessageMode(emptyText: Boolean) {
        if (!emptyText) {
            setVoiceRecordMode(false)
        } else {
            setVoiceRecordMode(true)
        }
    }

    /**
     * Unknown ids, and any click while a voice record is waiting, are ignored. All buttons are
     * unchecked first, then the panel for the id is opened and only that button is checked, so at
     * most one button is checked at a time.
     */
    fun clickOnMenuButton(buttonId: Int) {
        if (voiceIsReady) return
        if (menuButtonMap.containsKey(buttonId)) {
            for (entry in menuButtonMap) {
                menuButtonMap[entry.key] = entry.value.copy(checked = false)
            }
            onAttachmentClick(buttonId)
            val item = menuButtonMap[buttonId]!!
            menuButtonMap[buttonId] = item.copy(checked = true)
            viewState.changeMenuButtonsState(menuButtonMap)
        }
    }

    /**
     * Unchecks every button but keeps the active flags. It runs whenever the attachment panel
     * closes.
     */
    fun clearMenuButtons() {
        for (entry in menuButtonMap) {
            menuButtonMap[entry.key] = entry.value.copy(checked = false)
        }
        viewState.changeMenuButtonsState(menuButtonMap)
    }

    /**
     * Sends a chat user event for this chat, such as the recording event from runRecordTimer, but
     * only while enableSendEvent is on.
     */
    fun onSendChatEvent(event: Int) {
        if (enableSendEvent)
            dataManager.sendChatUserEvent(event, chatId)
    }

    /**
     * With start true, it makes a new voice file path, replaces any old recorder and records mono
     * HE-AAC in 3GPP at 44.1 kHz and 128 kbit/s. It then starts the timer and opens the panel. An
     * exception anywhere in setup is caught with nothing shown, so the panel stays closed. With
     * start false, the record is marked ready, the recorder is stopped and the timer is disposed.
     */
    fun startVoiceRecord(start: Boolean) {
        if (start) {
            // If an attachment panel is open, raising the keyboard swaps it out before recording
            // starts.
            if (showKeyboardLayout && !showKeyboard) showKeyboard(true)
            try {
                TransferUtils.createParentMediaFolderHierarchy(MessageType.VOICE)
                voiceRecordFilePath = getAudioFolder() + File.separator + "voice_" + System.currentTimeMillis() + ".3gpp"
                releaseRecorder()
                mediaRecorder = MediaRecorder()
                mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
                mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                mediaRecorder!!.setAudioChannels(1)
                mediaRecorder!!.setAudioEncodingBitRate(128000)
                mediaRecorder!!.setAudioSamplingRate(44100)
                mediaRecorder!!.setOutputFile(voiceRecordFilePath)
                mediaRecorder!!.prepare()
                mediaRecorder!!.start()
                runRecordTimer()
                voiceRecordMenuIsShowed = true
                viewState.startVoiceRecord(false, true)
            } catch (e: Exception) {
            }
        } else {
            voiceIsReady = true
            finishRecord = true
            viewState.changeVoiceRecordMode(false)
            viewState.endVoiceRecord()
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It
                // is caught here so the timer is still disposed. The recorder object is kept until
                // the next start or onDestroy releases it.
                mediaRecorder?.stop()
            } catch (e: Exception) {
            }
            RxUtil.unsubscribe(voiceTimerDisposable)
        }
    }

    /**
     * Deletes the recorded file and clears all record flags, so camera requests and menu clicks
     * work again.
     */
    fun cancelVoiceRecord() {
        val file = File(voiceRecordFilePath)
        if (file.exists()) file.delete()
        finishRecord = false
        voiceIsReady = false
        voiceRecordMenuIsShowed = false
        viewState.startVoiceRecord(false, false)
    }

    /**
     * The guard flags make repeated show or hide calls no-ops, so the dialog opens and closes only
     * once.
     */
    fun showMediaPreviewDialog(file: File, isVideo: Boolean) {
        if (showMediaPreview) return
        showMediaPreview = true
        viewState.showMediaPreviewDialog(true, file, isVideo)
    }

    fun hideMediaPreviewDialog() {
        if (!showMediaPreview) return
        showMediaPreview = false
        viewState.showMediaPreviewDialog(false, File(""), false)
    }

    private fun resetMenuButtonStatus() {
        for ((_, value) in menuButtonMap) {
            value.active = false
        }
        viewState.changeMenuButtonsState(menuButtonMap)
    }

    /**
     * While the recorder panel is open, the mode is frozen, so typing cannot switch it.
     */
    private fun setVoiceRecordMode(enable: Boolean) {
        if (!voiceRecordMenuIsShowed) {
            voiceRecordModeEnable = enable
            viewState.changeVoiceRecordMode(enable)
        }
    }

    /**
     * Images are read on the io scheduler through flatMap with concurrency 1, so EXIF reads run
     * one at a time and sends keep list order on the main thread. Videos are sent only after all
     * images complete. Menu states reset at the end, or on the first error, which also ends the
     * stream before any video is sent.
     */
    private fun prepareMediaMessageAndSend(urls: List<MediaUI>) {
        Flowable.create<MediaUI>({ emitter ->
            urls.filter {
                !it.isVideo
            }.forEach {
                emitter.onNext(it)
            }
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).flatMap({ photo ->
            with(File(URI(photo.path))) {
                val exif = ExifInterface(absolutePath)
                var width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1)
                var height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                // EXIF orientation 6 or 8 marks a quarter turn, so width and height swap: a
                // 4000x3000 image with orientation 6 is sent as 3000 wide and 4000 high.
                if (orientation == 6 || orientation == 8) {
                    val temp = width
                    width = height
                    height = temp
                }
                // PhotoInfo takes height before width, matching its declaration order.
                Flowable.just(Pair(PhotoInfo(this, height, width), photo))
            }
        }, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    prepareAndSendMessage(BaseMedia.Image("", it.first.file.absolutePath, it.first.file.name, null, it.first.width, it.first.height, -1L), MessageType.IMAGE, it.second.compress)
                }, {
                    //error
                    resetMenuButtonsStates()
                }, {
                    urls.filter {
                        it.isVideo
                    }.forEach {
                        prepareVideoMessageAndSend(listOf(it.path), it.compress)
                    }
                    resetMenuButtonsStates()
                })

    }

    /**
     * Each file becomes its own DOCUMENT message, in list order, on the calling thread.
     */
    private fun prepareDocumentsAndSend(urls: List<File>) {
        urls.forEach {
            prepareAndSendMessage(BaseMedia.File("", it.absolutePath, it.name, null, -1L), MessageType.DOCUMENT)
        }
    }

    /**
     * Posts UpdateAttachMediaEvent first, then sends one VIDEO message per existing file; paths
     * must be file URIs, and missing files are skipped. Missing metadata defaults to "0".
     */
    fun prepareVideoMessageAndSend(videos: List<String>, compress: Boolean? = null) {
        rxEventBus.post(UpdateAttachMediaEvent())
        videos.forEach { path ->
            val uri = URI(path)
            val file = File(uri)
            if (file.exists()) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(file.absolutePath)
                    var width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: 0.toString()
                    var height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: 0.toString()
                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: 0.toString()
                    val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: 0.toString()
                    // A rotation of 90 or 270 swaps the sides: 1920x1080 at 90 is sent as
                    // 1080x1920. If parsing or reading fails, the catch still sends the video with
                    // zero size and length.
                    when (rotation.toIntOrNull()) {
                        90, 270 -> {
                            val temp = height
                            height = width
                            width = temp
                        }
                    }
                    prepareAndSendMessage(BaseMedia.Video("", file.absolutePath, file.name, null, width.toInt(), height.toInt(), -1L, duration.toLong()), MessageType.VIDEO, compress)
                } catch (e: Exception) {
                    prepareAndSendMessage(BaseMedia.Video("", file.absolutePath, file.name, null, 0, 0, -1L, 0L), MessageType.VIDEO, compress)
                } finally {
                    retriever.release();
                }
            }
        }
    }

    /**
     * Works like the video path but reads EXIF on the calling thread. A missing width or height
     * tag gives -1, and orientation 6 or 8 swaps the two.
     */
    fun preparePhotoMessageAndSend(photos: List<String>, compress: Boolean? = null) {
        rxEventBus.post(UpdateAttachMediaEvent())
        photos.forEach { path ->
            val uri = URI(path)
            val file = File(uri)
            if (file.exists()) {
                val exif = ExifInterface(file.absolutePath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                var width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1)
                var height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1)
                if (orientation == 6 || orientation == 8) {
                    val temp = width
                    width = height
                    height = temp
                }
                prepareAndSendMessage(BaseMedia.Image("", file.absolutePath, file.name, null, width, height, -1L), MessageType.IMAGE, compress)
            }
        }
    }

    fun hideTypingLayout() {
        if (showKeyboard) showKeyboard(false)
    }

    /**
     * When the keyboard opens over an attachment panel, handleFakeLayout(true) is called before
     * the panel closes and handleFakeLayout(false) after the keyboard is shown. Those two calls
     * bracket the swap. Closing the panel also unchecks the menu buttons.
     */
    fun showKeyboard(show: Boolean) {
        showKeyboard = show
        val needFake = show && showKeyboardLayout
        if (needFake) {
            viewState.handleFakeLayout(true)
            showKeyboardLayout(false)
        }
        viewState.showKeyboard(show)
        if (needFake) viewState.handleFakeLayout(false)
    }

    fun hideKeyboardLayout() {
        if (showKeyboardLayout) showKeyboardLayout(false)
    }

    /**
     * Turns chat events off, then loads this chat's draft on the io scheduler. After a draft is
     * shown, events stay off for another 500 ms; the error and completion callbacks turn them on
     * without delay.
     */
    private fun getDraft() {
        enableSendEvent = false
        RxUtil.unsubscribe(getDraftDisposable)
        getDraftDisposable = dataManager.getDraft(chatId = chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ draft ->
                    viewState.onDraft(draft = draft)
                    // Handler() binds to the current thread's Looper, which is the main thread
                    // here because of observeOn.
                    Handler().postDelayed({
                        enableSendEvent = true
                    }, 500)
                }, {
                    enableSendEvent = true
                }, {
                    enableSendEvent = true
                })
    }

    /**
     * Serialises the draft with Gson as a DraftUI and stores it under chatId. The write result and
     * any errors are ignored.
     */
    fun saveDraft(draft: DraftUI) {
        val json = gson.toJson(draft, object : TypeToken<DraftUI>() {}.type)
        dataManager.saveDraft(chatId = chatId, draftJson = json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
    }

    /**
     * Closing the panel also unchecks every menu button, so no button stays checked while no panel
     * is shown.
     */
    private fun showKeyboardLayout(show: Boolean) {
        showKeyboardLayout = show
        if (!show) {
            clearMenuButtons()
        }
        viewState.showKeyboardLayout(show)
    }

    /**
     * Adds the button's fragment, opens the panel and then hides the keyboard. If the keyboard was
     * up, handleFakeLayout brackets the panel opening. A missing map entry makes the !! throw
     * NullPointerException.
     */
    private fun onAttachmentClick(type: Int) {
        with(attachmentFragmentMap[type]!!) {
            viewState.onAddAttachmentFragment(this, type)
            if (showKeyboard) viewState.handleFakeLayout(true)
            showKeyboardLayout(true)
            if (showKeyboard) {
                viewState.handleFakeLayout(false)
            }
            showKeyboard(false)
        }
    }

    /**
     * For each active button whose fragment is a MessageAttachmentFragment, the fragment's
     * selections are reset first. Then all active flags clear and sound and frame return to -1, so
     * the next message carries no settings. It runs after each send path.
     */
    private fun resetMenuButtonsStates() {
        for ((key, value) in menuButtonMap) {
            if (value.active) {
                val f = attachmentFragmentMap[key]
                if (f is MessageAttachmentFragment) {
                    f.resetAttachmentStates()
                }
            }
            menuButtonMap[key] = value.copy(active = false)
        }
        frameIndex = -1
        soundIndex = -1
        viewState.changeMenuButtonsState(menuButtonMap)
    }

    /**
     * Releasing frees the native recorder. Nulling the field lets startVoiceRecord and onDestroy
     * call this more than once.
     */
    private fun releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder!!.release()
            mediaRecorder = null
        }
    }

    /**
     * Emits at once, then again 500 ms after each emission, on the main thread. The timer starts
     * at -500, so the values run 0, 500, 1000 and so on. Each tick stores the elapsed time, sends
     * the recording event and updates the view.
     */
    private fun runRecordTimer() {
        var timer = -500L
        voiceDuration = 0
        RxUtil.unsubscribe(voiceTimerDisposable)
        voiceTimerDisposable = Flowable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen {
                    it.delay(500, TimeUnit.MILLISECONDS)
                }
                .map {
                    timer += 500
                    return@map timer
                }
                .subscribe({
                    voiceDuration = it
                    onSendChatEvent(ChatUserEvent.EVENT_VOICE_RECORD)
                    viewState.onRecordTime(it)
                }, {

                })
    }

    /**
     * Builds the voice folder path from the TransferUtils parent folder plus "Audio"; mkdir runs
     * only when neither directory exists.
     */
    private fun getAudioFolder(): String {
        val parentFolder = TransferUtils().getParentFolder()
        val folder = parentFolder + File.separator + "Audio"
        if (!File(parentFolder).exists() && !File(folder).exists())
            File(folder).mkdir()
        return folder
    }

    /**
     * Wraps the typed words, the preview's URL and its metadata into one LINK message. It then
     * clears the preview state so the next text is sent normally. It does nothing if no preview is
     * loaded.
     */
    private fun prepareLinkMessage(text: List<ImageWord>) {
        linkMetaData?.let { meta ->
            val metadata = Metadata(meta.title, meta.description, meta.name, meta.imageUrl)
            prepareAndSendMessage(Link(meta.url, text, metadata), MessageType.LINK)
            linkMetaData = null
            lastPreviewUrl = null
            viewState.showLinkPreview(false, null, null)
        }
    }

    /**
     * Settings are attached only when a sound or frame is chosen: soundIndex 2 with frameIndex -1
     * gives MessageSettings(sound = 2, frame = -1), while both -1 gives null. A reply to a
     * forwarded message is sent with the forwarded content and type. The reply is captured before
     * hideReplyMessage clears it, so only this message carries it. For BaseMedia bodies, the url
     * field is passed on as the path.
     */
    private fun <T> prepareAndSendMessage(content: T, type: MessageType, compress: Boolean? = null) {
        var settings: MessageUI.MessageSettings? = null
        if (soundIndex != -1 || frameIndex != -1) {
            settings = MessageUI.MessageSettings(sound = soundIndex, frame = frameIndex)
        }
        val replyMessage = if (targetReplyMessage?.forwardMessage != null) targetReplyMessage?.copy(content = targetReplyMessage?.forwardMessage!!.content, type = targetReplyMessage?.forwardMessage!!.type) else targetReplyMessage
        if (showReplyMessage) {
            hideReplyMessage()
        }
        val messageContent = MessageUI.MessageContent(content = content, settings = settings)
        sendMessage(roomId = chatId, msgBody = messageContent, messageType = type, replyMessage = replyMessage, path = if (content is BaseMedia) content.url else null, compress = compress)
    }

    /**
     * Dispatches on the type of the first list element. A MediaUI list goes to
     * prepareMediaMessageAndSend, a File list goes to the documents path, and for a GeoMessage
     * only the first item is sent, as GPS. An empty list or any other type is ignored.
     */
    private fun subscribeOnSendMediaMessage() {
        RxUtil.unsubscribe(sendMediaDisposable)
        sendMediaDisposable = rxEventBus.filteredObservable<SendMediaEvent<*>>(SendMediaEvent::class.java).subscribe({ event ->
            if (MediaUI::class.java.isInstance(event.mediaList.firstOrNull())) {
                prepareMediaMessageAndSend(event.mediaList as List<MediaUI>)
            } else if (File::class.java.isInstance(event.mediaList.firstOrNull())) {
                prepareDocumentsAndSend(event.mediaList as List<File>)
            } else if (MessageUI.GeoMessage::class.java.isInstance(event.mediaList.firstOrNull())) {
                prepareAndSendMessage(event.mediaList.first(), MessageType.GPS)
            }
        }, {

        })
    }

    /**
     * Passes the saved height for the current orientation to the view; a 0 height is not passed
     * on.
     */
    private fun initKeyboardHeight() {
        val height = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                globalSetting.chatKeyboardPortraitHeight
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                globalSetting.chatKeyboardLandscapeHeight
            }
            else -> {
                0
            }
        }

        if (height != 0) {
            viewState.initKeyboardHeight(height)
        }
    }

    private fun fetchMenuButtonsMap() {
    }

    companion object {
        /**
         * Kept in the companion, so it outlives this presenter instance. It holds the last camera
         * target path and is overwritten on each request.
         */
        var absolutPathToMediaCamera = ""
    }

    /**
     * Carries an image file with its rotation-corrected size from the io stage to the main-thread
     * send.
     */
    private data class PhotoInfo(val file: File, val height: Int, val width: Int)
    data class MenuButtonStateUI(var checked: Boolean, var active: Boolean)
    data class SearchWord(val origin: String, val preparedWord: String)

}
