/*
 * Backs a media-attachment picker. It loads device media through DataManager, sorts it into all,
 * camera, photo and video lists, and tracks which items are checked for sending. getAllMedia fills
 * mediaMap by path and the category lists, and changeCategory points mediaList at one of those
 * lists for the view. Checking goes through the RxEventBus: onMediaCheckClick toggles an item and
 * posts AddMediaToMessage, and the subscriber to that event adds or removes the item in the
 * companion sendList, which every instance shares. Sending posts SendMediaEvent, and this
 * presenter's own subscriber then clears the checked state.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.app.Application
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.AddMediaToMessage
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateAttachMediaEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil.unsubscribe
import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date

import javax.inject.Inject

@InjectViewState
class MediaAttachmentPresenter (val chatId: String): MvpPresenter<MediaAttachmentView>(){

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Holds the loaded MediaUI for each path, so toggles act on the loaded instance and not on the
     * one the view passes in.
     */
    private val mediaMap: HashMap<String, MediaUI> = HashMap()

    private var onUpdateAttachMediaDisposable: Disposable? = null

    private var onNewAttachMediaDisposable: Disposable? = null

    private var onSendMediaDisposable: Disposable? = null

    private var mediaDisposable: Disposable? = null

    /**
     * Remembers the last photo or video choice so requestCameraForMedia(null) repeats it; it
     * starts as false, which means video.
     */
    private var getLastPhotoRequest = false

    private var itemBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * This is set before super.attachView and cleared before super.detachView. resetItemsState
     * resets the selection and category only while no view is attached.
     */
    private var isAttached = false

    /**
     * This is the string form of the DCIM file URI plus /Camera. fillCommonMediaMap compares media
     * paths to it, ignoring case, so only paths written in the same URI form go into the camera
     * category.
     */
    private val cameraDirectoryPath = "${Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))}${File.separator}Camera"

    var category: Int = CATEGORY_ALL
        private set

    /**
     * This points at one of the commonMediaMap lists rather than a copy, so clearing those lists
     * in getAllMedia empties it too until the load finishes.
     */
    private var mediaList: ArrayList<MediaUI> = arrayListOf()

    /**
     * Keeps onMediaClick from opening a second viewer while one is shown; hideLocalMediaViewer
     * clears it.
     */
    var showLocalMediaViewer = false

    /**
     * There is one list per category, and an item can sit in several at once: a camera photo is in
     * ALL, PHOTOS and CAMERA.
     */
    private val commonMediaMap = object : HashMap<Int, java.util.ArrayList<MediaUI>>() {
        init {
            put(CATEGORY_VIDEO, arrayListOf())
            put(CATEGORY_PHOTOS, arrayListOf())
            put(CATEGORY_ALL, arrayListOf())
            put(CATEGORY_CAMERA, arrayListOf())
        }
    }

    init {
        // This fills the @Inject fields, so they can be used right after construction; the !!
        // throws if applicationComponent is still null.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getAllMedia()
        subscribeOnUpdateAttachMedia()
        subscribeOnSendMessage()
    }

    override fun attachView(view: MediaAttachmentView?) {
        isAttached = true
        super.attachView(view)
        // The bottom-sheet state and the checked count outlive the view in the presenter, so they
        // are applied again to each new view.
        viewState.updateItemListState(itemBottomSheetState)
        subscribeOnNewAttachMediaMessage()
        viewState.setCheckedCountMedia(CHECKED_ITEMS_COUNT, CHECKED_LIMIT_ITEMS)
    }

    override fun detachView(view: MediaAttachmentView?) {
        isAttached = false
        super.detachView(view)
        // Only the check subscription depends on a view being attached, so AddMediaToMessage
        // events posted while detached do not change sendList.
        unsubscribe(onNewAttachMediaDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribe(mediaDisposable)
        unsubscribe(onUpdateAttachMediaDisposable)
        unsubscribe(onSendMediaDisposable)
    }

    fun updateItemListState(newState: Int){
        this.itemBottomSheetState = newState
    }

    fun resetItemsState(){
        if(!isAttached){
            itemBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED
            clearCheckedMedia()
            changeCategory(CATEGORY_ALL)
        }
        getAllMedia()
        viewState.resetListState()
    }

    fun sendMediaMessages(needCompress: Boolean) {
        if (CHECKED_ITEMS_COUNT > 0) {
            // Posts a copy of sendList, so when the send subscriber clears sendList the event's
            // list is untouched. compress becomes false when compression is requested and null
            // otherwise.
            rxEventBus.post(SendMediaEvent(arrayListOf<MediaUI>().apply {
                sendList.forEach {
                    it.compress = if (needCompress) false else null
                    add(it)
                }
            }))
        }
        // The fragment closes even when nothing was checked.
        viewState.closeFragment()
    }


    fun onMediaCheckClick(mediaUI: MediaUI): Boolean {
        // Returns false when the path is not in mediaMap or the limit is reached. The limit check
        // reads the passed item's flag, so unchecking works even at 10 of 10.
        val result = mediaMap[mediaUI.path]?.let { mediaItem ->
            if(!mediaUI.checked && CHECKED_ITEMS_COUNT >= CHECKED_LIMIT_ITEMS){
                this.viewState.onError(LocaleController().getStringInternal("err_limit_attach_message_is_reached", R.string.err_limit_attach_message_is_reached))
                return false
            }
            mediaItem.checked = !mediaItem.checked
            // sendList is not changed here; the AddMediaToMessage subscriber does that.
            rxEventBus.post(AddMediaToMessage(mediaItem.checked, mediaItem))
            true
        } ?: false
        return result
    }

    fun onMediaClick(mediaUI: MediaUI): Boolean {
        if(showLocalMediaViewer){
            return false
        }
        val result = mediaMap[mediaUI.path]?.let { mediaItem ->
            val listPosition = mediaList.listIterator(mediaList.size).run {
                while (hasPrevious()) if (mediaItem === previous()) return@run nextIndex()
                -1
            }
            if(listPosition != -1){
                showLocalMediaViewer = true
                (viewState as MediaAttachmentView)
                        .showLocalMediaViewer(
                                true,
                                mediaList,
                                mediaUI.path,
                                listPosition)
                true
            } else false
        } ?: false
        return result
    }

    fun clearCheckedMedia() {
        // Each item is unchecked before the list is emptied, so the same MediaUI objects shown in
        // the grid lose their marks too.
        for (i in 0..sendList.size-1) {
            sendList[i].checked = false
        }
        sendList.clear()
        viewState.updItems()
        viewState.setCheckedCountMedia(CHECKED_ITEMS_COUNT, CHECKED_LIMIT_ITEMS)
    }

    fun hideLocalMediaViewer(){
        showLocalMediaViewer = false
        (viewState as MediaAttachmentView).showLocalMediaViewer(false, arrayListOf(), "", 0)
    }

    fun changeCategory(newCategory: Int){
        this.category = newCategory
        changeMediaDataByCategory()
        (viewState as MediaAttachmentView).updateMedia(mediaList)
        viewState.showNoItems(mediaList.isEmpty())
        if(mediaList.isNotEmpty())
            viewState.resetListState()
    }

    fun requestCameraForMedia(getPhoto: Boolean?){
        // Null repeats the previous choice; true takes a photo and false a video.
        var saveFile: Boolean = getPhoto ?: if (getLastPhotoRequest) {
            true
        } else {
            false
        }
        saveFile.apply{
            getLastPhotoRequest = this
        }
        val file = if (saveFile) {
            val dirCamera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (!dirCamera.exists()) {
                dirCamera.mkdirs()
            }
            val galleryAppDir = File(dirCamera, "Temes")
            if (!galleryAppDir.exists()) {
                galleryAppDir.mkdir()
            }
            // Creates IMG_<millis>.jpg under Pictures/Temes and keeps the path in the companion so
            // it lasts beyond this call.
            absolutPathToMediaCamera = galleryAppDir.absolutePath + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"
            File(absolutPathToMediaCamera)
        } else {
            val dirCamera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            if (!dirCamera.exists()) {
                dirCamera.mkdirs()
            }
            val galleryAppDir = File(dirCamera, "Temes")
            if (!galleryAppDir.exists()) {
                galleryAppDir.mkdir()
            }
            absolutPathToMediaCamera = galleryAppDir.absolutePath + File.separator + "MOV_" + System.currentTimeMillis() + ".mp4"
            File(absolutPathToMediaCamera)
        }
        // From API 24 on, a FileProvider content URI is used, because file URIs can't be passed to
        // other apps in intents there; older versions use the file URI directly.
        val takeMediaUri = if (Build.VERSION.SDK_INT > 23)
            FileProvider.getUriForFile(application, "${application.applicationContext.packageName}.com.renrilor.temes.tenzormessenager", file)
        else
            Uri.fromFile(file)
        viewState.requestCamera(saveFile, takeMediaUri)
    }

    fun prepareMediaAndSend(paths: List<String>, isVideo: Boolean, needCompress: Boolean){
        paths.forEach {
            // Each path is added to the shared sendList and sent together with anything already
            // checked.
            sendList.add(MediaUI(it, isVideo, -1L, true, Date().time))
        }
        sendMediaMessages(needCompress)
    }

    private fun subscribeOnUpdateAttachMedia(){
        unsubscribe(onUpdateAttachMediaDisposable)
        onUpdateAttachMediaDisposable = rxEventBus.filteredObservable(UpdateAttachMediaEvent::class.java)
                .subscribe({ event ->
                    getAllMedia()
                }, { error ->
                    // errors are ignored
                })
    }

    private fun subscribeOnNewAttachMediaMessage(){
        unsubscribe(onNewAttachMediaDisposable)
        onNewAttachMediaDisposable = rxEventBus.filteredObservable(AddMediaToMessage::class.java)
                .subscribe({ event ->
                    if(event.add)
                        sendList.add(event.media)
                    else sendList.remove(event.media)
                    // lastIndexOf uses equals, so a row is refreshed only when the item is in the
                    // current category list.
                    val index = mediaList.lastIndexOf(event.media)
                    if(index != -1) {
                        viewState.updCheckedPos(index)
                        viewState.setCheckedCountMedia(CHECKED_ITEMS_COUNT, CHECKED_LIMIT_ITEMS)
                    }
                }, { error ->
                    // errors are ignored
                })
    }

    private fun subscribeOnSendMessage(){
        unsubscribe(onSendMediaDisposable)
        onSendMediaDisposable = rxEventBus.filteredObservable(SendMediaEvent::class.java)
                .subscribe({ event ->
                    if (event.mediaList.firstOrNull() is MediaUI) {
                        viewState.resetListState()
                        clearCheckedMedia()
                        itemBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }, { error ->
                    // errors are ignored
                })
    }

    private fun getAllMedia(){
        viewState.showLoading(true)
        viewState.showNoItems(false)
        // The caches are cleared before the new load starts, so the view has no data until it
        // finishes.
        mediaMap.clear()
        commonMediaMap.forEach { map ->
            map.value.clear()
        }
        // Cancels any earlier load still running, so two loads never fill the maps together.
        unsubscribe(mediaDisposable)
        // The batches from getMedia(50) are merged into one list and sorted newest first by
        // createTime on the io scheduler.
        mediaDisposable = dataManager.getMedia(50)
                .collectInto(arrayListOf<MediaUI>(), {list, toCollect -> list!!.addAll(toCollect!!)})
                .map { mediaUIList ->
                    if (mediaUIList.size > 1)
                        mediaUIList.sortByDescending { it.createTime }
                    // The indexes are filled after observeOn, on the main thread.
                    mediaUIList
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { mediaUIList ->
                            mediaUIList.forEach { media->
                                mediaMap[media.path] = media
                                // If two items share a path, mediaMap keeps the later one, but
                                // both go into the category lists.
                                fillCommonMediaMap(media)
                            }
                            // Points mediaList at the refilled list for the current category.
                            changeMediaDataByCategory()
                            viewState.showLoading(false)
                            if(mediaList.isNotEmpty())
                                (viewState as MediaAttachmentView).updateMedia(mediaList)
                            else viewState.showNoItems(true)
                        },
                        {
                            // On failure the lists stay empty and the empty state is shown.
                            viewState.showLoading(false)
                            viewState.showNoItems(true)
                        })
    }

    private fun fillCommonMediaMap(mediaUI: MediaUI){
        commonMediaMap[if(mediaUI.isVideo){ CATEGORY_VIDEO} else {CATEGORY_PHOTOS}]?.add(mediaUI)
        commonMediaMap[CATEGORY_ALL]?.add(mediaUI)
        if(mediaUI.path.startsWith(cameraDirectoryPath, true))
            commonMediaMap[CATEGORY_CAMERA]?.add(mediaUI)
    }

    private fun changeMediaDataByCategory(){
        // An unknown category gets a new empty list that is not linked to any cache.
        mediaList = when (category) {
            CATEGORY_PHOTOS -> {
                commonMediaMap[CATEGORY_PHOTOS]!!
            }
            CATEGORY_VIDEO -> {
                commonMediaMap[CATEGORY_VIDEO]!!
            }
            CATEGORY_ALL -> {
                commonMediaMap[CATEGORY_ALL]!!
            }
            CATEGORY_CAMERA -> {
                commonMediaMap[CATEGORY_CAMERA]!!
            }
            else -> {arrayListOf()}
        }
    }

    companion object {

        const val CATEGORY_ALL = 1
        const val CATEGORY_CAMERA = 2
        const val CATEGORY_PHOTOS = 3
        const val CATEGORY_VIDEO = 4

        /**
         * Caps the selection only through onMediaCheckClick; items added by prepareMediaAndSend
         * are not counted against it.
         */
        const val CHECKED_LIMIT_ITEMS = 10

        /**
         * This lives in the companion, so every presenter instance shares one selection, and it
         * lasts as long as the process.
         */
        internal val sendList: ArrayList<MediaUI> = arrayListOf()

        // The count is always read from sendList
        var CHECKED_ITEMS_COUNT: Int = sendList.size
            get() {
                return sendList.size
            }
            private set

        /**
         * Holds the path of the last file prepared for the camera; it is empty until
         * requestCameraForMedia runs.
         */
        var absolutPathToMediaCamera: String = ""
            private set
    }
}
