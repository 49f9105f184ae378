/*
 * Shows the screen for starting a conversation, with a searchable toolbar, a pull-to-refresh
 * contact list and navigation into a chat. onViewCreated wires the toolbar, search view and list,
 * then routes user actions to NewMessagePresenter: refresh, search text, search-mode toggles and
 * contact taps. The presenter answers through the NewMessageView callbacks. These fill
 * NewMessageAdapter, drive the refresh spinner, turn off refresh while searching and open
 * ChatFragment for a chosen chat. The adapter must exist before the list is set up, and the
 * toolbar menu must be inflated before the search view is looked up.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.android.synthetic.main.fragment_newmessage.view.*

class NewMessageFragment : BaseOperationFragment(), NewMessageView,
    Toolbar.OnMenuItemClickListener, NewMessageAdapter.OnItemClickListener {

    // Assigned by NewMessageFragment$$PresentersBinder, which creates the presenter and writes it
    // here.
    @InjectPresenter
    lateinit var newMessagePresenter: NewMessagePresenter

    lateinit var newMessageAdapter: NewMessageAdapter

    // Stays null if the inflated menu has no item_search entry.
    private var searchView: SearchView? = null

    private var queryTextListener: SearchView.OnQueryTextListener? = null


    companion object {
        /**
         * Attaches an empty arguments bundle, so arguments is non-null even though nothing is read
         * from it.
         */
        fun newInstance() : NewMessageFragment {
            val fragment = NewMessageFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_newmessage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before initContactsRecycleList and updateContacts touch this lateinit
        // property.
        newMessageAdapter = NewMessageAdapter(activity!!)

        requireView().toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        requireView().toolbar.inflateMenu(R.menu.fragment_contacts)
        // Runs after inflateMenu because it looks up item_search in that menu.
        initSearchView(requireView().toolbar.menu)
        requireView().toolbar.setOnMenuItemClickListener(this)

        // Pops the top back-stack entry, leaving this screen.
        requireView().toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        // Pull-to-refresh only asks the presenter to reload the contacts.
        requireView().swipe_update_contacts.setOnRefreshListener {
            newMessagePresenter.updateContacts()
        }


        initContactsRecycleList()
        fillTextResources()
    }

    override fun onStart() {
        super.onStart()
        // The title is also set in onViewCreated, so it is refilled each time the fragment starts
        // again.
        fillTextResources()
    }

    override fun onDestroyView() {
        // Hides the keyboard before the views go, since the search field may still hold focus.
        AndroidUtil.hideKeyboard(activity)
        queryTextListener = null
        super.onDestroyView()
    }

    override fun onChatTypeClick(type: Int) {

    }

    override fun onUserClick(userUI: UserUI) {
        newMessagePresenter.getUserChat(userUI)
    }

    override fun updateContacts(items: List<BaseAdapterItem<Any>>) {
        newMessageAdapter.update(items.toMutableList())
    }

    // Pops the top back-stack entry first, the same pop the navigation arrow does, then puts the
    // chat into the second container with its own back-stack entry.
    override fun getSingleChat(chatUI: ChatUI) {
        val chatFragment = ChatFragment.newInstance(chatUI)
        activity!!.supportFragmentManager.popBackStack()
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_fragment_second_container, chatFragment, ChatFragment::class.java.name)
            .addToBackStack(ChatFragment::class.java.name)
            .commit()
    }

    // Progress is shown through the swipe layout's spinner, which clears the spinner a pull
    // started.
    override fun showProgress(show: Boolean) {
        requireView().swipe_update_contacts.isRefreshing = show
    }

    override fun updateOnlineStatus(pos: Int) {
        newMessageAdapter.notifyOnlineStatus(pos)
    }

    // While searching, pull-to-refresh is off so a swipe cannot reload contacts mid-search.
    override fun onSearchMode(enable: Boolean) {
        requireView().swipe_update_contacts.isEnabled = !enable
    }

    // Returns false, so no toolbar menu click is reported as handled here.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }
    private fun fillTextResources() = with(requireView()) {
        text_toolbar_info.text = this@NewMessageFragment.activity!!.application.getString(R.string.text_toolbar_new_message)

    }
    private fun initContactsRecycleList() {

        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().recycler_contacts.layoutManager = linearLayoutManager
        requireView().recycler_contacts.itemAnimator = DefaultItemAnimator()

        // The sticky-header decoration draws section headers from the adapter and keeps them
        // cached.
        val headersDecor = StickyRecyclerHeadersDecoration(newMessageAdapter)
        requireView().recycler_contacts.addItemDecoration(headersDecor)

        newMessageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only the whole-data change callback clears the header cache, so headers are rebuilt
            // on a full change and not on range updates.
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
        newMessageAdapter.onItemClickListener = this
        requireView().recycler_contacts.adapter = newMessageAdapter



    }

    private fun initSearchView(menu: Menu) {
        val searchManager =
            activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val item = menu.findItem(R.id.item_search)
        if (item != null) {
            searchView = item.actionView as SearchView
            // The two IME flags are separate bits, so adding them gives the same value as OR-ing
            // them, and this keeps the keyboard from going fullscreen.
            searchView!!.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN + EditorInfo.IME_FLAG_NO_EXTRACT_UI
            searchView!!.queryHint = activity!!.applicationContext.resources.getString(R.string.hint_search)
        }
        if (searchView != null) {
            searchView!!.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    // Focus is also lost when the fragment is paused or torn down, and the
                    // isResumed check leaves search mode only while the fragment is active;
                    // setting isIconified then collapses the view back to its icon.
                    if (!hasFocus && isResumed){
                        this@NewMessageFragment.newMessagePresenter.setSearchMode(false)
                        searchView!!.isIconified = true
                    }
                }

            })
            // Links the search view to the activity's searchable configuration.
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))

            searchView!!.setOnSearchClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opening the search icon switches the presenter into search mode, which in
                    // turn calls onSearchMode(true).
                    this@NewMessageFragment.newMessagePresenter.setSearchMode(true)
                }


            })
            searchView!!.setOnCloseListener(object : SearchView.OnCloseListener{
                override fun onClose(): Boolean {
                    if(isResumed)
                        newMessagePresenter.setSearchMode(false)
                    // Returning false lets SearchView run its default close, clearing the query
                    // and collapsing.
                    return false
                }

            })

            queryTextListener = object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(s: String): Boolean {
                    // Returning true marks submit as handled, so SearchView does not run its
                    // default search action.
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {

                    // Keeps the close button shown even with an empty query, so search can still
                    // be closed from it.
                    if (newText.isEmpty()) {
                        val closeButton = searchView!!.findViewById<ImageView>(R.id.search_close_btn)
                        closeButton.visibility = View.VISIBLE
                    }
                    // Every change, including clearing to empty, is passed to the presenter.
                    newMessagePresenter.searchContact(newText)
                    return true
                }


            }
        }
        // The listener is attached last, after all other search view handlers.
        searchView!!.setOnQueryTextListener(queryTextListener)
    }
}
