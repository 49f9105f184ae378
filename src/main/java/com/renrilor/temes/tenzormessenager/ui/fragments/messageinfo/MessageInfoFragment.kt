/*
 * Shows the MessageViews list for one message of a chat, taking the chat and local id from the
 * arguments Bundle built by newInstance. Moxy creates MessageInfoPresenter through
 * provideChatPresenter, which reads those two values back from the Bundle. onViewCreated wires the
 * back button, toolbar search and swipe-to-refresh to presenter calls. The presenter answers
 * through the MessageInfoView methods, which update the adapter, the toolbar search mode and the
 * refresh spinner.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

class MessageInfoFragment : BaseOperationFragment(), MessageInfoView {
    @InjectPresenter
    lateinit var messageInfoPresenter: MessageInfoPresenter

    @ProvidePresenter
    fun provideChatPresenter(): MessageInfoPresenter {
        // Arguments must be set before Moxy asks for the presenter; a missing or null chat ends in
        // the IllegalArgumentException below rather than a presenter without a chat.
        val chat = if (arguments!!.containsKey(BUNDLE_KEY_CHAT) && arguments!!.getSerializable(BUNDLE_KEY_CHAT) != null) {
            arguments!!.getSerializable(BUNDLE_KEY_CHAT) as ChatUI
        } else {
            null
        }

        if (chat == null) throw IllegalArgumentException("Error: bundle is empty(chat == null)")

        val localId =  if (arguments!!.containsKey(BUNDLE_KEY_LOCAL_ID)) {
            arguments!!.getLong(BUNDLE_KEY_LOCAL_ID)
            arguments!!.getLong(BUNDLE_KEY_LOCAL_ID)
        } else {
            null
        }

        // The presenter needs both values, so a Bundle that lacks the local id key fails here
        // instead of loading views for the wrong message.
        if (localId == null) throw IllegalArgumentException("Error: bundle is empty(localId == null)")
        return MessageInfoPresenter(chat, localId)
    }

    /**
     * Created on first access, which happens in initItemsRecycleList once the fragment has a
     * context, so requireContext does not throw.
     */
    private val messageInfoAdapter: MessageInfoAdapter by lazy {
        MessageInfoAdapter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back simply pops this fragment off the activity's back stack.
        this.view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        this.view!!.findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("text_message_delivery_views", R.string.text_message_delivery_views)
        this.view!!.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(true)
        // Toolbar search events only reach the presenter; the presenter decides whether to filter
        // and calls enableSearchMode back to sync the toolbar.
        this.view!!.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).onSearchListener = object : TenzorTollbarView.OnSearchListener {
            override fun onChangeSearchMode(search: Boolean) {
                messageInfoPresenter.setSearchMode(search)
            }

            override fun onSearch(text: String) {
                messageInfoPresenter.searchUser(text)
            }
        }

        // A pull reloads every page from the start, and the presenter turns the spinner off
        // through showUpdateProgress on both success and error.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).setOnRefreshListener {
            messageInfoPresenter.getMessageViews()
        }

        initItemsRecycleList()
    }

    /**
     * The list may be the full messageViews or the filtered searchProfiles, depending on the
     * presenter's search mode.
     */
    override fun updateItems(items: List<MessageViews>) {
        messageInfoAdapter.update(items)
    }

    override fun enableSearchMode(enable: Boolean) {
        view!!.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).setSearchMode(enable)
    }

    override fun showUpdateProgress(show: Boolean) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).isRefreshing = show
    }

    /**
     * Presenter messages go through the base fragment's error display.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    private fun initItemsRecycleList() {
        val horizontalLayoutManagaer = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler_items).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.recycler_items).layoutManager = horizontalLayoutManagaer
        view!!.findViewById<RecyclerView>(R.id.recycler_items).adapter = messageInfoAdapter
    }

    companion object {
        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"
        private const val BUNDLE_KEY_LOCAL_ID = "BUNDLE_KEY_START_LOCAL_ID"
        /**
         * The chat must be Serializable to go into the Bundle, and both keys are required by
         * provideChatPresenter.
         */
        fun newInstance(chatUI: ChatUI, localId: Long): MessageInfoFragment {
            val fragmentSingle = MessageInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            bundle.putLong(BUNDLE_KEY_LOCAL_ID, localId)
            fragmentSingle.arguments = bundle
            return fragmentSingle
        }
    }
}
