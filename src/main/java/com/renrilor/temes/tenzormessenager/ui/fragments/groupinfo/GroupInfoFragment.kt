/*
 * Shows and edits a group chat's info screen as the Moxy view of GroupInfoPresenter, which is
 * built from the ChatUI stored by newInstance. Taps on the toolbar, member list, avatar, leave
 * button, dialogs and snackbar are forwarded to the presenter. The presenter answers through the
 * GroupInfoView methods here to fill the avatar, name, count and list, to switch edit and admin
 * modes, to show the image viewer and to navigate. View access goes through requireView, so those
 * callbacks must come between onViewCreated and onDestroyView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageViewer
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_group_info.view.*

import javax.inject.Inject

class GroupInfoFragment : BaseFragment(), GroupInfoView,
    GroupInfoAdapter.OnItemsClickListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Filled by the injection in onCreate. Its profileType decides in onViewCreated whether the
     * leave button is hidden.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Assigned by the binder's bind, using the instance made by provideGroupInfoPresenter.
     */
    @InjectPresenter
    lateinit var groupInfoPresenter: GroupInfoPresenter

    /**
     * Created in onViewCreated. notifyItem, updateItems and addItems throw if they are called
     * before that.
     */
    lateinit var groupInfoAdapter: GroupInfoAdapter

    /**
     * Cached by showChoicePhotos, which prefers a dialog already registered under the
     * PhotoGalleryDialog class-name tag over a new one.
     */
    var photoGalleryDialog: PhotoGalleryDialog? = null
    private var snackbar: Snackbar? = null
    /**
     * Set only by getChat. recendSms dereferences it with !!, so getChat must have been called
     * first.
     */
    private var thisChat: ChatUI? = null

    private var adminMode: Boolean = false

    /**
     * Created in initImageViewer during onViewCreated. showImageViewer relies on it existing.
     */
    private lateinit var imageViewer: ImageViewer

    /**
     * Holds the pending listener that finishes entering edit mode. It is kept so that leaving edit
     * mode or destroying the view can detach it before it fires.
     */
    private var editOffsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Called through the binder's providePresenter. A missing arguments bundle fails at the !!,
     * and a missing or null chat entry raises IllegalArgumentException, so the fragment must be
     * created with newInstance.
     */
    @ProvidePresenter
    fun provideGroupInfoPresenter(): GroupInfoPresenter {

        val chat: ChatUI? = if (!arguments!!.containsKey(BUNDLE_KEY_CHAT) ||
            arguments!!.getSerializable(BUNDLE_KEY_CHAT) == null
        ) null
        else arguments!!.getSerializable(BUNDLE_KEY_CHAT) as ChatUI

        if (chat == null) {
            throw IllegalArgumentException("Error: bundle is empty(chat == null)")
        }

        return GroupInfoPresenter(chat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields; globalSetting is first read in onViewCreated.
        App.applicationComponent!!.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_group_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Must exist before initItemsRecycleList, which attaches it to the list and registers this
        // fragment as its click listener. The chat type value and private flag are taken from the
        // presenter's chat.
        groupInfoAdapter = GroupInfoAdapter(
            requireActivity(), "fwds",
            groupInfoPresenter.getInfoChat().type.value, groupInfoPresenter.getInfoChat().private
        )

        requireView().toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        requireView().toolbar.setNavigationOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }

        requireView().btn_leave.setOnClickListener(this)
        // Item 0 of this menu acts as the edit/save action. It is hidden here for channels, shown
        // or hidden by setAdminMode, and has its icon swapped by setEditMode.
        requireView().toolbar.inflateMenu(R.menu.fragment_profile)

        // setAdminMode later sets the same item's visibility without checking the chat type, so
        // whichever call runs last decides.
        if (groupInfoPresenter.getInfoChat().type == ChatType.CHANNEL) {
            requireView().toolbar.menu.getItem(0).isVisible = false
        }
        requireView().toolbar.setOnMenuItemClickListener(this)
        initItemsRecycleList()
        initImageViewer()

        requireView().swipe_to_update.setOnRefreshListener {
            groupInfoPresenter.updateParticipant()
        }

        // Outside edit mode a tap on the avatar opens the image viewer. setEditMode switches this
        // listener to onClick and back again.
        requireView().circle_image_avatar.setOnClickListener { groupInfoPresenter.showImageViewer() }

        //back from image viewer
        view.isFocusableInTouchMode = true
        // The key listener only receives keys while this root view holds focus. Back is consumed
        // only while the presenter reports showPreview; otherwise it returns false and normal
        // back-stack handling proceeds.
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode === KeyEvent.KEYCODE_BACK
                && groupInfoPresenter.showPreview
            ) {
                groupInfoPresenter.hideImageViewer()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        //hide btn leave(check type profile)
        if (globalSetting.profileType == ProfileType.DRIVER.value
            && groupInfoPresenter.getInfoChat().type == ChatType.CHANNEL
        ) {
            // For a driver profile viewing a channel, the leave button is removed. main_content
            // gets fresh full-size frame params with zero margins, replacing whatever params the
            // layout gave it.
            requireView().btn_leave.visibility = View.GONE

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, 0, 0, 0)
            requireView().main_content.layoutParams = params
        }

        // News chats get the same change for every profile type.
        if (groupInfoPresenter.getInfoChat().type == ChatType.NEWS) {
            requireView().btn_leave.visibility = View.GONE

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, 0, 0, 0)
            requireView().main_content.layoutParams = params
        }

        // Also called from onStart, so these two labels are read from resources again on every
        // start.
        fillTextResources()
    }

    override fun onStart() {
        super.onStart()
        fillTextResources()
    }

    /**
     * Passes the name currently typed in edt_name to changeEditMode. Returning false reports the
     * click as not consumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.action_edit) {
            groupInfoPresenter.changeEditMode(requireView().edt_name.text.toString())
        }
        return false
    }

    /**
     * Detaches a pending edit-mode offset listener so it cannot fire against a destroyed view. It
     * also dismisses any open delete snackbar.
     */
    override fun onDestroyView() {
        snackbar?.dismiss()
        editOffsetListener?.let { view?.appbar?.removeOnOffsetChangedListener(it) }
        editOffsetListener = null
        super.onDestroyView()
    }

    /**
     * btn_leave is wired in onViewCreated. The avatar routes here only in edit mode, where
     * setEditMode installs this listener, and then opens the photo picker.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_leave -> {
                tryToDeleteChat()
            }
            R.id.circle_image_avatar -> {
                groupInfoPresenter.showChoicePhotos(true)
            }
        }
    }

    override fun getChat(chatUI: ChatUI) {
        this.thisChat = chatUI
    }

    override fun showErrorExitNewsChannel() {
        Toast.makeText(
            requireActivity().applicationContext,
            requireActivity().applicationContext.getString(R.string.txt_err_exit_info_channel),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun updateChatInfo() {
        groupInfoPresenter.updateParticipant()
    }

    /**
     * Replaces the second container with the resend screen for thisChat and records it on the back
     * stack, so back returns to this screen.
     */
    override fun recendSms() {
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.frame_fragment_second_container,
                RepeatSmsFragment.newInstance(thisChat!!),
                RepeatSmsFragment::class.java.name
            )
            .addToBackStack(RepeatSmsFragment::class.java.name)
            .commit()
    }

    /**
     * Acts only when show is true. The crop screen is added without a container view and put on
     * the back stack, and its callback is assigned right after commit, which only schedules the
     * transaction.
     */
    override fun onPhotoSelected(show: Boolean, path: String) {
        if (show) {
            val cropFragment = CropPhotoFragment.newInstance(path)
            requireActivity().supportFragmentManager.beginTransaction()
                .add(cropFragment, CropPhotoFragment::class.java.name)
                .addToBackStack(CropPhotoFragment::class.java.name).commit()

            cropFragment.onCropFragmentListener = (
                object : CropPhotoFragment.OnCropFragmentListener {
                    override fun onCancel() {
                        // Pops only while the crop fragment is still registered under its tag,
                        // then tells the presenter the selection was cancelled either way.
                        if (fragmentManager!!
                                .findFragmentByTag(CropPhotoFragment::class.java.name) != null
                        ) {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                        groupInfoPresenter.cancelPhotoSelected()
                    }

                    // Closes the gallery through the presenter, then hands the cropped image url
                    // on to updPhoto.
                    override fun onSetImageResource(url: String) {
                        groupInfoPresenter.showChoicePhotos(false)
                        groupInfoPresenter.updPhoto(url)
                    }
                }
            )
        }
    }

    /**
     * Reuses a gallery dialog already registered under its tag, or creates one. The callbacks are
     * reattached on every call, whatever the value of show.
     */
    override fun showChoicePhotos(show: Boolean) {
        val photoDialog = fragmentManager!!
            .findFragmentByTag(PhotoGalleryDialog::class.java.name) as? PhotoGalleryDialog
        photoGalleryDialog = photoDialog

        if (photoGalleryDialog == null) {
            photoGalleryDialog = PhotoGalleryDialog.newInstance()
        }

        photoGalleryDialog!!.onSetImage = (object : PhotoGalleryDialog.OnSetImageResource {

            override fun onClose() {
                groupInfoPresenter.showChoicePhotos(false)
            }

            override fun onPhotoSelected(url: String) {
                groupInfoPresenter.onPhotoSelected(url)
            }
        })

        // A false show dismisses nothing here. The isAdded check keeps the same dialog from being
        // shown twice.
        if (show) {
            if (!photoGalleryDialog!!.isAdded) {
                photoGalleryDialog!!.show(fragmentManager!!, PhotoGalleryDialog::class.java.name)
            }
        }
    }

    /**
     * Unlike setGroupInfo, this always draws with ChatType.GROUP at size 160.toPx(). The url also
     * becomes the avatar's transitionName.
     */
    override fun updPhoto(url: String) {
        requireView().circle_image_avatar.visibility = View.VISIBLE
        ViewUtils.fillChatAvatar(
            requireActivity().applicationContext,
            url,
            requireView().circle_image_avatar,
            160.toPx(),
            ChatType.GROUP,
            null
        )
        requireView().circle_image_avatar.transitionName = url
    }

    override fun showErrorName() {
        Toast.makeText(
            requireActivity(),
            requireActivity().applicationContext.getText(R.string.error_chat_name),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onAddMembers() {
        groupInfoPresenter.showAddMembersView()
    }

    override fun showDelete() {
        Toast.makeText(
            requireActivity(),
            requireActivity().applicationContext.getText(R.string.delete_participant_and_exit),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onNotification(enable: Boolean) {
        groupInfoPresenter.muteChat(enable)
    }

    override fun onInvite(enable: Boolean) {
        groupInfoPresenter.invite(enable)
    }

    override fun onStory(enable: Boolean) {
        groupInfoPresenter.story(enable)
    }

    override fun onDeleteUser(profileId: String) {
        groupInfoPresenter.requestDeleteParticipant(profileId)
    }

    override fun onClickUser(profileId: String) {
        groupInfoPresenter.showUserProfile(profileId)
    }

    /**
     * Forwards a single-item change at pos straight to the adapter.
     */
    override fun notifyItem(pos: Int, item: BaseChatAdapterItem<String>) {
        groupInfoAdapter.notifyItem(pos, item)
    }

    /**
     * Drives the pull-to-refresh spinner started by the refresh listener from onViewCreated.
     */
    override fun showProgressUpdatePacricipants(show: Boolean) {
        requireView().swipe_to_update.isRefreshing = show
    }

    override fun onEditName(change: Boolean, name: String?) {
        requireView().edt_name.trimEditText(change, name)
    }

    /**
     * Posted so the expand runs after the app bar has been laid out; the expansion is animated.
     */
    override fun firstAttach() {
        requireView().appbar.post { requireView().appbar?.setExpanded(true, true) }
    }

    /**
     * The members count fills the placeholder of text_members through String.format; for example,
     * 5 members puts 5 into that string.
     */
    override fun setGroupInfo(avatarUrl: String?, chatType: ChatType, members: Int) {
        ViewUtils.fillChatAvatar(
            requireActivity().applicationContext,
            avatarUrl,
            requireView().circle_image_avatar,
            160.toPx(), chatType, null
        )
        requireView().circle_image_avatar.transitionName = avatarUrl
        requireView().txt_members.text =
            String.format(requireActivity().application.getString(R.string.text_members), members)
    }

    override fun setChatName(name: String) {
        requireView().edt_name.setText(name)
    }

    /**
     * toMutableList hands the adapter a new mutable copy of the list. invite is passed through
     * unchanged.
     */
    override fun updateItems(items: List<BaseChatAdapterItem<String>>, invite: Boolean) {
        groupInfoAdapter.updateItems(items.toMutableList(), invite)
    }

    override fun addItems(items: List<BaseChatAdapterItem<String>>) {
        groupInfoAdapter.addItems(items.toMutableList())
    }

    /**
     * Does nothing unless show is true and profileId is non-null. OK calls deleteParticipant;
     * Cancel and the dismiss listener, which also covers back presses and outside taps, call
     * cancelDeleteParticipant.
     */
    override fun onShowDeleteParticipantDialog(show: Boolean, profileId: String?) {
        if (show && profileId != null) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(
                requireActivity().applicationContext.getString(R.string.text_delete_user)
            )
            builder.setMessage(
                requireActivity().applicationContext.getString(R.string.text_delete_user_question)
            )
            builder.setPositiveButton(
                requireActivity().applicationContext.getString(R.string.text_ok)
            )
            { _, _ ->
                groupInfoPresenter.deleteParticipant(profileId)
            }
            builder.setNegativeButton(
                requireActivity().applicationContext.getString(R.string.text_cancel)
            )
            { _, _ ->
                groupInfoPresenter.cancelDeleteParticipant(profileId)
            }
            builder.setOnDismissListener { groupInfoPresenter.cancelDeleteParticipant(profileId) }
            val dialog = builder.create()
            // Button colours are set in the show listener because getButton only returns the
            // buttons once the dialog is showing: red for Cancel, black for OK.
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            }
            dialog.show()
        }
    }

    override fun goToUserProfile(user: UserUI?) {}

    /**
     * Shows the text_members_in_chat toast for group and channel chats; other chat types show
     * nothing.
     */
    override fun showAddMembersView(chatUI: ChatUI) {
        if (chatUI.type.value == ChatType.GROUP.value) {
            Toast.makeText(
                requireActivity(),
                requireActivity().applicationContext.getText(R.string.text_members_in_chat),
                Toast.LENGTH_SHORT
            ).show()
        } else if (chatUI.type.value == ChatType.CHANNEL.value) {
            Toast.makeText(
                requireActivity(),
                requireActivity().applicationContext.getText(R.string.text_members_in_chat),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens settings in the second container and records it on the back stack.
     */
    override fun goSettingProfile() {
        val profileFragment = SettingsFragment.newInstance()
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_fragment_second_container, profileFragment, SettingsFragment::class.java.name)
            .addToBackStack(SettingsFragment::class.java.name).commit()
    }

    override fun onProgress(show: Boolean, msg: String?) {}

    /**
     * Plays a 200 ms animation on the avatar. Entering edit mode raises its Z translation from
     * 4.toPx() to 8.toPx() and scales it from 1 to 1.02, so a 200 px avatar grows to 204 px.
     * Leaving edit mode plays the same animation in reverse.
     */
    override fun setEditMode(enable: Boolean) {


        // params is shared by both branches and by the offset listener. Its changes take effect
        // only when reassigned to collapsing_toolbar.
        val params = requireView().collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        val backCollapsingToolbar = 3
        val scrollDisabled = 0
        val distance = 4.toPx()
        val backCollapsingToolbarElevationSec = 4.toPx()
        val backCollapsingToolbarElevation = 8.toPx()
        val scaleX = 1.02F

        val scaleXReverse = 1F
        val scaleY = 1.02F
        val scaleYReverse = 1F

        val animSetXY = AnimatorSet()
        animSetXY.duration = 200

        if (enable) {
            // Enables the name field with the presenter's current chat name.
            requireView().edt_name.trimEditText(true, groupInfoPresenter.chat.name)
            requireView().edt_name.isEnabled = true
            requireView().edt_name.isClickable = true

            // Posted so it runs after pending layout. It is skipped if the fragment is no longer
            // resumed when the post runs.
            requireView().appbar.post {
                if (!isResumed) return@post
                requireView().appbar?.setExpanded(true, true)
                // From now on an avatar tap goes to onClick, which opens the photo picker instead
                // of the viewer.
                requireView().circle_image_avatar?.setOnClickListener(this)
                animSetXY.play(
                    ObjectAnimator.ofFloat(
                        requireView().circle_image_avatar,
                        View.TRANSLATION_Z,
                        distance.toFloat(), backCollapsingToolbarElevation.toFloat()
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        requireView().circle_image_avatar,
                        View.SCALE_X,
                        scaleXReverse,
                        scaleX
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        requireView().circle_image_avatar,
                        View.SCALE_Y,
                        scaleYReverse,
                        scaleY
                    )
                )

                // Tints the avatar while editing; clearColorFilter undoes this on leaving.
                requireView().circle_image_avatar.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.icon_avatar_shadow)
                )
                animSetXY.start()

                // Scrolling is frozen, the change-photo overlay shown and the save icon set only
                // once the app bar is fully expanded (offset 0). The listener then removes itself,
                // so this runs once per entry into edit mode. Leaving edit mode also removes it.
                val listener = object :
                    AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                        if (verticalOffset == 0) {
                            params.scrollFlags = scrollDisabled
                            requireView().collapsing_toolbar?.layoutParams = params
                            requireView().relative_change_photo?.visibility = View.VISIBLE
                            requireView().toolbar?.menu?.getItem(0)
                                ?.setIcon(R.drawable.ic_content_save)
                            requireView().appbar?.removeOnOffsetChangedListener(this)
                            editOffsetListener = null
                        }
                    }
                }
                editOffsetListener = listener
                requireView().appbar.addOnOffsetChangedListener(listener)
            }
        } else {
            // Drops a listener that has not yet seen offset 0, so scrolling cannot be frozen after
            // edit mode has ended.
            editOffsetListener?.let { requireView().appbar.removeOnOffsetChangedListener(it) }
            editOffsetListener = null
            AndroidUtil.hideKeyboard(activity)
            // Resets the name field to the presenter's chat name and locks it again.
            requireView().edt_name.trimEditText(false, groupInfoPresenter.chat.name)
            requireView().edt_name.isEnabled = false
            requireView().edt_name.isClickable = false
            requireView().collapsing_toolbar.isActivated = true
            // Restores the scroll flags that the offset listener cleared on entry.
            params.scrollFlags = backCollapsingToolbar
            requireView().collapsing_toolbar.layoutParams = params
            // Posted so the 4.toPx() elevation is applied after the app bar's pending layout.
            requireView().appbar.post { requireView().appbar.elevation = backCollapsingToolbarElevationSec.toFloat() }
            animSetXY.play(
                ObjectAnimator.ofFloat(
                    requireView().circle_image_avatar,
                    View.TRANSLATION_Z,
                    backCollapsingToolbarElevation.toFloat(),
                    distance.toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    requireView().circle_image_avatar,
                    View.SCALE_X,
                    scaleX,
                    scaleXReverse
                )
            ).with(
                ObjectAnimator.ofFloat(
                    requireView().circle_image_avatar,
                    View.SCALE_Y,
                    scaleY,
                    scaleYReverse
                )
            )

            // Undoes each visual change made on entry: the photo overlay, the avatar tint, the
            // save icon and the avatar's click target.
            requireView().relative_change_photo.visibility = View.GONE

            requireView().circle_image_avatar.clearColorFilter()
            requireView().toolbar.menu.getItem(0).setIcon(R.drawable.ic_account_edit)

            requireView().circle_image_avatar.setOnClickListener {
                groupInfoPresenter.showImageViewer()
            }
            animSetXY.start()
        }
    }

    /**
     * Pops this screen, then pops one more back-stack entry if a ChatFragment is still registered
     * under its class-name tag.
     */
    override fun exitFromChat() {
        requireActivity().supportFragmentManager.popBackStack()

        if (fragmentManager!!
                .findFragmentByTag(ChatFragment::class.java.name) != null
        ) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Sets the visibility of menu item 0, the edit action, whatever the chat type.
     */
    override fun setAdminMode(enable: Boolean) {
        adminMode = enable
        requireView().toolbar.menu.getItem(0).isVisible = enable
    }

    /**
     * Showing takes focus back so the back-key listener from onViewCreated works; preview must be
     * non-null in that case. isShow guards against showing or hiding the viewer twice.
     */
    override fun showImageViewer(show: Boolean, preview: PreviewUI?) {
        if (show) {
            this.view?.isFocusableInTouchMode = true
            this.view?.requestFocus()

            if (imageViewer.isShow.not()) {
                imageViewer.show(requireView().main_content as ViewGroup, preview!!)
            }
        } else {
            if (imageViewer.isShow) {
                imageViewer.hide()
            }

        }
    }

    /**
     * Sets the leave and change-photo labels from application resources.
     */
    private fun fillTextResources() {
        requireView().text_delete_and_leave.text =
            requireActivity().application.getString(R.string.text_delete_and_exit)
        requireView().txt_change.text = requireActivity().application.getString(R.string.txt_change)
    }

    /**
     * When the viewer is dismissed from inside, the presenter is told, just as with the back key.
     */
    private fun initImageViewer() {
        imageViewer = ImageViewer(requireActivity())
        imageViewer.onDismissListener = (object : ImageViewer.OnDismissListener {
            override fun onDismiss() {
                groupInfoPresenter.hideImageViewer()
            }
        })
    }

    /**
     * Dismisses any earlier snackbar so that only one is visible. The chat is left and deleted
     * only when the red action is tapped within the long display time.
     */
    private fun tryToDeleteChat() {
        val message = requireActivity().applicationContext.getString(R.string.text_delete_chat)
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG)
        snackbar?.setAction(
            requireActivity().applicationContext.getText(R.string.text_delete),
            View.OnClickListener {
                groupInfoPresenter.exitAndDeleteChat()
            }
        )
            ?.setActionTextColor(Color.RED)
        snackbar!!.show()
    }

    /**
     * Needs groupInfoAdapter to exist already, so it must run after the adapter is created in
     * onViewCreated.
     */
    private fun initItemsRecycleList() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        val animator = DefaultItemAnimator()
        requireView().recycler_items.itemAnimator = animator
        requireView().recycler_items.layoutManager = linearLayoutManager
        groupInfoAdapter.onItemsClickListener = this
        requireView().recycler_items.adapter = groupInfoAdapter
    }

    companion object {

        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"

        /**
         * Stores the chat under the key that provideGroupInfoPresenter reads; ChatUI is put in as
         * a Serializable.
         */
        fun newInstance(chat: ChatUI) = GroupInfoFragment().apply {
            this.arguments = Bundle().apply {
                this.putSerializable(BUNDLE_KEY_CHAT, chat)
            }
        }
    }
}
