/*
 * Drives a file picker that first shows four start entries, then lists either a browsed directory
 * or a sorted media collection, and finally posts the chosen files on the event bus. Every listing
 * is rebuilt into the shared files list and pushed whole to the view through updateFiles. Clicks
 * and long clicks add or remove absolute paths in selectedSet, capped at CHECKED_LIMIT_ITEMS, and
 * rebuilt listings take their check flags from that set. Media listings load on the io scheduler,
 * and starting any listing disposes the previous subscription, so a late media result cannot
 * overwrite a newer listing.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.FileManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.SendMediaEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

/**
 * viewState is the FileManagerView$$State supplied by the provider class above.
 */
@InjectViewState
class FileManagerPresenter : MvpPresenter<FileManagerView>() {

    companion object {
        /**
         * Maximum number of selected paths; it is checked before every addition and reported with
         * the count in checkSendItemsCount.
         */
        const val CHECKED_LIMIT_ITEMS = 10

        /**
         * Row kinds stored in BaseAdapterItem.type, which onFileClick branches on.
         */
        const val TYPE_FILE = 1
        const val TYPE_BACK = 2
        const val TYPE_START_DIRECTORY = 3

        /**
         * Start entry kinds, carried in FileModelUI.typeFile; every kind except DIRECTORY_FILES is
         * routed to fetchMedia.
         */
        const val DIRECTORY_FILES = 1
        const val DIRECTORY_MUSIC = 2
        const val DIRECTORY_VIDEO = 3
        const val DIRECTORY_PHOTO = 4
    }

    /**
     * Set when a start entry is opened and cleared on returning to the start list;
     * handleTouchEventRecycler receives it each time it changes.
     */
    var stableExpandedState = false
        private set

    @Inject
    lateinit var application: Application

    private val fileManager: FileManager

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Absolute paths of selected files; the set outlives listings, so selections persist across
     * folders until clearCheckedItems or resetItemsState.
     */
    private val selectedSet = HashSet<String>()
    private var selectedMode = false
    /**
     * Rows currently shown; indexOf on this list gives the positions passed to updateCheckedFile.
     */
    private var files: ArrayList<BaseAdapterItem<FileModelUI>> = ArrayList()
    /**
     * Running media query, disposed before each new listing and in onDestroy.
     */
    private var newFilesDisposable: Disposable? = null

    /**
     * Directory being listed; every listing's back row points at it.
     */
    private var backPath: String = ""
    // Bottom sheet state, 4 = collapsed
    private var itemBottomSheetState = 4

    init {
        // Injection must run first because the FileManager constructor reads the injected
        // application.
        App.applicationComponent!!.inject(this)
        this.fileManager = FileManager(this.application)
        this.backPath = this.fileManager.mountPoint
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        fetchStartDirectories()
    }

    override fun attachView(view: FileManagerView?) {
        super.attachView(view)
        // Each attaching view receives the remembered bottom sheet state, so a recreated view
        // restores it.
        viewState.updateItemListState(itemBottomSheetState)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(newFilesDisposable)
    }

    //Post actions
    fun updateItemListState(newState: Int) {
        this.itemBottomSheetState = newState
    }

    fun onBackClick(): Boolean {
        // Back is consumed only while a back row is listed; on the start list it returns false and
        // leaves the event unhandled.
        val firstOrNull = files.firstOrNull { it.type == TYPE_BACK }
        return if (firstOrNull != null) {
            onFileClick(firstOrNull)
            true
        } else {
            false
        }
    }

    fun onFileLongClick(item: BaseAdapterItem<FileModelUI>) {
        // A long click never unchecks an item that is already checked.
        if (item.item.checked) {
            return
        }
        // With 10 paths selected, an eleventh long click only shows the limit error.
        if (this.selectedSet.size >= CHECKED_LIMIT_ITEMS) {
            viewState.onError(LocaleController().getStringInternal("err_limit_attach_message_is_reached",
                    R.string.err_limit_attach_message_is_reached))
        } else {
            item.item.checked = true
            selectedMode = true
            this.selectedSet.add(item.item.file.absolutePath)
            // If the item is no longer in files, no row update is sent, but the count is still
            // refreshed.
            val indexOf = this.files.indexOf(item)
            if (indexOf != -1) {
                viewState.updateCheckedFile(indexOf)
            }
            checkSendItemsCount()
        }
    }

