/*
 * Shows the device's media in a grid inside a bottom sheet so the user can pick items to send to
 * the chat whose ID comes from the fragment arguments. User actions are forwarded to
 * MediaAttachmentPresenter: the back key, grid taps and checks, the send and clear bar, the
 * category menu, and sheet drags and state changes. The presenter answers through the
 * MediaAttachmentView callbacks, which refresh the adapter, the full-screen LocalMediaViewer, the
 * empty and loading views and the sheet state. Camera captures take a separate path: requestCamera
 * starts a capture activity, and onActivityResult adds the file to the gallery and passes its URI
 * to the presenter half a second later. The host learns of closing, sliding and focus loss through
 * onEventListener.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.common.GridSpacingItemDecoration
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomSheetExpandedToolbar
import com.renrilor.temes.tenzormessenager.ui.customviews.LocalMediaViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.SendAttachItemsView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.PhoneUtils
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import kotlin.math.min

/**
 * Acts as the presenter's view and as the listener for both the grid adapter and the send/clear
 * bar. mBehavior and localMediaViewer are set in onViewCreated, so any callback that touches them
 * must come after it.
 */
class MediaAttachmentFragment : BaseFragment(), MediaAttachmentView,
    MediaAttachmentAdapter.OnMediaClickListener, SendAttachItemsView.OnSendAttachItemsListener {

    /**
     * Created on first use, which happens in initMediaRecycleList during onViewCreated, so the
     * activity must be attached by then.
     */
    private val mediaAttachmentAdapter by lazy { MediaAttachmentAdapter(activity!!) }
    private var storageRequested = false

    private lateinit var mBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var localMediaViewer: LocalMediaViewer

    @InjectPresenter
    lateinit var mediaAttachmentPresenter: MediaAttachmentPresenter

    /**
     * Set by the host. It is cleared in onDestroyView so the host is not called after the view is
     * gone.
     */
    var onEventListener: OnEventListener? = null

    @ProvidePresenter
    fun provideMediaAttachmentPresenter(): MediaAttachmentPresenter {
        // Reads the chat ID stored by newInstance; a fragment created without it fails here when
        // the presenter is first built.
        val chatId = arguments!!.getString(BUNDLE_CHAT_ID)!!
        return MediaAttachmentPresenter(chatId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_media_attachment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must hold focus for the key listener below to receive the back key;
        // onResume asks for focus again.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Consumes every back-key event except an ACTION_UP that pops the back stack. On ACTION_UP
        // the first matching case wins: close the media viewer if it is open, pop the fragment
        // when the container has no sheet behavior, otherwise hide the sheet. An already hidden
        // sheet simply swallows the key, and ACTION_DOWN returns true without acting, so each
        // press is handled once.
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                val layoutParams =
                    requireView().findViewById<FrameLayout>(R.id.frame_container).layoutParams
                val _layoutParams = layoutParams as CoordinatorLayout.LayoutParams
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        if (mediaAttachmentPresenter.showLocalMediaViewer) {
                            mediaAttachmentPresenter.hideLocalMediaViewer()
                            return true
                        } else if (_layoutParams.behavior == null) {
                            activity!!.supportFragmentManager.popBackStack()
                            return false
                        } else if (mBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                            mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                            return true
                        }
                    }
                    return true
                }
                return false
            }

        })
        initLocalMediaViewer()
        initMediaRecycleList()
        // This generic title is replaced straight away by initMediaTypeTitle, which picks the text
        // for the presenter's current category.
        requireView().findViewById<TextView>(R.id.txt_title).text =
            prepareSpinnerText(
                LocaleController().getStringInternal(
                    "txt_media_shared",
                    R.string.txt_media_shared
                )
            )
        initMediaTypeTitle()
        // The back arrow hides the sheet first and pops the fragment only when the sheet is
        // already hidden.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            if (mBehavior.state != BottomSheetBehavior.STATE_HIDDEN)
                mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            else
                fragmentManager?.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.txt_compress).text = LocaleController().getStringInternal("txt_send_with_compression",R.string.txt_send_with_compression)
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar)
            .toolbarColor = (
                ContextCompat.getColor(
                    requireContext(),
                    R.color.background_toolbar
                )
            )
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar)
            .toolbarLineColor = (
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_main_color
                )
            )
        mBehavior =
            BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.frame_container))
        // Peeks at least two thirds of the display: a 1920 px screen gives 1280, unless the
        // layout's own peek height is already larger.
        mBehavior.peekHeight =
            Math.max(ScreenUtil.getDisplayHeight(requireContext()) * 2 / 3, mBehavior.peekHeight)
        mBehavior.addBottomSheetCallback(mBottomSheetCallback)
        // Hideable so that dragging down or setting STATE_HIDDEN closes the sheet, which the
        // callback turns into a reset and a close event.
        mBehavior.isHideable = true
        requireView().findViewById<SendAttachItemsView>(R.id.send_attach_item)
            .onSendAttachItemsListener = this
    }

    override fun onStart() {
        super.onStart()
        // The empty-list text is set on each start rather than once, so it is read from
        // LocaleController again whenever the fragment returns.
        fillTextResources()
    }

    override fun onResume() {
        super.onResume()
        view?.requestFocus()
    }

    override fun onDestroyView() {
        onEventListener = null
        // Passes false during a configuration change and true otherwise.
        localMediaViewer.dismiss(!requireActivity().isChangingConfigurations)
        // Detaching the adapter lets the RecyclerView let go of it; the lazy adapter lives as long
        // as the fragment and is attached again in the next onViewCreated.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, since each request asks for one permission. A
        // camera grant passes null to the presenter; the storage codes pass true for photo and
        // false for video.
        when (requestCode) {
            REQUEST_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    mediaAttachmentPresenter.requestCameraForMedia(null)
            }
            REQUEST_STORAGE_PHOTO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    mediaAttachmentPresenter.requestCameraForMedia(true)
            }
            REQUEST_STORAGE_VIDEO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    mediaAttachmentPresenter.requestCameraForMedia(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1 - photo taken by the camera, 2 - video recorded by the camera
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sendPhotos(File(MediaAttachmentPresenter.absolutPathToMediaCamera))
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            sendVideos(File(MediaAttachmentPresenter.absolutPathToMediaCamera))
        }
    }

    /**
     * The results of both click handlers come straight from the presenter and go back to the
     * adapter unchanged.
     */
    override fun onCheckClick(media: MediaUI): Boolean {
        return mediaAttachmentPresenter.onMediaCheckClick(media)
    }

    override fun onMediaClick(media: MediaUI): Boolean {
        return mediaAttachmentPresenter.onMediaClick(media)
    }

    override fun sendItems() {
        // Reads the compress switch at the moment of sending, so the latest toggle applies,
        // including one made in the media viewer through onChangeCompress.
        mediaAttachmentPresenter.sendMediaMessages(requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked)
    }

    override fun clearItems() {
        mediaAttachmentPresenter.clearCheckedMedia()
    }

    override fun updItems() {
        // Redraws every cell, because the presenter does not say which ones changed.
        mediaAttachmentAdapter.notifyDataSetChanged()
    }

    override fun showToolbar(show: Boolean, title: String?) {}

    override fun showLocalMediaViewer(
        show: Boolean,
        mediaList: List<MediaUI>?,
        transitionName: String?,
        startPos: Int
    ) {
        if (show) {
            // Copies the compress switch into the viewer before showing it so both start in
            // agreement; transitionName and mediaList must be non-null whenever show is true.
            localMediaViewer.updateCompress(requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked)
            localMediaViewer.show(
                transitionName!!,
                requireView().findViewById<RecyclerView>(R.id.recycler_items), mediaList!!, startPos
            )
        } else {
            // Hiding is skipped if the viewer is not showing, but the host still gets onFocusLost
            // on every hide request.
            if (localMediaViewer.isShow)
                localMediaViewer.hide()
            onEventListener?.onFocusLost()
        }
    }

    override fun updateMedia(mediaList: List<MediaUI>?) {
        mediaAttachmentAdapter.update(mediaList!!)
    }

    override fun updCheckedPos(pos: Int) {
        mediaAttachmentAdapter.updateCheckedPos(pos)
    }

    override fun showLoading(show: Boolean) {
        if (show)
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        else
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun showNoItems(show: Boolean) {
        if (show)
            requireView().findViewById<TextView>(R.id.txt_no_items).visibility = View.VISIBLE
        else
            requireView().findViewById<TextView>(R.id.txt_no_items).visibility = View.GONE
    }

    override fun setCheckedCountMedia(count: Int, limit: Int) {
        // The count and limit set here replace the limit of 10 set in initLocalMediaViewer; the
        // send bar receives only the count.
        localMediaViewer.setCheckedCount(count)
        localMediaViewer.setCheckedLimit(limit)
        requireView().findViewById<SendAttachItemsView>(R.id.send_attach_item).updateView(count)
    }

    override fun resetListState() {
        // Scrolls only when the list has items, so an empty grid is left as it is.
        if (mediaAttachmentAdapter.itemCount > 0)
            requireView().findViewById<RecyclerView>(R.id.recycler_items)?.scrollToPosition(0)
    }

    override fun updateItemListState(newState: Int) {
        // Only STATE_EXPANDED shows the full toolbar (1F). Any other state collapses it (0F),
        // which also hides the back arrow and the title.
        mBehavior.state = newState
        if (newState == BottomSheetBehavior.STATE_EXPANDED)
            handleToolbarItems(1F)
        else
            handleToolbarItems(0F)
    }

    override fun requestCamera(isPhoto: Boolean, uri: Uri?) {
        // Request codes 1 and 2 must match the ones checked in onActivityResult, and the capture
        // app writes to the uri given as EXTRA_OUTPUT. Without the camera permission the request
        // goes out under REQUEST_CAMERA, and the grant handler then asks the presenter again with
        // a null argument.
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (isPhoto) {
                val takePictureFromCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(takePictureFromCamera, 1)
            } else {
                val takeVideoFromCamera = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                takeVideoFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takeVideoFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(takeVideoFromCamera, 2)
            }
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun closeFragment() {
        // Closing is left to the host; the fragment does not pop itself here.
        onEventListener?.onClose()
    }

    /**
     * Implemented by the host. onClose follows a hidden sheet or a presenter close, onSlide gets 0
     * or a negative offset during drags, and onFocusLost follows any request to hide the media
     * viewer.
     */
    interface OnEventListener {
        fun onClose()
        fun onSlide(slideOffset: Float)
        fun onFocusLost()
    }

    private fun fillTextResources(){
        requireView().findViewById<TextView>(R.id.txt_no_items).text = LocaleController().getStringInternal("text_no_items",R.string.text_no_items)
    }

    fun resetState() {
        // The presenter may not have been injected yet
        if (this::mediaAttachmentPresenter.isInitialized)
            mediaAttachmentPresenter.resetItemsState()
    }

    private fun initLocalMediaViewer() {
        localMediaViewer = LocalMediaViewer(activity!!).apply {
            // Starts with a limit of 10 checked items, which setCheckedCountMedia may replace
            // later.
            setCheckedLimit(10)
            setOnMediaViewerListener(object : LocalMediaViewer.OnMediaViewerListener {
                override fun send() {
                    // Closes the viewer before sending and uses the compress switch, which
                    // onChangeCompress keeps in step with the viewer.
                    mediaAttachmentPresenter.hideLocalMediaViewer()
                    mediaAttachmentPresenter.sendMediaMessages(requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked)
                }

                override fun onChangeCompress(compress: Boolean) {
                    requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked =
                        compress
                }

                override fun handleMedia(media: MediaUI) {
                    // Goes through the same presenter method as a check tap in the grid, so checks
                    // from the viewer and the grid are handled alike.
                    mediaAttachmentPresenter.onMediaCheckClick(media)
                }

                override fun cancel() {
                    mediaAttachmentPresenter.hideLocalMediaViewer()
                }

                override fun edit(media: MediaUI) {}
            })
        }

    }


    private fun initMediaRecycleList() {
        val spaceDecoration = GridSpacingItemDecoration(4.toPx())
        requireView().findViewById<RecyclerView>(R.id.recycler_items)
            .addItemDecoration(spaceDecoration)
        // Columns come from the available width, capped at four cells of 120.toPx(). For example,
        // with 120.toPx() = 240 and a second-fragment width of 900: maxScreenWidth = min(900, 960)
        // = 900, 900 / 240 = 3 columns, and itemSize = 300.
        val maxScreenWidth =
            min(AndroidUtil.secondFragmentWidth(requireContext()), 120.toPx() * 4)
        var maxItemsCount = maxScreenWidth / 120.toPx()
        if (maxItemsCount > 4)
            maxItemsCount = 4
        val itemSize = maxScreenWidth / maxItemsCount
        val gridLayoutManager = GridLayoutManager(activity, maxItemsCount)
        val defaultItemAnimator = DefaultItemAnimator()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_items)
        recyclerView.itemAnimator = defaultItemAnimator
        requireView().findViewById<RecyclerView>(R.id.recycler_items).layoutManager =
            gridLayoutManager
        mediaAttachmentAdapter.onMediaClickListener = this
        // The adapter sizes each cell from this value, so it must be set before the adapter is
        // attached to the list.
        mediaAttachmentAdapter.itemSize = itemSize
        requireView().findViewById<RecyclerView>(R.id.recycler_items).adapter = mediaAttachmentAdapter
    }

    private fun takeMedia(takePhoto: Boolean) {
        if (Build.VERSION.SDK_INT <= 29 && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (storageRequested && !ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", activity!!.packageName, null)
                requireActivity().startActivity(intent)
            } else {
                storageRequested = true
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    if (takePhoto) REQUEST_STORAGE_PHOTO else REQUEST_STORAGE_VIDEO
                )
            }
        } else
            mediaAttachmentPresenter.requestCameraForMedia(takePhoto)
    }

    private val mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // On hide, the presenter is reset, its list state is set back to collapsed and its
            // checks are cleared, all before the host is told to close.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                mediaAttachmentPresenter.resetItemsState()
                mediaAttachmentPresenter.updateItemListState(BottomSheetBehavior.STATE_COLLAPSED)
                mediaAttachmentPresenter.clearCheckedMedia()
                onEventListener?.onClose()
            }
            // Collapsed and expanded are forwarded; dragging and settling states are ignored.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED)
                mediaAttachmentPresenter.updateItemListState(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Non-negative offsets mean the sheet lies between collapsed and expanded. The toolbar
            // expands as the sheet top moves above the toolbar height: with a height of 200 and
            // the top at 50, slideProcess is 1 - 50/200 = 0.75, and a top at 200 or lower on
            // screen gives 0.
            if (slideOffset >= 0F && requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar) != null) {
                val slideProcess =
                    if (bottomSheet.top < requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar).layoutParams.height) 1 - bottomSheet.top.toFloat() / requireView().findViewById<BottomSheetExpandedToolbar>(
                        R.id.expanded_toolbar
                    ).layoutParams.height else 0F
                handleToolbarItems(slideProcess)
            }
            // The host sees 0 for any position above collapsed and the raw negative offset only
            // while the sheet moves toward hidden.
            if (slideOffset >= 0)
                onEventListener?.onSlide(0F)
            else
                onEventListener?.onSlide(slideOffset)
        }
    }

    private fun handleToolbarItems(slideProcess: Float) {
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar)
            .expandHeight = slideProcess
        // The back arrow and title show only at exactly 1F, so a partly expanded toolbar shows
        // neither.
        requireView().findViewById<ImageView>(R.id.img_back)?.visibility =
            if (slideProcess == 1F) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.txt_title)?.visibility =
            if (slideProcess == 1F) View.VISIBLE else View.GONE
    }

    private fun sendPhotos(file: File) {
        // The gallery is updated first. Sending is then delayed by 500 ms on the main thread, and
        // the compress switch is read when the delay ends, not when it is posted. sendVideos
        // passes true in both places where this passes false.
        PhoneUtils.addMediaToGallery(
            requireContext(),
            false,
            file
        )
        val paths = ArrayList<String>()
        paths.add(Uri.fromFile(file).toString())
        Handler(Looper.getMainLooper()).postDelayed({
            mediaAttachmentPresenter.prepareMediaAndSend(
                paths,
                false, requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked
            )
        }, 500)
    }

    private fun sendVideos(file: File) {
        // Same steps as sendPhotos, with true for both flags.
        PhoneUtils.addMediaToGallery(
            requireContext(),
            true,
            file
        )
        val paths = ArrayList<String>()
        paths.add(Uri.fromFile(file).toString())
        Handler(Looper.getMainLooper()).postDelayed({
            mediaAttachmentPresenter.prepareMediaAndSend(
                paths,
                true, requireView().findViewById<SwitchCompat>(R.id.switch_compress).isChecked
            )
        }, 500)
    }

    private fun initMediaTypeTitle() {
        val textAllMedia =
            LocaleController().getStringInternal("text_all_media", R.string.text_all_media)
        val textCameraMedia =
            LocaleController().getStringInternal("text_camera", R.string.text_camera)
        val textImages = LocaleController().getStringInternal("text_images", R.string.text_images)
        val textVideos = LocaleController().getStringInternal("text_video", R.string.text_video)
        val popup = PopupMenu(
            requireContext(),
            requireView().findViewById<TextView>(R.id.txt_title)
        )
        // Item IDs 0 to 3 are what the click handler below switches on; the order values 1 to 4
        // keep the menu in that sequence.
        popup.menu.add(Menu.NONE, 0, 1, textAllMedia)
        popup.menu.add(Menu.NONE, 1, 2, textCameraMedia)
        popup.menu.add(Menu.NONE, 2, 3, textImages)
        popup.menu.add(Menu.NONE, 3, 4, textVideos)
        // Each choice sets the title and changes the presenter's category; returning true marks
        // every click as handled.
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.txt_title).text =
                            prepareSpinnerText(textAllMedia)
                        mediaAttachmentPresenter.changeCategory(MediaAttachmentPresenter.CATEGORY_ALL)
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.txt_title).text =
                            prepareSpinnerText(textCameraMedia)
                        mediaAttachmentPresenter.changeCategory(MediaAttachmentPresenter.CATEGORY_CAMERA)
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.txt_title).text =
                            prepareSpinnerText(textImages)
                        mediaAttachmentPresenter.changeCategory(MediaAttachmentPresenter.CATEGORY_PHOTOS)
                    }
                    3 -> {
                        requireView().findViewById<TextView>(R.id.txt_title).text =
                            prepareSpinnerText(textVideos)
                        mediaAttachmentPresenter.changeCategory(MediaAttachmentPresenter.CATEGORY_VIDEO)
                    }
                }
                return true
            }
        })
        // The title text itself is the anchor and the trigger for the popup.
        requireView().findViewById<TextView>(R.id.txt_title).setOnClickListener {
            popup.show()
        }
        // The initial title follows the presenter's current category, so it survives recreation.
        // Any other category leaves the title empty.
        requireView().findViewById<TextView>(R.id.txt_title).text = when (mediaAttachmentPresenter.category) {
            MediaAttachmentPresenter.CATEGORY_ALL -> prepareSpinnerText(textAllMedia)
            MediaAttachmentPresenter.CATEGORY_CAMERA -> prepareSpinnerText(textCameraMedia)
            MediaAttachmentPresenter.CATEGORY_PHOTOS -> prepareSpinnerText(textImages)
            MediaAttachmentPresenter.CATEGORY_VIDEO -> prepareSpinnerText(textVideos)
            else -> ""
        }
    }

    // Appends a placeholder character that is rendered as the drop-down arrow icon
    private fun prepareSpinnerText(text: String): SpannableStringBuilder {
        // Three spaces separate the text from the arrow. The single "-" character is fully covered
        // by the ImageSpan, which is aligned to the bottom of the text.
        val builder = SpannableStringBuilder("$text   ")
        val spannableStr = SpannableString("-")
        spannableStr.setSpan(
            ImageSpan(
                requireContext(),
                R.drawable.ic_menu_down,
                DynamicDrawableSpan.ALIGN_BOTTOM
            ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(spannableStr)
        return builder
    }

    companion object {
        /**
         * The codes differ from one another so onRequestPermissionsResult can tell the three
         * requests apart.
         */
        private const val REQUEST_STORAGE_PHOTO = 3054
        private const val REQUEST_STORAGE_VIDEO = 3066
        private const val REQUEST_CAMERA = 3029
        private const val BUNDLE_CHAT_ID = "BUNDLE_CHAT_ID"
        private const val BUNDLE_MEDIA_GROUP_TYPE = "BUNDLE_MEDIA_GROUP_TYPE"
        /**
         * Stores the chat ID that provideMediaAttachmentPresenter requires when the presenter is
         * first created.
         */
        fun newInstance(
            chatId: String
        ): MediaAttachmentFragment {
            val args = Bundle()
            args.putString(BUNDLE_CHAT_ID, chatId)
            val fragment = MediaAttachmentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
