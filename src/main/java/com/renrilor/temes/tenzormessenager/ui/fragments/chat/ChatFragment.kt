/*
 * Shows one chat's message list, header and input area, passes user actions on to ChatPresenter,
 * and implements the ChatView calls through which the presenter drives the screen. The ChatUI
 * travels in the fragment arguments and provideChatPresenter builds the presenter from it;
 * onViewCreated reads chatPresenter.chatUI, so the presenter must exist by then. onViewCreated
 * then creates the composer fragment, the ChatAdapter, the bottom message menu, the media viewer
 * and the RecyclerView, in that order, because the list setup wraps the adapter. Scroll work goes
 * through three Runnable fields posted on the RecyclerView: each new request removes the pending
 * one of its kind, and onDestroyView removes all of them. The composer and the media panel are
 * swapped inside childFragmentManager, while profile, chat info, location and message info screens
 * replace R.id.content in the activity's manager and go on its back stack.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView
import com.renrilor.temes.tenzormessenager.ui.customviews.LinearSmoothScrollerMiddle
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.renrilor.temes.tenzormessenager.utils.Utils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.android.synthetic.main.fragment_chat.*
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves as the ChatView that ChatPresenter calls. It also listens for clicks on the header and
 * the scroll-to-end button, and receives callbacks from ChatAdapter, SendMessageFragment and
 * MediaAdditionalFragment. Many of those callbacks only pass their arguments on to the presenter.
 */
