/*
 * Shows the chat list screen, where the user opens, deletes, mutes and pins chats, searches,
 * creates new chats and, in driver mode, changes the car status and asks for a consultation. The
 * fragment is the passive side of ChatListPresenter. Toolbar, button and ChatListAdapter callbacks
 * are forwarded to the presenter, and the presenter calls back ChatListView methods such as
 * updateChatList, showConsultantThemes and openChat to redraw. The presenter is built from the
 * chat-type list that newInstance stores in the arguments. That list, together with the profile
 * type, decides which controls onViewCreated shows. Navigation replaces fragments in the
 * activity's containers, while search runs as a child fragment inside this one.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatlist

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CarStatus
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ConsultantTheme
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status.StatusAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_chatlist.*

class ChatListFragment : BaseOperationFragment(), ChatListView,
    ChatListAdapter.OnMenuActions,
    ChatListAdapter.OnChatClickListener {

    // Assigned by ChatListFragment$$PresentersBinder, which builds the instance through
    // provideChatPresenter.
    @InjectPresenter
    lateinit var chatListPresenter: ChatListPresenter

    // Created anew in every onViewCreated, so a recreated view gets a fresh adapter that talks to
    // the same presenter.
    lateinit var chatListAdapter: ChatListAdapter
    // Kept so onChatMenu can dismiss an earlier delete-confirmation dialog before showing another,
    // and so onDestroyView can close it together with the view.
    private var chatSettingsDialog: AlertDialog? = null

    // Holds the current delete snackbar, so a new delete request replaces the old snackbar instead
    // of stacking on top of it.
    private var snackbar: Snackbar? = null
    // The share dialog last found by tag or created by sendShareText or sendShareMedia.
    private var shareMessageDialog: ShareMessageDialog? = null
    private var clickCount: Int = 0

    // Consultant-theme picker. Its dismiss listener reports to the presenter, which is why
    // onDestroyView detaches that listener before closing it.
    private var consultantsDialog: AlertDialog? = null

    // Called by the binder to build the presenter. The argument is null when newInstance received
    // no list or when the stored value is not an ArrayList. The list is turned into a set, so
    // duplicate chat types collapse into one.
    @ProvidePresenter
    fun provideChatPresenter(): ChatListPresenter {
        val chatTypes: ArrayList<ChatType>? =
            arguments?.getSerializable(BUNDLE_CHAT_TYPES) as? ArrayList<ChatType>

        return ChatListPresenter(chatTypes?.toHashSet())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_chatlist, container, false)

    // Wires the freshly inflated view: adapter and recycler first, then the click handlers, then
    // the driver or non-driver mode. It ends with updateUI and fillTextResources, which read
    // presenter state to set the add button and the title.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initChatListRecycleList, which reads this lateinit field; swapping the
        // two lines throws UninitializedPropertyAccessException.
        chatListAdapter = ChatListAdapter(requireActivity())
        initChatListRecycleList()

        view_no_activity.title =
            LocaleController().getStringInternal("text_no_conversation_title", R.string.text_no_conversation_title)

        img_contacts.setOnClickListener {
            // The tag lookup means repeated taps do not push a second ContactsFragment while one
            // is already in the manager.
            val f = requireActivity().supportFragmentManager.findFragmentByTag(ContactsFragment::class.java.name)

            if (f == null) {
                // Makes the same base-class stack call with depth 1 that openChat and
                // openNewEntityFragment make before their transactions.
                clearActivityFragmentStackTill(1)
                val contactsFragment: ContactsFragment =
                    ContactsFragment.newInstance()

                // The class name is both the tag and the back-stack name, and the
                // findFragmentByTag check above depends on that tag.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.frame_fragment_container,
                        contactsFragment,
                        ContactsFragment::class.java.name
                    )
                    .addToBackStack(ContactsFragment::class.java.name)
                    .commit()
            }
        }

        img_add.setOnClickListener {
            // Passes the button along so the presenter can hand it back to showCreateChatsItems as
            // the popup anchor.
            chatListPresenter.getAvailableCreateChatTypes(img_add)
        }

        // Driver profile with no chat-type filter: show the car-status spinner and the
        // consultation button. Any other combination hides both and turns on toolbar search
        // instead.
        if (chatListPresenter.supportChats == null && chatListPresenter.globalSetting.profileType == ProfileType.DRIVER.value) {
            spinner_status.visibility = View.VISIBLE
            spinner_status_shadow.visibility = View.VISIBLE
            fab_action.show()
        } else {
            fab_action.hide()
            spinner_status.visibility = View.GONE
            spinner_status_shadow.visibility = View.GONE

            tolbar_tenzor.showSearchMenu(true)
            // Search toggles and typed text go to the presenter; enableSearchMode is the view side
            // that adds or removes the search fragment.
            tolbar_tenzor.onSearchListener = object : TenzorTollbarView.OnSearchListener {
                override fun onChangeSearchMode(search: Boolean) {
                    chatListPresenter.setSearchMode(search)
                }

                override fun onSearch(text: String) {
                    chatListPresenter.searchChat(text)
                }
            }
        }

        // Starts the consultation flow, whose theme choices are displayed by showConsultantThemes.
        fab_action.setOnClickListener {
            chatListPresenter.getConsultantThemes()
        }

        // Runs last because both calls read presenter state and touch views that exist only after
        // inflation.
        updateUI()
        fillTextResources()
    }

    // Releases everything tied to this view: the snackbar, both dialogs, the keyboard, the scroll
    // listener and the pending scroll runnable, which would otherwise run against a destroyed
    // recycler.
    override fun onDestroyView() {
        snackbar?.dismiss()
        // Detached first, so closing the dialog here is not reported to the presenter through
        // dismissConsultantThemes as if the user had dismissed it.
        consultantsDialog?.setOnDismissListener(null)
        consultantsDialog?.dismiss()
        chatSettingsDialog?.dismiss()
        AndroidUtil.hideKeyboardInFragment(activity, tolbar_tenzor)
        recycler_chat_list.clearOnScrollListeners()
        clickCount = 0
        // Cancels the check scheduled by updateChatList so it cannot fire after the view is gone.
        recycler_chat_list.removeCallbacks(updateChatListRunnable)
        super.onDestroyView()
    }

    // A swipe delete does not delete at once; it only offers a snackbar whose action performs the
    // deletion.
    override fun onDelete(id: String, chatUI: ChatUI) {
        tryToDeleteChat(id, chatUI)
    }

    override fun onMute(id: String, mute: Boolean, chatUI: ChatUI) {
        chatListPresenter.muteChat(id, mute, chatUI)
    }

    override fun onPin(id: String, pin: Boolean) {
        chatListPresenter.pinChat(id, pin)
    }

    override fun onOpen(id: String, open: Boolean) {
        chatListPresenter.openMenu(id, open)
    }

    override fun onChat(chatId: String) {
        chatListPresenter.tryToOpenChat(chatId)
    }

    // Replaces any open confirmation dialog with a new one and colours its buttons after show(),
    // because AlertDialog.getButton returns null until the dialog has been created.
    override fun onChatMenu(chatUI: ChatUI) {
        chatSettingsDialog?.dismiss()
        // show() on the returned builder creates and displays the dialog kept in this field, so
        // the colouring below targets exactly that dialog.
        chatSettingsDialog = chatSettingsDialog(chatUI).show()
        chatSettingsDialog?.let {
            it.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                ContextCompat.getColor(
                    it.context,
                    R.color.fill_blue
                )
            )
            it.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.RED)
        }
    }

    override fun onNewPosition(position: Int) {
        chatListPresenter.onNewPosition(position)
    }

    override fun getSearchChats(searchText: EditText) {
        initSearchView(searchText)
    }

    // Each call adds one more watcher to the given field, and every text change sends the whole
    // current text to searchChat.
    private fun initSearchView(searchText: EditText) = searchText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            chatListPresenter.searchChat(s.toString())
        }
    })

    // Adds or removes the SearchFragment in container_search as a child fragment. The tag check
    // keeps this method from adding a second instance, and disabling pops the child back-stack
    // entry that enabling pushed.
    override fun enableSearchMode(enable: Boolean) {
        val fragment = childFragmentManager.findFragmentByTag(SearchFragment::class.java.name)

        if (enable) {
            if (fragment == null) {

                // Hands over the presenter's chat types as an array, or null when the presenter
                // has none.
                val fragment = SearchFragment.newInstance(chatListPresenter.supportChats?.toTypedArray())

                // commitAllowingStateLoss lets this run even after the state is saved, at the cost
                // of dropping the change if the activity is later restored.
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_search,
                        fragment,
                        SearchFragment::class.java.name
                    )
                    .addToBackStack(SearchFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        } else {
            if (fragment != null) {
                childFragmentManager.popBackStack()
            }
        }

        // The toolbar is switched in both branches so its appearance follows the mode.
        tolbar_tenzor.setSearchMode(enable)
    }

    // Rebuilds the spinner's adapter from the given statuses and preselects the one marked
    // checked.
    override fun updateStatusAdapter(statusList: Array<CarStatus>) {
        val statusAdapter = StatusAdapter(requireContext(), R.layout.adapter_item_status, statusList)
        statusAdapter.onItemClickListener = object : StatusAdapter.OnItemClickListener {
            override fun onClick(position: Int, objects: Array<CarStatus>) {

                val selectedStatus = objects[position]
                val currentChecked: CarStatus? = objects.find { it.checked == true }

                // Picking the status that is already checked, or one whose statusCode is -1, only
                // closes the dropdown. Any other pick is sent to the presenter.
                if (selectedStatus == currentChecked || selectedStatus.statusCode == -1) {
                    spinner_status.onDetached()
                } else {
                    chatListPresenter.updateCarStatus(selectedStatus)
                }

            }

            override fun updateList() {}
        }

        spinner_status.adapter = statusAdapter
        // indexOfFirst yields -1 when no status has checked == true.
        spinner_status.setSelection(statusList.indexOfFirst { it.checked == true })
        spinner_status.onDetached()
    }

    // Holds the last scheduled scroll check so it can be cancelled. It starts as a no-op, so
    // removeCallbacks always receives a real Runnable.
    private var updateChatListRunnable: Runnable = Runnable { }

    override fun showNoMuteChat() {
        Toast.makeText(
            activity,
            activity!!.applicationContext.getText(R.string.no_mute_chat),
            Toast.LENGTH_SHORT
        ).show()
    }

    // Reuses a share dialog still registered under its tag or creates a new one holding the text.
    // It then sets the listener again on every call, so dismissal always reaches this fragment's
    // presenter. The dialog is shown only when show is true and it is not already added, so
    // repeated calls do not stack dialogs.
    override fun sendShareText(show: Boolean, shareText: String) {
        shareMessageDialog = (requireActivity()
            .supportFragmentManager
            .findFragmentByTag(ShareMessageDialog::class.java.name) as? ShareMessageDialog) ?: ShareMessageDialog.newInstanceShareText(
            shareText
        )
        shareMessageDialog?.run {
            onShareClickListener = object : ShareMessageDialog.OnShareClickListener {
                override fun onDismiss() {
                    chatListPresenter.closeShareMessageDialog()
                }

                override fun onShare(chats: List<ChatUI>) {}
            }
            if (show) {
                if (!isAdded) {
                    show(
                        requireActivity().supportFragmentManager,
                        ShareMessageDialog::class.java.name
                    )
                }
            }
        }
    }

    // Same flow as sendShareText, but a newly created dialog is built from the list of
    // message-type and string pairs.
    override fun sendShareMedia(show: Boolean, media: ArrayList<Pair<MessageType, String>>) {
        shareMessageDialog =
            requireActivity().supportFragmentManager.findFragmentByTag(ShareMessageDialog::class.java.name)
                    as? ShareMessageDialog
                ?: ShareMessageDialog.newInstance(media)

        shareMessageDialog?.run {
            onShareClickListener = object : ShareMessageDialog.OnShareClickListener {

                override fun onDismiss() {
                    chatListPresenter.closeShareMessageDialog()
                }

                override fun onShare(chats: List<ChatUI>) {}
            }

            if (show) {
                if (!isAdded) {
                    show(
                        requireActivity().supportFragmentManager,
                        ShareMessageDialog::class.java.name
                    )
                }
            }
        }
    }

    override fun showProgressBar(show: Boolean) {
        if (show) {
            progress_load_chats.visibility = View.VISIBLE
        } else {
            progress_load_chats.visibility = View.GONE
        }
    }

    override fun showNoActivityView(show: Boolean) {
        if (show) {
            view_no_activity.visibility = View.VISIBLE
        } else {
            view_no_activity.visibility = View.GONE
        }
    }

    // Swaps the data in. When the list was at the very top, it also schedules a check that keeps
    // the top in view. Example: the first visible item is 0 and the list grows from 10 to 11
    // items, so dif is 1. After the update the first visible item is 1, and the delayed runnable
    // scrolls back to 0.
    override fun updateChatList(chatList: List<ChatUI>) {
        val linearLayoutManager = recycler_chat_list.layoutManager as LinearLayoutManager
        // Read before the update, because the update can shift which row is first.
        val oldPosition = linearLayoutManager.findFirstVisibleItemPosition()
        // Taken before update() changes itemCount; a value of 1 means exactly one chat was added.
        val dif = chatList.size - chatListAdapter.itemCount
        chatListAdapter.update(chatList)

        if (oldPosition == 0) {
            // Drops an earlier pending check so only the most recent update acts.
            recycler_chat_list.removeCallbacks(updateChatListRunnable)
            // Keeps the list pinned to the top when a new chat arrives while the first item is visible
            updateChatListRunnable = Runnable {
                val linearLayoutManager = recycler_chat_list.layoutManager as LinearLayoutManager
                val newPosition = linearLayoutManager.findFirstVisibleItemPosition()
                // NO_POSITION means no item is laid out, for example when the list is empty, so
                // nothing is scrolled.
                if (newPosition != RecyclerView.NO_POSITION) {
                    if (newPosition - oldPosition == 1 || dif == 1) {
                        recycler_chat_list.scrollToPosition(0)
                    }
                }
            }
            // Deferred rather than run now, so the position is read after the adapter change has
            // been laid out.
            recycler_chat_list.postDelayed(updateChatListRunnable, 205)
        }
    }

    override fun updateUnreadMessageCount(count: Int) {
    }

    override fun updateChatEventItem(position: Int) {
        chatListAdapter.updateChatEventItem(position)
    }

    override fun updateSwipeState(pos: Int) {
        chatListAdapter.updateSwipeState(pos)
    }

    // A null anchor shows nothing; otherwise the create-chat popup drops down below the anchor.
    override fun showCreateChatsItems(targetView: View?, list: List<ChatType>) {
        targetView?.let {
            buildPopMenu(list).showAsDropDown(it)
        }
    }

    override fun showTestMenu(show: Boolean) {
    }

    // Skipped when this chat is the one NotificationCenter records as open, so the same
    // ChatFragment is not pushed twice.
    override fun openChat(chatUI: ChatUI) {
        if (chatUI.id != NotificationCenter.currentOpenChat) {
            clearActivityFragmentStackTill(1)

            val chatFragment: ChatFragment =
                ChatFragment.newInstance(chatUI)

            // Uses frame_fragment_second_container, unlike contacts and new-entity screens, which
            // go into frame_fragment_container.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frame_fragment_second_container, chatFragment, ChatFragment::class.java.name)
                .addToBackStack(ChatFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    override fun onToast(text: String) {
        onError(text)
    }

    override fun showProgress(show: Boolean, text: String) {
        if(show) {
            showDialog(text)
        } else {
            hideDialog()
        }
    }

    // The old picker is always closed first, so a call with show false simply closes it.
    override fun showConsultantThemes(show: Boolean, list: List<ConsultantTheme>) {
        consultantsDialog?.dismiss()

        if (show) {

            val builder = AlertDialog.Builder(requireContext())

            val items = list.map { it.name }.toTypedArray()

            // getOrNull ignores an index outside the list, and the chosen theme's id starts the
            // consultation.
            builder.setItems(items){dialog, which ->
                list.getOrNull(which)?.let {
                    chatListPresenter.createConsultation(it.id)
                }
                // This dismissal fires the dismiss listener below, so a pick is followed by
                // dismissConsultantThemes after createConsultation.
                dialog.dismiss()
            }

            // Cancelling by back press or an outside tap reaches the presenter through this
            // listener and then again through the dismiss listener.
            builder.setOnCancelListener {
                chatListPresenter.dismissConsultantThemes()
            }

            builder.setOnDismissListener {
                chatListPresenter.dismissConsultantThemes()
            }

            consultantsDialog = builder.create()
            consultantsDialog?.show()
        }
    }

    // The add button is visible only for non-driver profiles that have at least one creatable chat
    // type; driver profiles always have it hidden.
    override fun updateUI() {
        img_add.visibility =
            if (chatListPresenter.globalSetting.profileType != ProfileType.DRIVER.value) {
                val chatList = chatListPresenter.prepareAvailableChatList()

                if (chatList.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.GONE
            }
    }

    // The tag includes the chat type, so each type can have its own NewEntityFragment, and tapping
    // a type whose fragment is already present does nothing.
    internal fun openNewEntityFragment(chatType: ChatType) {
        val tag = NewEntityFragment::class.java.name + chatType
        val f = requireActivity().supportFragmentManager.findFragmentByTag(tag)
        if (f == null) {
            clearActivityFragmentStackTill(1, requireActivity())
            val fragment: NewEntityFragment = NewEntityFragment.newInstance(chatType)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frame_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit()
        }
    }

    // Sets the title: cars when the filter is only CHANNEL, info when it is only NEWS, and chats
    // for every other case, including no filter.
    private fun fillTextResources() {
        val chatTypes = chatListPresenter.supportChats
        if (chatTypes != null && chatTypes.size == 1 && chatTypes.contains(ChatType.CHANNEL)) {
            text_toolbar_info.text = LocaleController().getStringInternal("txt_cars", R.string.txt_cars)
        } else
            if (chatTypes != null && chatTypes.size == 1 && chatTypes.contains(ChatType.NEWS)) {
                text_toolbar_info.text = LocaleController().getStringInternal("txt_info", R.string.txt_info)
            } else
                if (chatTypes == null) {
                    text_toolbar_info.text = LocaleController().getStringInternal("txt_chats", R.string.txt_chats)
                } else {
                    text_toolbar_info.text = LocaleController().getStringInternal("txt_chats", R.string.txt_chats)
                }
    }

    // The chat is deleted only if the snackbar action is tapped within LENGTH_LONG. A newer
    // request dismisses the older snackbar first.
    private fun tryToDeleteChat(chatId: String, chatUI: ChatUI) {

        val message: String = requireActivity().applicationContext.getString(R.string.text_delete_chat)
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG)
            .setAction(requireActivity().applicationContext.getText(R.string.text_delete)) {
                chatListPresenter.deleteChat(chatUI)
            }.setActionTextColor(Color.RED)

        snackbar?.show()
    }

    // Builds a white vertical list with one label per chat type. The window height is the item
    // height times the number of items; for example, three types give three times 52 dp. The
    // window is focusable, so it takes input while open.
    private fun buildPopMenu(chatTypes: List<ChatType>): PopupWindow {
        val btnMenu = PopupWindow(requireContext())

        val itemHeight: Int = toPx(52)

        val mainView: LinearLayout = LinearLayout(requireContext())
        mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainView.setBackgroundColor(Color.WHITE)
        mainView.orientation = LinearLayout.VERTICAL

        for (chatType in chatTypes) {
            val textView = TextView(requireContext())
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            layoutParams.marginStart = toPx(16)
            layoutParams.marginEnd = toPx(16)
            textView.layoutParams = layoutParams
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.text = UIModelMapper.chatName(chatType)
            textView.textSize = 16f
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_second_color))
            textView.gravity = Gravity.CENTER_VERTICAL
            // Closes the popup before navigating, so it does not stay on screen over the new
            // fragment.
            textView.setOnClickListener {
                btnMenu.dismiss()
                openNewEntityFragment(chatType)
            }
            mainView.addView(textView)
        }

        // A background drawable is set so the popup can be closed by touching outside it.
        btnMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        btnMenu.height = itemHeight * mainView.childCount
        btnMenu.width = toPx(200)
        btnMenu.contentView = mainView
        btnMenu.isFocusable = true

        return btnMenu
    }

    override fun getChatListType(chatType: Int) {

    }

    // Attaches the adapter with this fragment as both its menu and click listener. For driver
    // profiles, it hides the consultation button while scrolling down (dy > 0) and shows it again
    // on an upward or zero scroll.
    private fun initChatListRecycleList() {
        val recyclerLayoutManager = LinearLayoutManager(requireActivity())
        val animator = DefaultItemAnimator()
        recycler_chat_list.itemAnimator = animator
        recycler_chat_list.layoutManager = recyclerLayoutManager
        // Tells the RecyclerView that adapter changes do not alter its own size, so it skips
        // relayout of itself.
        recycler_chat_list.setHasFixedSize(true)

        chatListAdapter.onMenuActions = this
        chatListAdapter.onChatClickListener = this

        recycler_chat_list.adapter = chatListAdapter
        recycler_chat_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val hideAll = dy > 0

                if (chatListPresenter.globalSetting.profileType == ProfileType.DRIVER.value) {
                    if (hideAll) {
                        fab_action?.hide()
                    } else {
                        fab_action?.show()
                    }
                }
            }
        })
    }

    // Builds the delete-confirmation content: a bold chat name, a hint sentence with the name
    // filled in, and Cancel and Delete buttons. It returns the builder, from which the caller
    // creates and shows its own dialog.
    private fun chatSettingsDialog(chatUI: ChatUI): AlertDialog.Builder {
        val builder = AlertDialog.Builder(requireContext())
        val layout = LinearLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.setPadding(0, toPx(4), 0, 0)


        val verticalPadding = toPx(24)
        val buttonHeight = toPx(46)

        val layout1 = FrameLayout(requireContext())
        layout1.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            buttonHeight
        )

        val textView = TextView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.gravity = Gravity.CENTER
            }
            setGravity(Gravity.CENTER)
            setTextColor(Color.BLACK)
            textSize = 18f
            maxLines = 3
            // Loads the font from assets every time the dialog is built; createFromAsset throws if
            // the asset is missing.
            typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
            ellipsize = TextUtils.TruncateAt.END
            // A null chat name shows as empty text, here and in the hint below.
            text = chatUI.name ?: ""
        }

        layout1.addView(textView)
        layout.addView(layout1)

        val layout2 = FrameLayout(requireContext())
        layout2.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            buttonHeight
        )

        val yourTextView = TextView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.gravity = Gravity.CENTER
            }
            setGravity(Gravity.CENTER)
            setTextColor(Color.BLACK)
            maxLines = 4
            ellipsize = TextUtils.TruncateAt.END
            textSize = 16f
            // Dialog chats and all other chat types use different hint strings, and the chat name
            // fills the format placeholder.
            text =
                if (chatUI.type == ChatType.DIALOG) {
                    val deleteText = LocaleController().getStringInternal("text_delete_dialog_hint",
                        R.string.text_delete_dialog_hint
                    )
                    String.format(deleteText, chatUI.name?:"")
                } else {
                    val deleteText = LocaleController().getStringInternal("text_delete_chat_hint",
                        R.string.text_delete_chat_hint
                    )
                    String.format(deleteText, chatUI.name?:"")
                }
        }
        layout2.addView(yourTextView)
        layout.addView(layout2)

        builder.setView(layout)

        builder.setNegativeButton(
            LocaleController().getStringInternal(
                "text_cancel",
                R.string.text_cancel
            )
        ) { dialog, _ ->
            dialog?.dismiss()
        }

        // Delete here removes the chat at once through the presenter, without the snackbar step
        // used for swipe deletion.
        builder.setPositiveButton(
            LocaleController().getStringInternal(
                "text_delete",
                R.string.text_delete
            )
        ) { dialog, _ ->
            chatListPresenter.deleteChat(chatUI)
            dialog?.dismiss()
        }

        val alertDialog = builder.create()

        alertDialog.setOnShowListener {
            alertDialog.context?.let {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.fill_blue
                    )
                )
            }

            alertDialog.context?.let {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.RED)
            }
        }
        return builder
    }

    override fun showSettingsFragment() {
    }

    // newInstance writes the list only when it is non-null, so a null list leaves the key absent
    // and provideChatPresenter then gets null.
    companion object {
        private const val BUNDLE_CHAT_TYPES: String = "BUNDLE_CHAT_TYPES"
        fun newInstance(chatTypeList: ArrayList<ChatType>?) : ChatListFragment {
            val fragment = ChatListFragment()
            val bundle = Bundle()
            chatTypeList?.let {
                bundle.putSerializable(BUNDLE_CHAT_TYPES, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