    fun onFileClick(item: BaseAdapterItem<FileModelUI>) {
        // Opening a start entry resets backPath to the mount point, so back from any media listing
        // lands on the branch below.
        if (item.type == TYPE_START_DIRECTORY) {
            backPath = fileManager.mountPoint
            if (item.item.typeFile != DIRECTORY_FILES) {
                fetchMedia(item.item.typeFile)
            } else {
                fetchFiles()

            }
            stableExpandedState = true
            // 3 = expanded bottom sheet
            viewState.updateItemListState(3)
            viewState.handleTouchEventRecycler(stableExpandedState)
        } else if (item.type == TYPE_BACK) {
            // The back row of the mount point itself matches here because its path plus a
            // separator equals mountPoint, so the start entries replace a parent listing.
            if (item.item.file.path + File.separator == fileManager.mountPoint) {
                stableExpandedState = false
                viewState.handleTouchEventRecycler(stableExpandedState)
                fetchStartDirectories()
                return
            }
            // The back row's file is backPath, so its parent becomes the new listing.
            backPath = item.item.file.parent
            fetchFiles()
        } else if (item.item.file.isDirectory) {
            backPath = item.item.file.absolutePath
            fetchFiles()
        } else {
            // In selection mode a click toggles the file; outside it, a click selects that one
            // file and sends at once.
            if (selectedMode) {
                val newValue = !item.item.checked
                if (newValue) {
                    // The limit applies only when checking; unchecking is always allowed.
                    if (this.selectedSet.size >= CHECKED_LIMIT_ITEMS) {
                        viewState.onError(LocaleController().getStringInternal("err_limit_attach_message_is_reached",
                                R.string.err_limit_attach_message_is_reached))
                    } else {
                        item.item.checked = newValue
                        this.selectedSet.add(item.item.file.absolutePath)
                    }
                } else {
                    item.item.checked = newValue
                    this.selectedSet.remove(item.item.file.absolutePath)
                }
                // Unchecking the last file leaves selection mode, so the next plain click sends
                // directly.
                if (selectedSet.isEmpty()) {
                    selectedMode = false
                }
                val indexOf = this.files.indexOf(item)
                if (indexOf != -1) {
                    viewState.updateCheckedFile(indexOf)
                }
                checkSendItemsCount()
            } else {
                selectedSet.add(item.item.file.absolutePath)
                sendFiles()
            }
        }
    }

    fun clearCheckedItems() {
        // Unchecks every listed row and empties the selection, then publishes a count of 0 and the
        // whole list.
        selectedMode = false
        selectedSet.clear()
        files.forEach { it.item.checked = false }
        checkSendItemsCount()
        viewState.updateFiles(files)
    }

    /**
     * Returns to the start list; the collapsed state 4 reaches the view only on its next
     * attachView.
     */
    fun resetItemsState() {
        selectedMode = false
        selectedSet.clear()
        stableExpandedState = false
        viewState.handleTouchEventRecycler(stableExpandedState)
        fetchStartDirectories()
        itemBottomSheetState = 4
    }

    fun sendFiles() {
        // An empty set posts no event, but the fragment closes in both cases.
        if (this.selectedSet.isNotEmpty()) {
            this.rxEventBus.post(SendMediaEvent(object : ArrayList<File>() {
                init {
                    selectedSet.forEach {
                        val file = File(it)
                        // The list is filled inside the anonymous ArrayList's init block; an empty
                        // or missing file gets its own upload error and is left out, while the
                        // remaining files are still posted.
                        if (file.length() != 0L && file.exists()) {
                            add(File(it))
                        } else {
                            viewState.onError(LocaleController().getStringInternal("err_upload_error",
                                    R.string.err_upload_error))
                        }
                    }
                }
            }))
        }
        viewState.closeFragment()
    }

    //----------------------------------------------------------------------------------------------//

    private fun fetchStartDirectories() {
        // Start entries are built synchronously; a pending media query is disposed and progress
        // hidden.
        this.files.clear()
        this.files.addAll(prepareStartDirectories())
        this.viewState.updateFiles(files)
        RxUtil.unsubscribe(newFilesDisposable)
        viewState.showUpdateProgress(false)
    }