class ChatFragment : BaseFragment(), ChatView, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, ChatAdapter.OnMessagesListener,
    SendMessageFragment.OnEvent, MediaAdditionalFragment.OnAdditionalFragmentClickListener {

    /**
     * The three scroll constants are negative so they can share dispatchUpdate's scrollToPos
     * parameter with real adapter positions. Any value of 0 or more is treated as a position to
     * jump to.
     */
    companion object {
        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT_ID"
        /**
         * provideChatPresenter reads this key, but newInstance never writes it, so a fragment
         * built through newInstance always gets a null startLocalId.
         */
        private const val BUNDLE_KEY_START_LOCAL_ID = "BUNDLE_KEY_START_LOCAL_ID"
        /**
         * Asks for a scroll to the bottom only if the old last visible row was within five rows of
         * the old end.
         */
        const val TRY_SCROLL_TO_BOTTOM = -1
        /**
         * Always scrolls to the bottom: smoothly when the old last visible row was within 16 rows
         * of the end, otherwise with an instant jump.
         */
        const val SCROLL_TO_BOTTOM = -2
        /**
         * Scrolls nothing and only recomputes the scroll-to-end button's visibility after a short
         * delay.
         */
        const val IDLE_SCROLL = -3

        /**
         * The ChatUI is stored with putSerializable, so it must be Serializable.
         * provideChatPresenter reads it back by casting the stored value.
         */
        fun newInstance(
                chatUI: ChatUI
        ): ChatFragment = ChatFragment().also {
            it.arguments = Bundle().also { args ->
                args.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            }
        }
    }

    @InjectPresenter
    lateinit var chatPresenter: ChatPresenter

    @ProvidePresenter
    fun provideChatPresenter(): ChatPresenter {
        // Throws NullPointerException when the fragment was created without arguments, for example
        // not through newInstance.
        val arguments = arguments!!
        // The result is null when the key is missing or holds null. A value of another type fails
        // the cast with ClassCastException.
        val data =
                if (arguments.containsKey(BUNDLE_KEY_CHAT) && arguments.getSerializable(BUNDLE_KEY_CHAT) != null)
                    arguments.getSerializable(BUNDLE_KEY_CHAT) as ChatUI
                else
                    null
        if (data != null) {
            // The containsKey check matters because getLong returns 0 for a missing key. Without
            // it, "no start message" could not be told apart from a real local id of 0.
            val startLocalId =
                if (arguments.containsKey(BUNDLE_KEY_START_LOCAL_ID))
                    arguments.getLong(BUNDLE_KEY_START_LOCAL_ID)
                else
                    null
            return ChatPresenter(
                    data,
                    startLocalId
            )
        } else {
            // A missing chat is a programming error, so creating the presenter fails instead of
            // building a screen with no chat.
            throw IllegalArgumentException("Error: bundle is empty(chat == null)")
        }
    }

    /**
     * Created in onViewCreated. Any ChatView call that reaches the adapter before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatAdapter: ChatAdapter

    /**
     * Built once in onCreateView. addSendMessageFragment moves it in and out of frame_message: it
     * is shown when the composer is hidden and removed when the composer is shown.
     */
    private lateinit var buttonLeaveFromChat: TextView

    /**
     * Kept so forwardMessage can reuse a dialog that the fragment manager restored under the
     * dialog's class-name tag.
     */
    private var shareMessageDialog: ShareMessageDialog? = null

    /**
     * Reused on every addSendMessageFragment call. It is set to null in onDestroyView, so the
     * sendMessageFragment* calls that use ?. do nothing after that point.
     */
    private var sendMessageFragmentInstance: SendMessageFragment? = null

    private val handler = Handler()
    private var runnable = Runnable { }
    private var snackbar: Snackbar? = null

    private lateinit var messageControlBottomView: BottomMessageControlView
    lateinit var mediaViewer: MediaViewer

    /**
     * Pending bottom-scroll or follow-up action. Each new request removes the previous one first,
     * so at most one is queued at a time.
     */
    private var lastScrollRunnable: Runnable? = null
    private var idleScrollRunnable: Runnable? = null
    private var scrollToPosRunnable: Runnable? = null

    /**
     * The leave button is built here because initLeaveFromChatView needs the activity. The
     * activity is available by the time onCreateView runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false).apply {
            initLeaveFromChatView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reuses a SendMessageFragment that childFragmentManager restored under its class-name
        // tag, for example after a configuration change. A new one is created only when none is
        // found.
        sendMessageFragmentInstance =
                childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as? SendMessageFragment
                        ?: SendMessageFragment.newInstance(
                                chatPresenter.chatUI.id,
                                chatPresenter.chatUI.type,
                                false
                        )

        // Must come before initChatRecycleList, which wraps this adapter in the sticky-header
        // decoration and data observer.
        chatAdapter = ChatAdapter(activity!!, chatPresenter.chatUI)

        initMessageControlBottomView()

        initMediaViewer()

        // Starts hidden; calculateFABVisible later decides from the scroll position and the unread
        // count.
        fab_to_end.visibility = View.INVISIBLE
        fab_to_end.setOnClickListener(this)

        initChatRecycleList()

        // Pops the activity's back stack rather than the child stack, so this closes the whole
        // chat screen.
        img_back.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }

        // The multiselect bar routes every action to the presenter. Deletion passes operationId 1,
        // which confirmDelete later maps to deleting all selected items instead of one message.
        view_multiselect.chat = chatPresenter.chatUI
        view_multiselect.onEventListener = object : MultiselectView.OnEventListener {
            override fun closeMultiselect() {
                chatPresenter.closeMultiselectMenu()
            }

            override fun forwardMultiselect() {
                chatPresenter.forwardItemsFromMultiselectMenu()
            }

            override fun replyMultiselect() {
                chatPresenter.replyItemsFromMultiselectMenu()
            }

            override fun copyMultiselect() {
                chatPresenter.copyContentFromMultiselectMenu()
            }

            override fun deleteMultiselect(message: MessageUI) {
                chatPresenter.hideMessageControlMenu()
                // Arguments are the message, operationId 1 (batch delete from multiselect) and no
                // delete-everywhere.
                chatPresenter.showConfirmDeleteMenu(
                        message,
                        1,
                        false
                )
            }

            override fun showMessageViews() {
                chatPresenter.showMessageViewsFromMultiselectMenu()
            }
        }

        // Search-result chats get no settings icon and a header that ignores taps. Otherwise
        // header taps reach onClick and then the presenter's onChatClick.
        img_settings.visibility =
                if (chatPresenter.chatUI.search) {
                    layout_chat_info.setOnClickListener(null)
                    View.GONE
                } else {
                    layout_chat_info.setOnClickListener(this)
                    View.VISIBLE
                }
    }

    /**
     * The presenter starts and reloads the wallpaper on every onStart, so returning to the screen
     * refreshes both.
     */
    override fun onStart() {
        chatPresenter.onStart()
        chatPresenter.updateChatWallpaper()
        super.onStart()
    }

    override fun onStop() {
        // Reads the live RecyclerView children, so it must run while the view still exists and
        // before the presenter is told to stop.
        tryToSaveLastPos()
        chatPresenter.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Pending scroll and highlight runnables are removed first so none of them runs against a
        // view that is being torn down.
        recycler_list_chat.removeCallbacks(lastScrollRunnable)
        recycler_list_chat.removeCallbacks(idleScrollRunnable)
        recycler_list_chat.removeCallbacks(scrollToPosRunnable)
        // Later presenter calls that target the composer become no-ops, because every use below
        // goes through ?. or a null check.
        sendMessageFragmentInstance = null
        // The bottom menu and media viewer are closed explicitly because they are built from the
        // activity, not from this fragment's view.
        messageControlBottomView.hide()
        mediaViewer.dismiss()
        recycler_list_chat.clearOnScrollListeners()
        handler.removeCallbacks(runnable)
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onClick(item: View?) {
        // Throws on a null view. Clicks from views other than the header and the FAB fall through
        // the when and do nothing.
        when (item!!.id) {
            R.id.layout_chat_info -> {
                chatPresenter.onChatClick()
            }
            R.id.fab_to_end -> {
                chatPresenter.scrollToEnd()
            }
        }
    }

    /**
     * Built on the activity. Each menu action calls the presenter and hides the menu. The two
     * delete actions only ask for confirmation with operationId 0, and the answer comes back
     * through confirmDelete.
     */
    private fun initMessageControlBottomView() {
        messageControlBottomView =
                BottomMessageControlView(activity!!).apply {
                    chat = chatPresenter.chatUI
                    onMenuItemClickListener = object : BottomMessageControlView.OnMenuItemClickListener {
                        override fun cancel() {
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun delete(message: MessageUI) {
                            chatPresenter.hideMessageControlMenu()
                            chatPresenter.showConfirmDeleteMenu(
                                    message,
                                    0,
                                    false
                            )
                        }

                        override fun deleteEverywhere(message: MessageUI) {
                            chatPresenter.hideMessageControlMenu()
                            // Same confirmation request as a plain delete, except deleteEverywhere
                            // is true. That flag comes back unchanged in confirmDelete.
                            chatPresenter.showConfirmDeleteMenu(
                                    message,
                                    0,
                                    true
                            )

                        }

                        // Acts first and then hides the menu, so the presenter still sees the
                        // menu's current state when it handles the action.
                        override fun copy(messageId: String) {
                            chatPresenter.copyMessageContent(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun forward(messageId: String) {
                            chatPresenter.forwardMessage(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun reply(messageId: String) {
                            chatPresenter.replyMessage(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun edit(messageId: String) {
                            chatPresenter.editMessage(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun resend(messageId: String) {
                            chatPresenter.resendMessage(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }

                        // operationId tells apart what the confirmation was for: 0 deletes the
                        // single messageId, with deleteEverywhere as given; 1 deletes the
                        // multiselect selection and ignores messageId. Any other value only hides
                        // the menu.
                        override fun confirmDelete(
                                messageId: String,
                                deleteEverywhere: Boolean,
                                operationId: Int
                        ) {
                            if (operationId == 0) {
                                chatPresenter.deleteMessage(
                                        messageId,
                                        deleteEverywhere
                                )
                            }
                            if (operationId == 1) {
                                chatPresenter.deleteItemsFromMultiselectMenu()
                            }
                            chatPresenter.hideMessageControlMenu()
                        }

                        override fun showMessageViews(messageId: String) {
                            chatPresenter.showMessageViews(messageId)
                            chatPresenter.hideMessageControlMenu()
                        }
                    }
                }
    }

    private fun initMediaViewer() {
        mediaViewer = MediaViewer(activity!!)
        // The listener gets a reference to this fragment so viewer events can reach the presenter.
        mediaViewer.onMediaViewerListener = ChatFragmentMediaViewerListener(this)
    }

    override fun showMessageContainerVisibility(show: Boolean) {
        if (show) bottom_layout.visibility = View.VISIBLE else bottom_layout.visibility = View.GONE
    }

    /**
     * Reports the bound position to the presenter, then updates the FAB, since new rows can change
     * which row is last visible.
     */
    override fun onVisibleItem(position: Int) {
        chatPresenter.skipMessages(position)
        calculateFABVisible(recycler_list_chat)
    }

    /**
     * Every row from 0 to itemCount is notified with the payload set {1}. An adapter that handles
     * payloads can then refresh only play-state parts instead of rebinding each row fully.
     */
    override fun onPlayMusic(messageId: String) {
        chatPresenter.playMusic(messageId)
        val set = mutableSetOf<Int>()
        set.add(1)

        chatAdapter.notifyItemRangeChanged(
                0,
                chatAdapter.itemCount,
                set
        )
    }

    override fun onVoiceRecordStop() {
    }

    override fun onVoiceRecordBegin() {
    }

    /**
     * Opens the map only when it is not already the top back stack entry, so repeated taps do not
     * stack copies. This needs at least one entry: with an empty stack the index is -1 and
     * getBackStackEntryAt throws.
     */
    override fun onGeoMessageClick(message: MessageUI) {
        val top =
                activity!!.supportFragmentManager.getBackStackEntryAt(
                        activity!!.supportFragmentManager.backStackEntryCount - 1
                )
        if (top.name != LocationFragment::class.java.name) {
            val geoFragment = LocationFragment.newInstance(message)
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, geoFragment, LocationFragment::class.java.name)
                    .addToBackStack(LocationFragment::class.java.name)
                    .commit()
        }
    }

    override fun onMessageClick(messageId: String) {
        chatPresenter.clickOnMessage(messageId)
    }

    override fun onMessageLongClick(messageId: String) {
        chatPresenter.onLongMessageClick(messageId)
    }

    override fun onPauseMusic(messageId: String) {
    }

    override fun onRewindMusic(messageId: String, progress: Int) {
    }

    override fun onResumeMusic(messageId: String) {
    }

    override fun updateMessages(refreshing: Boolean) {
    }

    override fun getMediaMessages(pack: MediaMessagePackUI) {
    }

    override fun onOpenMap() {
    }

    override fun onInviteToChatClick(inviteId: String) {
    }

    override fun replyMessage(messageId: String) {
        chatPresenter.replyMessage(messageId)
    }

    /**
     * Passes both the server message id and the local id so the presenter can locate the
     * replied-to message by either.
     */
    override fun findReplyMessage(messageId: String, localId: Long) {
        chatPresenter.findMessage(messageId, localId)
    }

    /**
     * The transition name is passed through so the viewer can animate from the tapped content
     * view.
     */
    override fun onMessageContentClick(messageId: String, transitionName: String) {
        chatPresenter.showMediaViewer(messageId, transitionName)
    }

    override fun hideAboveKeyboardView() {
        chatPresenter.hideAboveKeyboardView()
    }

    override fun changeKeyBoardState() {
    }

    override fun onImageMessage(view: View?, rect: Rect) {
    }

    override fun onPictureClick(message: MessageUI, startPos: Int) {
    }

    /**
     * Only this overload, taking a UserUI, reaches the presenter; the overload taking a String
     * profile id has an empty body.
     */
    override fun onUserClick(user: UserUI) {
        chatPresenter.showUserProfile(user)
    }

    override fun onUserClick(profileId: String) {
    }

    override fun onPublicNameClick(publicName: String) {
    }

    override fun onCancelUpload(messageId: String) {
        chatPresenter.cancelUploadContent(messageId)
    }

    override fun onForwardChatClick(chatId: String, localId: Long?) {

    }

    /**
     * The second argument is true here, while onAdditionalClose passes false. The presenter
     * receives both values.
     */
    override fun onShowMediaAdditional(show: Boolean) {
        chatPresenter.onShowMediaAdditional(show, true)
    }

    /**
     * The null checks cover calls that arrive after the view is gone, when the synthetic
     * properties return null. When shown, the frame is pushed down to where the keyboard would
     * start. For example, display 2000, keyboard 700 and status bar 60 give a topMargin of 1240.
     */
    override fun handleFakeKeyboardView(show: Boolean, height: Int) {
        if (frame != null && bottom_layout != null) {
            (frame.layoutParams as RelativeLayout.LayoutParams)
                    .also {
                        if (show) {
                            it.topMargin =
                                    ScreenUtil.getDisplayHeight(activity!!) - height - AndroidUtil.getStatusBarHeight(
                                            activity
                                    )
                        } else {
                            it.topMargin = 0
                        }
                    }

            (bottom_layout.layoutParams as RelativeLayout.LayoutParams)
                    .also {
                        if (show) {
                            // While the fake keyboard is up, the input bar sits directly below the
                            // message list instead of at the bottom of the parent; the else branch
                            // restores bottom alignment.
                            it.addRule(RelativeLayout.BELOW, R.id.swipe_refresh_get_msg)
                            it.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        } else {
                            it.removeRule(RelativeLayout.BELOW)
                            it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        }
                    }
        }
    }

    override fun onAddContact(messageId: String) {
    }

    override fun onLottieMessageClick(message: MessageUI) {
    }

    override fun onRefresh() {
    }

    /**
     * Same back stack pop as the back arrow, so leaving always closes this screen.
     */
    override fun leaveFromChat() {
        activity!!.supportFragmentManager.popBackStack()
    }

    override fun updateChatUserEvents(show: Boolean, text: String) {

        // The two text views take turns: the user-event line replaces the chat info line while
        // shown, and the text goes to whichever one becomes visible.
        if (show) {
            txt_info.visibility = View.GONE
            txt_chat_user_event.visibility = View.VISIBLE
            txt_chat_user_event.text = text
        } else {
            txt_chat_user_event.visibility = View.GONE
            txt_info.visibility = View.VISIBLE
            txt_info.text = text
        }
    }

    override fun setAdapterList(messageList: CopyOnWriteArrayList<BaseChatAdapterItem<Long>>) {
        // Only hands over the list; the adapter is redrawn later by updateAdapter or
        // dispatchUpdate.
        chatAdapter.setAdapterList(messageList)
    }

    override fun updateAdapter() {
        chatAdapter.notifyDataSetChanged()
    }

    /**
     * Showing needs a non-null message and transitionName, or the !! throws. Only VIDEO and IMAGE
     * message types are handed to the viewer. Hiding is skipped when the viewer is not open.
     */
    override fun showMediaViewer(show: Boolean, message: MessageUI?, chatUI: ChatUI, transitionName: String?) {
        if (show) {

            val messageTypes = arrayListOf<MessageType>()
            messageTypes.add(MessageType.VIDEO)
            messageTypes.add(MessageType.IMAGE)

            mediaViewer.show(transitionName!!, recycler_list_chat, message!!, chatUI, messageTypes)
        } else if (mediaViewer.isShow) mediaViewer.hide()
    }

    override fun addSendMessageFragment(show: Boolean) {
        // Removing first means the hide branch's addView never finds the button already attached,
        // which would throw IllegalStateException. removeView on a view that is not a child does
        // nothing.
        frame_message.removeView(buttonLeaveFromChat)
        if (show) {
            // The instance reference is used only to decide about the back stack. Only the first
            // attach, when no tagged fragment exists yet, records a back stack entry; later shows
            // just replace in place.
            val instance =
                    childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as? SendMessageFragment
            // Requires onViewCreated to have run and onDestroyView not yet, otherwise the !!
            // throws.
            sendMessageFragmentInstance!!.onEvent = this
            if (instance != null) {
                childFragmentManager.beginTransaction().replace(
                        R.id.sendMessageFragmentFrame,
                        sendMessageFragmentInstance!!,
                        SendMessageFragment::class.java.name
                ).commit()
            } else {
                childFragmentManager.beginTransaction().replace(
                        R.id.sendMessageFragmentFrame,
                        sendMessageFragmentInstance!!,
                        SendMessageFragment::class.java.name
                ).addToBackStack(SendMessageFragment::class.java.name).commit()
            }
            frame_message.visibility = View.VISIBLE
        } else {
            val instance =
                    childFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name) as? SendMessageFragment
            // The listener is cleared before removal so the removed composer stops calling back.
            // commitAllowingStateLoss lets this run even after the state has been saved.
            instance?.onEvent = null
            instance?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            frame_message.addView(buttonLeaveFromChat)
            frame_message.visibility = View.GONE
        }
    }


    override fun showMultiSelectMenu(
            show: Boolean,
            message: MessageUI?,
            optionsSet: Set<Int>
    ) {
        // The adapter switches to selection mode first, then the bar's visibility and options
        // follow the same flag.
        chatAdapter.updateMultiselectMode(show)
        if (show) view_multiselect.visibility = View.VISIBLE else view_multiselect.visibility =
                View.GONE
        // Runs in both branches, so the bar's items are refreshed even when it is being hidden.
        view_multiselect.updateItems(message, optionsSet)
    }

    override fun changeMultiSelectItemCount(count: Int) {
        view_multiselect.setItemCount(count)
    }

    override fun setChatWallpaper(resourceId: Int) {
        // Decoded at full display size, with no disk cache and IMMEDIATE priority, so the
        // wallpaper is fetched with the screen's dimensions.
        val options =
                RequestOptions()
                        .override(
                                ScreenUtil.getDisplayWidth(
                                        activity!!
                                ),
                                ScreenUtil.getDisplayHeight(
                                        activity!!
                                )
                        )
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .priority(Priority.IMMEDIATE)

        // submit() loads without a target view. The bitmap is used only inside onResourceReady,
        // where it is wrapped into a drawable for the list container.
        Glide
                .with(activity!!)
                .asBitmap()
                .apply(
                        options
                )
                .listener(
                        object : RequestListener<Bitmap> {
                            override fun onResourceReady(
                                    resource: Bitmap,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // The activity can be gone by the time the load finishes; then the
                                // wallpaper is skipped.
                                val resources = this@ChatFragment.activity?.resources

                                if (resources != null) {
                                    BitmapDrawable(
                                            resources,
                                            resource
                                    ).apply {
                                        // Bounds set to the display size with TOP gravity keep the
                                        // image anchored to the top instead of scaled into the
                                        // view.
                                        this.setBounds(
                                                0,
                                                0,
                                                ScreenUtil.getDisplayWidth(
                                                        this@ChatFragment.activity!!
                                                ),
                                                ScreenUtil.getDisplayHeight(
                                                        this@ChatFragment.activity!!
                                                )
                                        )
                                        this.setGravity(
                                                Gravity.TOP
                                        )
                                        // Safe call because the fragment's view may already be
                                        // destroyed when the load completes.
                                        this@ChatFragment.swipe_refresh_get_msg?.background =
                                                this
                                    }
                                }
                                // Returning false in both callbacks lets Glide carry on with its
                                // normal handling of the request.
                                return false
                            }

                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                        }
                )
                .load(resourceId)
                .submit()
    }

    override fun showMessageViews(message: MessageUI) {
        // The tag lookup keeps a second message info screen from being pushed while one is already
        // open.
        if (activity!!.supportFragmentManager.findFragmentByTag(MessageInfoFragment::class.java.name) == null) {
            val inviteFragment = MessageInfoFragment.newInstance(chatPresenter.chatUI, message.localId)
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, inviteFragment, MessageInfoFragment::class.java.name)
                    .addToBackStack(MessageInfoFragment::class.java.name)
                    .commit()
        }
    }

    override fun dispatchUpdate(
            diff: DiffUtil.DiffResult,
            scrollToPos: Int,
            offset: Int
    ) {
        // Both values are captured before the diff is applied, so the bottom checks below compare
        // the old size with the old last visible row.
        val itemCount = chatAdapter.itemCount
        val lastVisibleItem =
                getBottomListVisiblePosition(
                        recycler_list_chat
                )

        chatAdapter.dispatchUpdate(
                diff
        )


        // A real position jumps there with the given offset. Negative values skip this and select
        // a mode in the when below.
        if (scrollToPos >= 0) {
            (recycler_list_chat.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    scrollToPos,
                    offset
            )
        }

        when (scrollToPos) {
            TRY_SCROLL_TO_BOTTOM -> {
                recycler_list_chat.removeCallbacks(lastScrollRunnable)
                // Example: 100 old items with the last visible at 96 gives 95 <= 96, so it follows
                // the bottom. With the last visible at 80 nothing is scheduled and the user's
                // position stays.
                if (itemCount - 5 <= lastVisibleItem) {
                    lastScrollRunnable =
                            object : Runnable {
                                override fun run() {
                                    // Scrolls to the old item count. If one row was appended to
                                    // 100, position 100 is the new last row.
                                    recycler_list_chat?.smoothScrollToPosition(itemCount)
                                }
                            }
                    recycler_list_chat.postDelayed(lastScrollRunnable, 100)
                }
            }

            SCROLL_TO_BOTTOM -> {
                recycler_list_chat.removeCallbacks(lastScrollRunnable)

                lastScrollRunnable =
                        object : Runnable {
                            override fun run() {
                                // Example: 100 old items with the last visible at 90 gives 84 <=
                                // 90, a smooth scroll. With the last visible at 50 it jumps,
                                // avoiding a long animated scroll.
                                if (itemCount - 16 <= lastVisibleItem) {
                                    // Uses the adapter's count at run time, so the target is the
                                    // last row after the update.
                                    recycler_list_chat?.smoothScrollToPosition(chatAdapter.itemCount - 1)
                                } else {
                                    recycler_list_chat?.scrollToPosition(chatAdapter.itemCount - 1)
                                }
                            }
                        }

                recycler_list_chat.postDelayed(lastScrollRunnable, 100)
            }

            IDLE_SCROLL -> {
                recycler_list_chat.removeCallbacks(idleScrollRunnable)
                idleScrollRunnable =
                        object : Runnable {
                            override fun run() {
                                calculateFABVisible(recycler_list_chat)
                            }
                        }

                // The 100 ms delay lets the diff lay out before the last visible row is measured.
                recycler_list_chat.postDelayed(idleScrollRunnable, 100)
            }
        }
    }

    override fun setChatInfo(info: String) {
        txt_info.text = info
    }

    override fun setChatAvatar(avatarUrl: String?, chatType: ChatType) {
        // Only a placeholder drawable is prepared here. For a dialog it depends on the first
        // participant's profile type, and first() throws if the participant list is empty.
        val bitmapDrawable: Drawable? =
                if (chatType == ChatType.DIALOG) {
                    ViewUtils.preloadUserAvatar(
                            requireContext(),
                            chatPresenter.chatUI.participants.first().userUI.profileType
                    )
                } else {
                    ViewUtils.preloadChatAvatar(
                            requireContext(),
                            chatType
                    )
                }

        // The avatar is drawn at 56 dp converted to pixels.
        ViewUtils.fillChatAvatar(
                requireContext().applicationContext,
                null,
                img_avatar,
                56.toPx(),
                chatType,
                null,
                bitmapDrawable
        )
    }

    override fun setChatName(name: String) {
        txt_name.text = name
        if (chatPresenter.chatUI.muteOponent) {
            // A new drawable is made from the constant state before tinting, rather than tinting
            // the drawable returned by ThemeHelper.
            val muteDrawable = ThemeHelper.getVolumeOffDrawable(requireContext()).constantState
            val d: Drawable? = muteDrawable?.newDrawable()
            d?.setTint(Color.WHITE)
            txt_name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    d,
                    null
            )
        } else {
            // Clearing all four compound drawables removes any mute icon left from an earlier
            // call.
            txt_name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
            )
        }

    }

    override fun showSharedMedia(chatUI: ChatUI) {
    }

    /**
     * These forwarders take adapter positions chosen by the presenter, and each refreshes only
     * that row.
     */
    override fun updateDownload(pos: Int) {
        chatAdapter.updateDownload(pos)
    }

    override fun updateUpload(pos: Int) {
        chatAdapter.updateUpload(pos)
    }

    override fun updatePlayProgress(pos: Int) {
        chatAdapter.updateSoundProgress(pos)
    }

    override fun deleteItem(pos: Int) {
        chatAdapter.deleteItem(pos)
    }

    override fun showUserProfile(user: UserUI) {
        // The tag lookup keeps repeated taps from stacking profile screens.
        if (activity!!.supportFragmentManager.findFragmentByTag(ProfileFragment::class.java.name) == null) {
            val inviteFragment = ProfileFragment.newInstance(user)
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, inviteFragment, ProfileFragment::class.java.name)
                    .addToBackStack(ProfileFragment::class.java.name)
                    .commit()
        }
    }

    /**
     * Same top-of-back-stack guard as the map screen, with the same need for a non-empty back
     * stack.
     */
    override fun showChatInfo(chat: ChatUI) {
        val top =
                requireActivity().supportFragmentManager.getBackStackEntryAt(
                        requireActivity().supportFragmentManager.backStackEntryCount - 1
                )
        if (top.name != ChatInfoFragment::class.java.name) {
            val profileFragment = ChatInfoFragment.newInstance(chat)
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, profileFragment, ChatInfoFragment::class.java.name)
                    .addToBackStack(ChatInfoFragment::class.java.name)
                    .commit()
        }
    }

    override fun showDialogInfo(chat: ChatUI) {
        val top =
                requireActivity().supportFragmentManager.getBackStackEntryAt(
                        requireActivity().supportFragmentManager.backStackEntryCount - 1
                )
        if (top.name != DialogInfoFragment::class.java.name) {
            val profileFragment = DialogInfoFragment.newInstance(chat)
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, profileFragment, DialogInfoFragment::class.java.name)
                    .addToBackStack(DialogInfoFragment::class.java.name)
                    .commit()
        }
    }

    override fun showBottomMessageControl(
            show: Boolean,
            message: MessageUI?,
            settingSet: Set<Int>,
            operationId: Int,
            deleteEverywhere: Boolean
    ) {
        // Safe call because this view may not be present in the layout.
        edit_chat?.requestFocus()

        if (show && message != null) {
            // An open menu is not replaced: a second show call with another message is ignored
            // until the menu is hidden.
            if (messageControlBottomView.isShow.not())
                messageControlBottomView.show(
                        message,
                        settingSet,
                        operationId,
                        deleteEverywhere
                )
        } else {
            // Called for hiding and also for show requests with a null message.
            if (messageControlBottomView.isShow)
                messageControlBottomView.hide()
        }
    }

    /**
     * These forwarders go through ?., so after onDestroyView they are silently dropped.
     */
    override fun sendMessageFragmentReplyMessage(message: MessageUI) {
        sendMessageFragmentInstance?.replyMessage(message)
    }

    override fun sendMessageFragmentEditMessage(message: MessageUI) {
        sendMessageFragmentInstance?.editMessage(message)
    }

    override fun sendMessageFragmentVisibleKeyboarView(
            visible: Boolean
    ) {
        sendMessageFragmentInstance?.aboveKeyboardViewIsVisible = visible
    }

    override fun sendMessageFragmentHideKeyboard() {
        sendMessageFragmentInstance?.hideKeyboard()
    }

    override fun scrollToEnd() {
        // Jumps instantly with no animation, unlike the delayed smooth scrolls in dispatchUpdate.
        recycler_list_chat.scrollToPosition(chatAdapter.itemCount - 1)
    }

    override fun scrollToPosition(
            position: Int,
            offset: Int,
            toTop: Boolean,
            highLightItem: Boolean
    ) {
        // A pending bottom scroll would fight this jump, so it is cancelled along with any earlier
        // position request.
        recycler_list_chat.removeCallbacks(lastScrollRunnable)
        recycler_list_chat.removeCallbacks(scrollToPosRunnable)
        scrollToPosRunnable =
                object : Runnable {

                    override fun run() {
                        ((recycler_list_chat?.layoutManager) as? LinearLayoutManager)
                                ?.scrollToPositionWithOffset(
                                        position,
                                        offset
                                )
                    }
                }

        // Posted rather than run now so it follows any layout pass already queued.
        recycler_list_chat.post(scrollToPosRunnable)


        // toTop wins when both flags are set. With neither flag only the jump above happens.
        when {
            toTop -> {
                lastScrollRunnable =
                        object : Runnable {

                            override fun run() {
                                val bottomOffset = 80.toPx()
                                // The scroll amount is the list's bottom minus 80 dp. Example: a
                                // bottom at 1800 px and an offset of 240 px scroll by 1560, moving
                                // the target row up toward the top.
                                val verticalOffset = (recycler_list_chat?.bottom ?: 0) - bottomOffset
                                if (verticalOffset != 0) {
                                    recycler_list_chat?.scrollBy(
                                            0,
                                            verticalOffset
                                    )
                                }
                                calculateFABVisible(recycler_list_chat)
                            }
                        }

                // Posted after scrollToPosRunnable on the same queue, so it runs once the jump has
                // been applied.
                recycler_list_chat.post(lastScrollRunnable)
            }

            highLightItem -> {
                lastScrollRunnable =
                        object : Runnable {

                            override fun run() {
                                // A row that is not laid out yet has no view holder, and then
                                // nothing is highlighted.
                                val rippleView = recycler_list_chat?.findViewHolderForAdapterPosition(position)?.itemView

                                rippleView?.background?.let {
                                    // Only ripple backgrounds are pressed. The pressed state is
                                    // cleared after 1500 ms, which shows a ripple flash on the
                                    // found row.
                                    if (it is RippleDrawable) {
                                        rippleView.isPressed = true
                                        rippleView.postDelayed(
                                                {
                                                    rippleView.isPressed = false
                                                },
                                                1500
                                        )
                                    }
                                }
                                calculateFABVisible(recycler_list_chat)
                            }
                        }

                // The 100 ms delay gives the jump time to lay out so the view holder can be found.
                recycler_list_chat.postDelayed(
                        lastScrollRunnable,
                        100
                )
            }

        }
    }

    override fun forwardMessage(forward: Boolean) {
        // Looks up the dialog in the parent fragment manager by tag, so a restored dialog is
        // reused rather than duplicated.
        shareMessageDialog = (fragmentManager!!.findFragmentByTag(
                ShareMessageDialog::class.java.name
        ) as? ShareMessageDialog) ?: ShareMessageDialog.newInstance()

        // The listener is assigned on every call, including forward == false, so a restored dialog
        // gets callbacks again.
        shareMessageDialog!!.onShareClickListener =
                object : ShareMessageDialog.OnShareClickListener {

                    override fun onDismiss() {
                        chatPresenter.hideForwardDialog()
                    }

                    override fun onShare(chats: List<ChatUI>) {
                        chatPresenter.forwardTo(chats)
                    }


                }

        // Shows only when asked and not already added. A false value does not dismiss the dialog.
        if (forward) {
            chatPresenter.hideKeyboard()
            if (shareMessageDialog!!.isAdded.not()) shareMessageDialog!!.show(
                    fragmentManager!!,
                    ShareMessageDialog::class.java.name
            )
        }
    }

    override fun showProgressLoadMessages(show: Boolean) {
        if (show)
            progress_load_messages.visibility = View.VISIBLE
        else
            progress_load_messages.visibility = View.GONE
    }

    override fun hideOpponent(hide: Boolean) {
        // Only sets the adapter flag; rows change when the adapter is next refreshed.
        chatAdapter.hideOpponent = hide
    }

    override fun onInfo(text: String) {
        // Uses the application context, so the toast does not hold on to the activity.
        Toast.makeText(activity!!.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    override fun onShowMediaAdditionalView(
            visible: Boolean,
            reset: Boolean,
            fragment: Fragment?
    ) {
        // fragment is required even for hiding, or the !! throws. Its class name serves as the
        // tag.
        val tag = fragment!!::class.java.name
        val sameInstance = childFragmentManager.findFragmentByTag(tag)
        // The fragment already attached under this tag wins over the one passed in. A fragment
        // that is not a MediaAdditionalFragment fails this cast.
        val oldInstance = (sameInstance ?: fragment) as MediaAdditionalFragment

        if (visible) {
            // An existing panel is re-shown without a new back stack entry. Only a first insertion
            // adds one, so one back press removes it.
            if (sameInstance != null) {
                (sameInstance as MediaAdditionalFragment).onAdditionalFragmentClickListener = this
                childFragmentManager.beginTransaction().replace(
                        R.id.base_content,
                        sameInstance,
                        tag
                ).commitAllowingStateLoss()
            } else {
                (fragment as MediaAdditionalFragment).onAdditionalFragmentClickListener = this
                childFragmentManager.beginTransaction().replace(
                        R.id.base_content,
                        fragment,
                        tag
                ).addToBackStack(tag)
                        .commitAllowingStateLoss()
            }
            // The reset runs after the replace is committed and applies to whichever instance is
            // shown.
            if (reset) oldInstance.resetInnerFragmentsStates()
        } else {
            // Hiding removes the chosen instance, which is the attached one when present, without
            // touching the back stack.
            childFragmentManager
                    .beginTransaction()
                    .remove(oldInstance)
                    .commitAllowingStateLoss()
        }
    }

    override fun updateUnreadMessageCount(count: Int) {
        // Zero or negative counts hide the badge. Positive counts are shortened by
        // Utils.formatShortNumber.
        if (count <= 0) {
            txt_unread_count.visibility = View.GONE
        } else {
            txt_unread_count.visibility = View.VISIBLE
            txt_unread_count.text = Utils.formatShortNumber(count, null)
        }
    }

    override fun onAdditionalClose() {
        // false/false here versus true in onShowMediaAdditional. The input then takes focus back.
        chatPresenter.onShowMediaAdditional(
                false,
                false
        )
        sendMessageFragmentInstance?.requestFocus()
    }

    private fun initLeaveFromChatView() {
        buttonLeaveFromChat = TextView(activity)
        // MATCH_PARENT on both axes, then the height is overridden to 52 dp, so the button spans
        // the width at a fixed height.
        buttonLeaveFromChat.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        buttonLeaveFromChat.layoutParams.height = 52.toPx()
        buttonLeaveFromChat.text = activity!!
                .applicationContext
                .resources
                .getText(R.string.text_delete_and_leave_from_chat)
        buttonLeaveFromChat.gravity = Gravity.CENTER

        // Tapping asks the presenter to delete the chat. The button only appears once
        // addSendMessageFragment(false) adds it to frame_message.
        buttonLeaveFromChat.setOnClickListener {
            chatPresenter.deleteChat()
        }
    }

    /**
     * Finds the row under the point at the list's top, or failing that a point higher by
     * chat_date_height. It saves that row's adapter position and top so the presenter can restore
     * the scroll later.
     */
    private fun tryToSaveLastPos() {
        (recycler_list_chat.findChildViewUnder(
                0f,
                recycler_list_chat.top.toFloat()
        )
                ?: recycler_list_chat.findChildViewUnder(
                    0f,
                    recycler_list_chat.top - resources.getDimension(R.dimen.chat_date_height)
                ))?.let {
            // The position is the adapter index of the row found under the probe point.
            var pos = recycler_list_chat.getChildAdapterPosition(it)

            // Rows the presenter rejects are not saved directly; the code then tries the row just
            // above.
            if (chatPresenter.checkValidMessageType(pos)) {
                chatPresenter.saveLocalOffsetBottomOffset(
                        pos,
                        it.top
                )
            } else {

                // Steps one row back. The top offset still comes from the originally found view,
                // not from the row at pos - 1.
                pos -= 1

                // At position 0 the step gives -1, and nothing is saved.
                if (pos >= 0) {

                    // The earlier row is used only if it is currently laid out.
                    if (recycler_list_chat.findViewHolderForAdapterPosition(pos) != null) {
                        if (chatPresenter.checkValidMessageType(pos)) {

                            chatPresenter.saveLocalOffsetBottomOffset(
                                    pos,
                                    it.top
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Safe calls are used because posted runnables can run after the view is torn down.
     */
    private fun calculateFABVisible(recyclerView: RecyclerView?) {
        getBottomListVisiblePosition(
                recyclerView
        ).let {
            if (it != RecyclerView.NO_POSITION) {
                // Example with 50 items: a last visible row of 40 is below 47, so the button
                // shows.
                if (it < chatAdapter.itemCount - 3) {

                    fab_to_end?.visibility = View.VISIBLE

                } else {

                    // Near the end, lists of three items or fewer never show the button.
                    if (chatAdapter.itemCount <= 3)
                        fab_to_end?.visibility = View.INVISIBLE
                    else {

                        // Otherwise, near the end the button shows only when more than three
                        // unread messages remain.
                        if (chatPresenter.unreadMessageCount > 3)
                            fab_to_end?.visibility = View.VISIBLE
                        else
                            fab_to_end?.visibility = View.INVISIBLE

                    }

                }
            } else {
                // NO_POSITION means nothing is laid out, so the button is hidden.
                fab_to_end?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Falls back to NO_POSITION when the list is null or its layout manager is not a
     * LinearLayoutManager.
     */
    private fun getBottomListVisiblePosition(recyclerView: RecyclerView?) =
            ((recyclerView?.layoutManager) as? LinearLayoutManager)?.findLastVisibleItemPosition()
                    ?: RecyclerView.NO_POSITION

    private fun initChatRecycleList() {
        val softLayoutManager = object : LinearLayoutManager(activity) {

            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // When super.onLayoutChildren throws IndexOutOfBoundsException, the exception
                    // is caught and this override simply returns.
                    super.onLayoutChildren(recycler, state)
                } catch (ex: IndexOutOfBoundsException) {
                    // Layout inconsistencies are ignored instead of crashing
                }
            }

            // Predictive item animations are turned off.
            override fun supportsPredictiveItemAnimations(): Boolean = false

            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                // All smooth scrolls, including those in dispatchUpdate, go through
                // LinearSmoothScrollerMiddle instead of the default scroller.
                val smoothScroller = LinearSmoothScrollerMiddle(recyclerView!!.context)
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }

        }.also {
            // Rows fill from the bottom, so a short chat sits against the input area and new rows
            // appear at the bottom.
            it.stackFromEnd = true
        }


        val animator =
                DefaultItemAnimator().apply {
                    // Zero durations make inserts, removals, moves and changes appear at once.
                    changeDuration = 0
                    addDuration = 0
                    removeDuration = 0
                    moveDuration = 0
                }

        // The sticky date headers come from the adapter, which must also act as the decoration's
        // header adapter.
        val headersDecor = StickyRecyclerHeadersDecoration(chatAdapter)

        recycler_list_chat.addItemDecoration(headersDecor)

        // Tells RecyclerView that adapter changes never change the list's own size.
        recycler_list_chat.setHasFixedSize(true)
        // Cached headers are dropped on full, change, insert and remove notifications, so headers
        // follow the new data.
        chatAdapter.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        headersDecor.invalidateHeaders()
                    }

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        headersDecor.invalidateHeaders()
                    }

                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        headersDecor.invalidateHeaders()
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        headersDecor.invalidateHeaders()
                    }
                }
        )

        recycler_list_chat.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(
                                recyclerView,
                                dx,
                                dy
                        )
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(
                                recyclerView,
                                newState
                        )

                        // Starting a drag hides the keyboard.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            chatPresenter.hideKeyboard()
                        }

                        // The header is taken for the first visible row. Lists with no rows return
                        // before touching headers or the FAB.
                        val pos = softLayoutManager.findFirstVisibleItemPosition()

                        if (pos == RecyclerView.NO_POSITION)
                            return


                        // RecyclerView Header Fade Out Animation
                        val header = headersDecor.getHeaderView(
                                recyclerView,
                                pos
                        )


                        header?.let {

                            val viewGroup = it as ViewGroup

                            // Any running fade is cancelled first so a new scroll state always
                            // starts from a known alpha.
                            viewGroup.animate()?.cancel()

                            viewGroup.clearAnimation()

                            // Sticky Header Item 의 상태에 따라 Animation 설정

                            if (newState == RecyclerView.SCROLL_STATE_IDLE && pos != 0
                            ) viewGroup.animate()
                                    ?.alpha(
                                            0f
                                    )
                                    ?.setStartDelay(
                                            450
                                    )
                                    ?.setDuration(
                                            50
                                    )
                                    ?.start()
                            else viewGroup.alpha = 1f

                        }

                        // Runs on every scroll state change, including idle, which keeps the FAB
                        // in step with where a fling ends.
                        calculateFABVisible(recyclerView)
                    }
                }
        )


        // The animator and layout manager are set before the adapter is attached below.
        with(recycler_list_chat) {
            itemAnimator = animator
            layoutManager = softLayoutManager

        }

        // The listener is set before the adapter is attached, so the first bound rows can already
        // call back.
        chatAdapter.onMessagesListener = this
        recycler_list_chat.adapter = chatAdapter
    }


}
