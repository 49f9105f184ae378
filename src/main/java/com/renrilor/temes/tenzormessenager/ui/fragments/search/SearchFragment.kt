/*
 * Fragment screen that lists search results and acts on them, serving as the view side of
 * SearchPresenter. newInstance stores optional chat types in the arguments, which
 * provideSearchPresenter reads to build the presenter. onViewCreated wires the lazy adapter to the
 * RecyclerView with this fragment as listener, so taps and visible positions go to the presenter.
 * The presenter answers through the SearchView methods that update the list, progress, blank text,
 * dialogs and navigation. A tapped result either opens its chat in the second container or,
 * through showJoinDialog, offers to join it.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import kotlin.math.min

class SearchFragment :
    BaseOperationFragment(),
    SearchView,
    SearchAdapter.OnSearchChatClickListener {

    /**
     * Built lazily with requireContext, so it is first touched only once the fragment is attached;
     * it lives as long as the fragment, across view recreations.
     */
    private val abSearchAdapter: SearchAdapter by lazy { SearchAdapter(requireContext()) }

    @InjectPresenter
    lateinit var searchPresenter: SearchPresenter

    @ProvidePresenter
    fun provideSearchPresenter(): SearchPresenter {
        // Yields null when there are no arguments, the key is absent or the stored value is not an
        // array of ChatType; the presenter then gets null instead of a set.
        val chatTypes = arguments?.getSerializable(BUNDLE_CHAT_TYPES) as? Array<ChatType>

        return SearchPresenter(chatTypes?.toHashSet())
    }

    companion object {
        fun newInstance(chatTypeList: Array<ChatType>? = null): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()

            chatTypeList?.let {
                args.putSerializable(BUNDLE_CHAT_TYPES, chatTypeList)
            }
            // Arguments are always set, even when empty, so a call without chat types leaves only
            // the key absent rather than the whole bundle missing.
            fragment.arguments = args

            return fragment
        }

        private const val BUNDLE_CHAT_TYPES = "BUNDLE_CHAT_TYPES"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycleList()
        changeLanguage()
    }

    override fun changeLanguage() {

    }

    override fun onDestroyView() {
        // The adapter outlives the view, and an attached RecyclerView registers an observer on it;
        // clearing it here drops that link so the discarded view is not kept alive.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
    }

    override fun onSearchChatClick(complexSearchUI: ComplexSearchUI) {
        searchPresenter.getChat(complexSearchUI)
    }

    override fun onVisibleItem(position: Int) {
        searchPresenter.onVisibleItem(position)
    }

    override fun updateSearchChats(items: List<ComplexSearchUI>) {
        abSearchAdapter.updateItems(items)
    }

    override fun showRefreshing(refresh: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress_load).visibility =
            if (refresh) View.VISIBLE else View.GONE
    }

    override fun showBlankText(show: Boolean, text: String?, error: String?) {
        // Clears any earlier retry listener first, so a plain message shown later is not
        // clickable.
        requireView().findViewById<AppCompatTextView>(R.id.txt_blank)
            .setOnClickListener(null)

        if(show){
            requireView().findViewById<AppCompatTextView>(R.id.txt_blank).visibility = View.VISIBLE

            if(text != null) {
                requireView().findViewById<AppCompatTextView>(R.id.txt_blank).text = text
            } else {
                // With no text, the error message is underlined and made tappable to ask the
                // presenter to retry.
                val spannableText = SpannableString(error)
                spannableText.setSpan(UnderlineSpan(), 0, spannableText.length, 0)

                requireView().findViewById<AppCompatTextView>(R.id.txt_blank).text = spannableText
                requireView().findViewById<AppCompatTextView>(R.id.txt_blank)
                    .setOnClickListener { searchPresenter.retryRequest() }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.txt_blank).visibility = View.GONE
        }
    }

    override fun showProgressDialog(
        show: Boolean,
        msg: String?
    ) {
        // msg must be non-null whenever show is true, or the !! throws.
        if (show) showDialog(msg!!) else hideDialog()
    }

    override fun openChat(chatUI: ChatUI) {
        // Does nothing if this chat is already the one open, so repeated taps do not stack
        // duplicate chat screens.
        if (chatUI.id != NotificationCenter.currentOpenChat) {
            clearActivityFragmentStackTill(1)

            val chatFragment = ChatFragment.newInstance(chatUI)
            // Uses the activity's fragment manager and commitAllowingStateLoss, so the transaction
            // still goes through after state is saved, at the cost of possibly being lost on
            // restore.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.frame_fragment_second_container, chatFragment, ChatFragment::class.java.name)
                .addToBackStack(ChatFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    override fun showJoinDialog(complexSearchUI: ComplexSearchUI) {
        // The local chat is preferred over the remote one for id, type and name; with no id or no
        // type from either, no dialog is shown, while a missing name only drops the title.
        val chatId = complexSearchUI.chat?.id ?: complexSearchUI.chatRemote?.id ?: return
        val chatType = complexSearchUI.chat?.type ?: complexSearchUI.chatRemote?.chatType ?: return
        val chatName = complexSearchUI.chat?.name ?: complexSearchUI.chatRemote?.name

        val dialogBuilder = AlertDialog.Builder(requireContext())

        val dialogRoot = LinearLayout(requireContext())
        val verticalPadding = 32.toPx()
        val maxContainerHeight = 250.toPx()
        // The root is as wide as the display minus 32.toPx(), but never wider than 250.toPx().
        val maxContainerWidth = min(ScreenUtil.getDisplayWidth(requireContext()) - verticalPadding, maxContainerHeight)
        dialogRoot.layoutParams = ViewGroup.LayoutParams(maxContainerWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogRoot.orientation = LinearLayout.VERTICAL
        dialogRoot.gravity = Gravity.CENTER_HORIZONTAL

        // Avatar side, used for the image's width, height and the avatar fill size.
        val threeHundredPx = 100.toPx()

        val chatAvatar = ImageView(requireContext())
        val imageLayoutParams = LinearLayout.LayoutParams(threeHundredPx, threeHundredPx)
        imageLayoutParams.topMargin = 24.toPx()
        chatAvatar.layoutParams = imageLayoutParams
        // Only the size and chat type are given here; the other arguments are null.
        ViewUtils.fillChatAvatar(
            requireContext().applicationContext,
            null,
            chatAvatar,
            threeHundredPx,
            chatType,
            null
        )
        dialogRoot.addView(chatAvatar)

        if (chatName != null) {
            val chatNameTextView = TextView(requireContext())
            val textViewLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textViewLayoutParams.setMargins(16.toPx(), 16.toPx(), 16.toPx(), 8.toPx())
            chatNameTextView.layoutParams = textViewLayoutParams
            chatNameTextView.typeface = Typeface.createFromAsset(chatNameTextView.context.assets, "fonts/SF-Bold.ttf")
            chatNameTextView.setTextColor(
                ContextCompat.getColor(chatNameTextView.context, R.color.text_main_color)
            )
            chatNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            chatNameTextView.gravity = Gravity.CENTER
            chatNameTextView.text = SpannableStringBuilder(chatName)
            dialogRoot.addView(chatNameTextView)
        }

        dialogBuilder.setView(dialogRoot)

        dialogBuilder.setNegativeButton(
            LocaleController().getStringInternal(
                "text_cancel",
                R.string.text_cancel
            )
        ) { dialog, _ -> dialog?.dismiss() }

        // Joining goes to the presenter by chat id; the dialog closes on its own after either
        // button.
        dialogBuilder.setPositiveButton(
            LocaleController().getStringInternal(
                "text_join",
                R.string.text_join
            )
        ) { _, _ ->
            searchPresenter.joinChat(chatId)
        }

        val fillBlue = ContextCompat.getColor(requireContext(), R.color.fill_blue)

        val dialog = dialogBuilder.create()
        // Buttons are colored in the show listener because getButton returns null until the dialog
        // has been shown.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(fillBlue)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(fillBlue)
        }

        dialog.show()
    }

    /**
     * Initialization of recycler view
     */
    private fun initRecycleList() {
        val layoutManager = LinearLayoutManager(requireActivity())
        val animator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_items).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_items).itemAnimator = animator
        requireView().findViewById<RecyclerView>(R.id.recycler_items).setHasFixedSize(false)
        // The listener is set before the adapter is attached so the first binds already report
        // visible positions.
        abSearchAdapter.onSearchChatClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_items).adapter = abSearchAdapter
    }
}
