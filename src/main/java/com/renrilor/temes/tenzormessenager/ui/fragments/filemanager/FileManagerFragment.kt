/*
 * Shows a list of FileModelUI items in a bottom sheet that can be collapsed, expanded or hidden,
 * and lets the user check items and send them. The fragment passes clicks, back presses and send
 * or clear actions to FileManagerPresenter, and the presenter answers through the FileManagerView
 * methods to refill the adapter, mark rows, update the count, move the sheet or show progress.
 * Sheet state flows both ways: the sheet callback reports settled states to the presenter, and
 * updateItemListState sets the sheet from the presenter. mBehavior and the adapter are lateinit
 * and assigned in onViewCreated, so presenter callbacks that touch them must come after that.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.common.behaviors.HackyBottomSheetBehavior
import com.renrilor.temes.tenzormessenager.ui.customviews.SendAttachItemsView
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_file_manager.*
import kotlin.math.max

class FileManagerFragment : BaseOperationFragment(), FileManagerView,
    FileManagerAdapter.OnItemClickListener, SendAttachItemsView.OnSendAttachItemsListener {

    /**
     * Assigned in initFileRecycler; reading it before onViewCreated throws.
     */
    lateinit var fileManagerAdapter: FileManagerAdapter

    @InjectPresenter
    lateinit var fileManagerPresenter: FileManagerPresenter

    /**
     * Assigned in onViewCreated; the back key, back button and view callbacks all read it.
     */
    private lateinit var mBehavior: HackyBottomSheetBehavior<FrameLayout>

    private val mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(
            bottomSheet: View,
            newState: Int
        ) {
            // Hiding resets the list to collapsed, clears the checks and then tells the listener
            // the sheet closed.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                fileManagerPresenter.updateItemListState(BottomSheetBehavior.STATE_COLLAPSED)
                fileManagerPresenter.clearCheckedItems()
                onFileManagerListener?.onClose()
            }
            // Only settled states reach the presenter; dragging and settling states are ignored
            // here.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                fileManagerPresenter.updateItemListState(newState)
            }
        }

        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float
        ) {
            // A non-negative offset means the sheet is between collapsed and expanded; a negative
            // one means it is moving toward hidden.
            if (slideOffset >= 0f) {
                if (expanded_toolbar != null) {
                    val height = expanded_toolbar.layoutParams.height
                    var expandHeight = 0F
                    // Example: with a toolbar height of 100 and a sheet top of 25, expandHeight is
                    // 1 - 0.25 = 0.75; any top of 100 or more leaves it at 0.
                    if (bottomSheet.top < height) {
                        expandHeight = 1 - (bottomSheet.top / height.toFloat())
                    }
                    handleToolbarItems(expandHeight)
                }
                // Above the collapsed position the listener always gets 0; below it, the listener
                // gets the raw negative offset.
                onFileManagerListener?.onSlide(0f)
            } else {
                onFileManagerListener?.onSlide(slideOffset)
            }
        }
    }

    companion object {
        private val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT_ID"

        /**
         * The chat id goes into the fragment arguments so it is kept when the fragment is
         * recreated.
         */
        fun newInstance(chatId: String) = FileManagerFragment().apply {
            val bundle = Bundle().apply {
                putString(BUNDLE_KEY_CHAT, chatId)
            }
            arguments = bundle
        }
    }

    //<editor-fold desc="Listeners">
    interface OnFileManagerListener {
        fun onSlide(slideOffset: Float)
        fun onClose()
    }

    var onFileManagerListener: OnFileManagerListener? = null

    //</editor-fold>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_manager, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The root view needs focus for its key listener to receive the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Returning true consumes both the down and up back events, but only the up event acts, so
        // one press acts once. If the presenter returns false, the sheet is hidden.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (!fileManagerPresenter.onBackClick()) {
                        mBehavior.state =
                            BottomSheetBehavior.STATE_HIDDEN
                    }
                }
                true
            } else false
        }

        expanded_toolbar.toolbarColor = (ContextCompat.getColor(requireContext(), R.color.background_toolbar))
        expanded_toolbar.toolbarLineColor = (ContextCompat.getColor(requireContext(), R.color.text_main_color))

        img_back.setOnClickListener {
            if (mBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        initFileRecycler()
        mBehavior = HackyBottomSheetBehavior.from(frame_container)
        // Peek height is at least two thirds of the display height (integer math). For example, a
        // 1800 px display gives 1200 unless the behavior's current peek is larger.
        mBehavior.peekHeight =
            max(ScreenUtil.getDisplayHeight(requireContext()) * 2 / 3, mBehavior.peekHeight)
        mBehavior.addBottomSheetCallback(mBottomSheetCallback)
        // Needed for STATE_HIDDEN to be accepted by the behavior.
        mBehavior.isHideable = true
        send_attach_item.onSendAttachItemsListener = this
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the title is filled again each time.
        fillTextResources()
    }

    override fun onResume() {
        super.onResume()
        // Focus is taken back on resume so the back-key listener keeps working.
        view?.requestFocus()
    }

    override fun onFileClick(item: BaseAdapterItem<FileModelUI>) {
        fileManagerPresenter.onFileClick(item)
    }

    override fun onLongFileClick(item: BaseAdapterItem<FileModelUI>) {
        fileManagerPresenter.onFileLongClick(item)
    }

    override fun sendItems() {
        fileManagerPresenter.sendFiles()
    }

    override fun clearItems() {
        fileManagerPresenter.clearCheckedItems()
    }

    override fun updateFiles(items: List<BaseAdapterItem<FileModelUI>>) {
        fileManagerAdapter.updateItems(items)
    }

    override fun updateCheckedFile(pos: Int) {
        fileManagerAdapter.updateCheckedItem(pos)
    }

    override fun setCheckedItemCount(
        count: Int,
        limit: Int
    ) {
        send_attach_item.updateView(count)
    }

    /**
     * The toolbar is fully shown only for STATE_EXPANDED; every other state hides it.
     */
    override fun updateItemListState(newState: Int) {
        mBehavior.state = newState
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            handleToolbarItems(1f)//Display toolbar
        } else {
            handleToolbarItems(0f)//Hide toolbar
        }
    }

    override fun handleTouchEventRecycler(disable: Boolean) {
        mBehavior.disableDetectTouch = disable
    }

    override fun showUpdateProgress(show: Boolean) {
        if (show) {
            progress_update.visibility = View.VISIBLE
        } else {
            progress_update.visibility = View.INVISIBLE
        }
    }

    override fun closeFragment() {
        mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun resetState() {
        // Can be called before the presenter is injected; in that case nothing happens.
        if (::fileManagerPresenter.isInitialized) {
            fileManagerPresenter.resetItemsState()
        }
    }

    /**
     * Initialize recyclerview
     */
    private fun initFileRecycler() {
        // activity!! throws if the fragment is not attached.
        fileManagerAdapter = FileManagerAdapter(activity!!)
        val layoutManager = LinearLayoutManager(activity)
        recycler_files.itemAnimator = DefaultItemAnimator()
        recycler_files.layoutManager = layoutManager
        fileManagerAdapter.onItemClickListener = this
        recycler_files.adapter = fileManagerAdapter
    }

    /**
     * The back button and title appear only at exactly 1f. The slide handler reaches 1 only when
     * the sheet top is 0, so an offset of 0.99 keeps them hidden.
     */
    private fun handleToolbarItems(slideOffset: Float) {
        expanded_toolbar.expandHeight = slideOffset
        img_back.visibility = if (slideOffset == 1f) View.VISIBLE else View.GONE
        txt_title.visibility = if (slideOffset == 1f) View.VISIBLE else View.GONE
    }

    private fun fillTextResources() {
        // Passes both a string key and the resource id to LocaleController to get the title text.
        txt_title.text =
            LocaleController().getStringInternal("text_attach_media_files", R.string.text_attach_media_files)
    }
}