    private fun fetchFiles() {
        // Disposing first keeps a finishing media query from replacing this listing.
        RxUtil.unsubscribe(newFilesDisposable)
        viewState.showUpdateProgress(false)
        this.files.clear()
        // The back row comes first and holds backPath, which onFileClick reads back when it is
        // tapped.
        this.files.add(BaseAdapterItem(FileModelUI(File(backPath), false, -1), TYPE_BACK))
        // Directories sort before files, each group by name ignoring case; for example, folders
        // Music and docs with file a.txt give docs, Music, a.txt.
        val list: List<FileModelUI> = fileManager.getListDirectory(backPath).sortedWith(kotlin.Comparator { p0, p1 ->
            if (p0.file.isDirectory && p1.file.isDirectory) {
                p0.file.name.compareTo(p1.file.name, true)
            } else if (p0.file.isDirectory && !p1.file.isDirectory) {
                -1
            } else if (!p0.file.isDirectory && p1.file.isDirectory) {
                1
            } else {
                p0.file.name.compareTo(p1.file.name, true)
            }
        })
        for (item in list) {
            // Only files take their check flag from selectedSet; directories are typed TYPE_FILE
            // too, and onFileClick tells them apart by isDirectory.
            if (!item.file.isDirectory) {
                item.checked = this.selectedSet.contains(item.file.absolutePath)
                this@FileManagerPresenter.files.add(BaseAdapterItem(item, TYPE_FILE))
            } else {
                this@FileManagerPresenter.files.add(BaseAdapterItem(item, TYPE_FILE))
            }
        }
        this.viewState.updateFiles(this.files)
    }

    private fun fetchMedia(directoryType: Int) {
        val rx: Flowable<FileModelUI>
        // A kind without a media source returns before progress or the current subscription is
        // touched.
        rx = when (directoryType) {
            DIRECTORY_MUSIC -> fileManager.musicRx
            DIRECTORY_PHOTO -> fileManager.imagesRx
            DIRECTORY_VIDEO -> fileManager.videoRx
            else -> return
        }
        viewState.showUpdateProgress(true)
        RxUtil.unsubscribe(newFilesDisposable)
        // The whole query is collected and sorted by case-sensitive name on io, then the rows are
        // replaced on the main thread; an error only hides progress, so the previous rows stay
        // listed.
        newFilesDisposable = rx
                .subscribeOn(Schedulers.io())
                .map {
                    // Check flags are restored from selectedSet only in selection mode.
                    if (selectedMode) {
                        it.checked = selectedSet.contains(it.file.absolutePath)
                    }
                    it
                }
                .toSortedList(Comparator { file1, file2 -> file1.file.name.compareTo(file2.file.name) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list ->
                            files.clear()
                            // The back row again holds backPath, which is the mount point here.
                            files.add(BaseAdapterItem(FileModelUI(File(backPath), false, -1), TYPE_BACK))
                            list.forEach { this@FileManagerPresenter.files.add(BaseAdapterItem(it, TYPE_FILE)) }
                            this@FileManagerPresenter.viewState.updateFiles(files)
                            viewState.showUpdateProgress(false)
                        },
                        { viewState.showUpdateProgress(false) })
    }

    private fun checkSendItemsCount() {
        // Passes the count together with the limit, for example 3 and 10.
        this.viewState.setCheckedItemCount(selectedSet.size, CHECKED_LIMIT_ITEMS)
    }

    /**
     * One entry per DIRECTORY_ kind; onFileClick routes these entries by typeFile alone.
     */
    private fun prepareStartDirectories(): List<BaseAdapterItem<FileModelUI>> {
        val list = ArrayList<BaseAdapterItem<FileModelUI>>()
        list.add(BaseAdapterItem(FileModelUI(File(""), false, DIRECTORY_FILES), TYPE_START_DIRECTORY))
        list.add(BaseAdapterItem(FileModelUI(File(""), false, DIRECTORY_MUSIC), TYPE_START_DIRECTORY))
        list.add(BaseAdapterItem(FileModelUI(File(""), false, DIRECTORY_VIDEO), TYPE_START_DIRECTORY))
        list.add(BaseAdapterItem(FileModelUI(File(""), false, DIRECTORY_PHOTO), TYPE_START_DIRECTORY))
        return list
    }
}
