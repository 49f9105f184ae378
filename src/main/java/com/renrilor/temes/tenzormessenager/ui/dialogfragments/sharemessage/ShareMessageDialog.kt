/*
 * Shows a bottom sheet where the user picks chats from a searchable grid, to share either a text
 * or a list of typed links into them. The companion factories store the content in the arguments,
 * and provideChatPresenter turns it into the presenter; the view callbacks further down are how
 * that presenter drives the screen. Grid taps, search focus and query edits, and the send button
 * all go to the presenter. When it calls onShare, the picked chats go to OnShareClickListener,
 * then onDismiss, then the sheet closes; closing or cancelling also calls onDismiss.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseBottomSheetDialogFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareMessageDialog : BaseBottomSheetDialogFragment(), ShareMessageView,
    ShareMessageAdapter.OnItemClickListener {

    @InjectPresenter
    lateinit var shareMessagePresenter: ShareMessagePresenter

    /**
     * Receiver supplied by the host, cleared in onDestroy so the dialog drops its reference to the
     * host.
     */
    var onShareClickListener: OnShareClickListener? = null

    /**
     * Assigned in initChatListRecycleList during onViewCreated, so updateShareChats and
     * notifyCheckItem depend on that having run.
     */
    lateinit var shareMessageAdapter: ShareMessageAdapter

    /**
     * Sheet width in pixels, the display width capped at 600 passed through toPx: on a 1080 px
     * display with a 1650 px cap, the result is 1080. It is computed on first use and needs a
     * context.
     */
    private val dialogWidth: Int by lazy {
        kotlin.math.min(
            ScreenUtil.getDisplayWidth(requireContext()),
            600.toPx()
        )
    }

    @ProvidePresenter
    fun provideChatPresenter(): ShareMessagePresenter {
        // The link list is taken only when its key is present and its value is non-null; the as?
        // cast gives null rather than throwing if the stored value is another type.
        val pairsList: ArrayList<Pair<MessageType, String>>? =
            if (arguments!!.containsKey(BUNDLE_KEY_LINK_LIST)) {
                if (arguments!!.getStringArrayList(BUNDLE_KEY_LINK_LIST) != null) {
                    arguments!!.getSerializable(BUNDLE_KEY_LINK_LIST) as? ArrayList<Pair<MessageType, String>>
                } else null
            } else null

        // Null when the dialog was made by newInstance() or by the link-list factory.
        val shareText: String? =
            if (arguments!!.containsKey(BUNDLE_KEY_SHARE_TEXT)) {
                if (arguments!!.getString(BUNDLE_KEY_SHARE_TEXT) != null) {
                    arguments!!.getString(BUNDLE_KEY_SHARE_TEXT)
                } else null
            } else null

        return ShareMessagePresenter(
            linkList = pairsList,
            shareText = shareText
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        setRetainInstant = false
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Once shown, the peek height becomes at least two thirds of the display height (1280 px
        // on a 1920 px tall display); a larger existing peek height is kept.
        dialog?.setOnShowListener { di ->
            (di as BottomSheetDialog).behavior.peekHeight =
                kotlin.math.max(
                    ScreenUtil.getDisplayHeight(requireDialog().context) * 2 / 3,
                    di.behavior.peekHeight
                )
        }
        val rootView = inflater.inflate(R.layout.dialog_share_message, container, false)
        // The content is dialogWidth wide and centred, so on wide screens it does not span the
        // whole display.
        val layoutParams = FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        rootView.layoutParams = layoutParams
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first because it needs the inflated view and it assigns shareMessageAdapter, which
        // later callbacks use.
        initChatListRecycleList()

        requireView().findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            // The listener hears of the dismissal before the dialog goes away.
            onShareClickListener?.onDismiss()
            dismiss()
        }

        requireView().findViewById<ImageButton>(R.id.btn_send).setOnClickListener {
            // The presenter does the sharing; progress and result come back through onSharing and
            // onShare.
            shareMessagePresenter.onShare()
        }

        // The search field is shown expanded but has its focus dropped at once, so it is not
        // focused when the dialog opens.
        requireView().findViewById<SearchView>(R.id.search_chat).onActionViewExpanded()
        requireView().findViewById<SearchView>(R.id.search_chat).queryHint =
            LocaleController().getStringInternal(
                "text_search_hint",
                R.string.text_search_hint
            )
        requireView().findViewById<SearchView>(R.id.search_chat).isFocusable = false
        requireView().findViewById<SearchView>(R.id.search_chat).clearFocus()
        requireView().findViewById<SearchView>(R.id.search_chat)
            .setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Focusing the search expands the sheet fully and skips the collapsed state,
                    // giving the filtered list the whole height.
                    dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
                        BottomSheetBehavior.from(it).also { behavior ->
                            behavior.skipCollapsed = true
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                } else {
                    // Losing focus clears the query, so the text listener below reports the empty
                    // text to searchChat before setSearchMode(false) runs.
                    requireView().findViewById<SearchView>(R.id.search_chat).setQuery("", true)
                }
                shareMessagePresenter.setSearchMode(hasFocus)
            }
        requireView().findViewById<SearchView>(R.id.search_chat)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning true marks the submit as handled; filtering already happens on every
                // edit.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    shareMessagePresenter.searchChat(newText)
                    return false
                }

            })
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel, such as a back press or a tap outside, reaches the listener before the base
        // class handles it.
        onShareClickListener?.onDismiss()
        super.onCancel(dialog)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is hidden on resume unless the search field holds focus.
        if (!requireView().findViewById<SearchView>(R.id.search_chat).isFocused)
            AndroidUtil.hideKeyboard(activity as Activity?)
    }

    override fun onStart() {
        // Clears any query left over, without submitting, before the dialog becomes visible.
        requireView().findViewById<SearchView>(R.id.search_chat).setQuery("", false)
        super.onStart()
    }

    override fun onDestroy() {
        onShareClickListener = null
        super.onDestroy()
    }


    override fun onChatClickListener(chatId: String, check: Boolean) {
        // Passes each item toggle to the presenter with its chat id.
        shareMessagePresenter.checkChat(chatId, check)
    }

    /**
     * Implemented by the host: onShare brings the chats picked when sharing completes, and
     * onDismiss follows each close that goes through this dialog's own handlers.
     */
    interface OnShareClickListener {
        fun onDismiss()
        fun onShare(chats: List<ChatUI>)
    }

    override fun setCheckedCount(count: Int) {
        // Zero shows no text, so a count appears only once a chat is checked.
        requireView().findViewById<TextView>(R.id.text_checked_count).text =
            if (count > 0) count.toString() else ""
    }


    override fun updateShareChats(items: List<ChatUI>) {
        shareMessageAdapter.updateShareChats(items)
    }

    override fun notifyCheckItem(pos: Int) {
        shareMessageAdapter.notifyChecked(pos)
    }

    /**
     * The listener gets the chats first and then onDismiss, after which the sheet closes.
     */
    override fun onShare(chats: List<ChatUI>) {
        onShareClickListener?.onShare(chats)
        onShareClickListener?.onDismiss()
        dismiss()
    }


    override fun showButtonSend(show: Boolean) {
        // The tag keeps the last requested state so the same animation is not replayed
        if (requireView().findViewById<ImageButton>(R.id.btn_send).tag == null || (requireView()
                .findViewById<ImageButton>(R.id.btn_send).tag as Boolean) != show
        ) {
            // Showing grows the button from 10% to full size about its centre; hiding shrinks it
            // from full size to nothing.
            val animation =
                if (show) ScaleAnimation(
                    0.1f,
                    1f,
                    0.1f,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                ) else ScaleAnimation(
                    1f,
                    0f,
                    1f,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
            animation.duration = 120
            // fillAfter holds the last frame after the 120 ms run, so a hiding button stays shrunk
            // until it turns GONE at the end.
            animation.fillAfter = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {
                    // Visibility changes at the edges of the run: a shown button becomes VISIBLE
                    // as it starts growing, a hidden one GONE once it has shrunk.
                    if (!show) requireView().findViewById<ImageButton>(R.id.btn_send)?.visibility =
                        View.GONE
                }

                override fun onAnimationStart(p0: Animation?) {
                    if (show) requireView().findViewById<ImageButton>(R.id.btn_send)?.visibility =
                        View.VISIBLE
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            requireView().findViewById<ImageButton>(R.id.btn_send).startAnimation(animation)

            // Stored after starting, so a later call with the same value skips the animation.
            requireView().findViewById<ImageButton>(R.id.btn_send).tag = show
        }
    }

    override fun setDialogTitle(title: String) {
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text = title
    }

    override fun onSharing(show: Boolean) {
        // Drops any animation still held by fillAfter, so its scale no longer applies to the
        // button.
        requireView().findViewById<ImageButton>(R.id.btn_send).animation = null
        if (show) {
            requireView().findViewById<ProgressBar>(R.id.progress_sharing).visibility =
                View.VISIBLE
            // INVISIBLE rather than GONE keeps the button's space in the layout while the progress
            // bar shows.
            requireView().findViewById<ImageButton>(R.id.btn_send).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_sharing).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.btn_send).visibility = View.VISIBLE
        }
    }

    override fun onLoadChats(show: Boolean) {
        if (show) {
            requireView().findViewById<ProgressBar>(R.id.progress_load_chats).visibility =
                View.VISIBLE
        } else requireView().findViewById<ProgressBar>(R.id.progress_load_chats).visibility =
            View.INVISIBLE
    }

    private fun initChatListRecycleList() {
        // The non-null assertion means this must run only while the fragment is attached.
        shareMessageAdapter = ShareMessageAdapter(context = activity!!)
        // Fit as many columns as the dialog allows and stretch the items to fill its width
        val spanCount = dialogWidth / shareMessageAdapter.itemWidth
        // For a 1080 px sheet and 250 px items this gives 4 columns, and the items are widened to
        // 270 px so the row has no leftover gap.
        shareMessageAdapter.itemWidth = dialogWidth / spanCount
        val layoutManager = GridLayoutManager(activity, spanCount)
        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_chats).itemAnimator = itemAnimator
        requireView().findViewById<RecyclerView>(R.id.recycler_chats).layoutManager = layoutManager
        // Item taps come back to onChatClickListener.
        shareMessageAdapter.onItemClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_chats).adapter = shareMessageAdapter
    }

    companion object {
        private const val BUNDLE_KEY_LINK_LIST = "BUNDLE_KEY_LINK_LIST"
        private const val BUNDLE_KEY_SHARE_TEXT = "BUNDLE_KEY_SHARE_TEXT"

        /**
         * An empty bundle is still set because provideChatPresenter reads arguments with a
         * non-null assertion; the presenter then gets null for both values.
         */
        fun newInstance(): ShareMessageDialog {
            val fragment = ShareMessageDialog()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

        fun newInstanceShareText(text: String): ShareMessageDialog {
            val fragment = ShareMessageDialog()
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_SHARE_TEXT, text)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(linkList: ArrayList<Pair<MessageType, String>>): ShareMessageDialog {
            val fragment = ShareMessageDialog()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_LINK_LIST, linkList)
            fragment.arguments = bundle
            return fragment
        }


    }

}
