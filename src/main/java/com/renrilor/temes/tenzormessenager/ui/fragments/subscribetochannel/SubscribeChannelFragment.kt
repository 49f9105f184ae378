/*
 * Shows a searchable list of channels the user can subscribe to, driven by
 * SubscribeChannelPresenter through the SubscribeChannelView callbacks. onViewCreated builds the
 * adapter first, then wires the RecyclerView, toolbar menu and search view. Search input goes from
 * the SearchView listeners into setSearchMode and searchChannel on the presenter, and results come
 * back through updateChannels. Tapping a channel opens a confirmation dialog kept in the dialog
 * field, so a later onCloseDialog call cancels that same dialog.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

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
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment

class SubscribeChannelFragment: BaseFragment(), SubscribeChannelView, SubscribeChannelAdapter.OnChannelClickListener, Toolbar.OnMenuItemClickListener {


    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null

    @InjectPresenter
    lateinit var subscribeChannelPresenter: SubscribeChannelPresenter

    lateinit var subscribeChannelAdapter: SubscribeChannelAdapter



    var dialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscribe_channel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initContactsRecycleList, which attaches this adapter to the list and
        // registers the fragment as its click listener; reading the lateinit earlier throws.
        subscribeChannelAdapter =
            SubscribeChannelAdapter(activity!!)
        initContactsRecycleList()
        // The menu is inflated before initSearchView so item_search exists when it is looked up.
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.fragment_contacts)
        this.initSearchView(requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_left)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
    }


    /**
     * Copies the incoming list into a new ArrayList and sorts the copy by name, so the caller's
     * list keeps its order. Lists of zero or one item skip sorting; names [b, a] reach the adapter
     * as [a, b].
     */
    override fun updateChannels(channels: List<ChatUI>) {
        val listChannels = ArrayList<ChatUI>()
        listChannels.clear()
        listChannels.addAll(channels)
        if (listChannels.size > 1) {
            listChannels.sortBy { it.name }
        }
        subscribeChannelAdapter.updateChannels(listChannels)
    }

    override fun onShowSuccess() {
        Toast.makeText(activity!!, activity!!.applicationContext.getText(R.string.text_sub_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks before subscribing. The dialog can't be dismissed by back or an outside touch, only by
     * its buttons, and the positive button hands the tapped channel to the presenter.
     */
    override fun onChannelClick(channel: ChatUI) {
        val contactAlert = AlertDialog.Builder(requireContext())
        contactAlert.setMessage(activity!!.applicationContext.getText(R.string.text_subscribe_channel_dialog))
        contactAlert.setCancelable(false)
        contactAlert.setNegativeButton(activity!!.applicationContext.getText(R.string.text_cancel_exit)) { dialog, which ->
            dialog?.cancel()
        }
        contactAlert.setPositiveButton(activity!!.applicationContext.getText(R.string.text_sub_channel)) { dialog, which ->
            subscribeChannelPresenter.subscribeToChannel(channel)
        }
        // Kept so onCloseDialog can cancel it; each click replaces the previous reference.
        dialog = contactAlert.create()
        dialog!!.show()
    }

    override fun onCloseDialog() {
        dialog!!.cancel()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    /**
     * Maps the presenter's loading flag onto BaseFragment's progress dialog, which shows the
     * download-channels text while true.
     */
    override fun showProgress(show: Boolean) {
        if (show) showDialog(requireActivity().applicationContext.getText(R.string.text_download_channels).toString())
        else hideDialog()
    }

    private fun initContactsRecycleList() {
        requireView().findViewById<RecyclerView>(R.id.recycler_channel_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_channel_list).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_channel_list).setHasFixedSize(false)
        subscribeChannelAdapter.onChannelClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_channel_list).adapter = subscribeChannelAdapter
    }

    private fun initSearchView(menu: Menu) { // Связываем поисковую иконку с компонентом
        val searchItem = menu.findItem(R.id.item_search)
        val searchManager = (activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager)
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            // These IME flags keep the keyboard from switching to a full-screen extracted editor,
            // for example in landscape.
            searchView!!.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            searchView!!.queryHint = activity!!.applicationContext.resources.getString(R.string.hint_search)
        }
        if (searchView != null) {
            // Losing focus while resumed leaves search mode and collapses the view to its icon;
            // the isResumed check skips this when focus drops during pause or teardown.
            searchView!!.setOnQueryTextFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus && isResumed) {
                    subscribeChannelPresenter.setSearchMode(false)
                    searchView!!.isIconified = true
                }
            })
            // Связываем поисковую конфигурацию с SearchView
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
            searchView!!.setOnSearchClickListener {
                subscribeChannelPresenter.setSearchMode(true)
            }
            searchView!!.setOnCloseListener {
                if (isResumed) {
                    subscribeChannelPresenter.setSearchMode(false)
                }
                // Returning false leaves the close event unconsumed, so SearchView still clears
                // and collapses itself.
                false
            }
            queryTextListener = object :  SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // With empty text the close button is forced visible so the user can still
                    // collapse the search.
                    if (newText.isEmpty()) {
                        val searchClose = searchView!!.findViewById<ImageView>(R.id.search_close_btn)
                        searchClose.visibility = View.VISIBLE
                    }
                    // Every change, including an empty string, goes to the presenter, so submit
                    // has nothing more to do.
                    subscribeChannelPresenter.searchChannel(newText)
                    return true
                }
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }
            }
        }
        searchView!!.setOnQueryTextListener(queryTextListener)
    }

    override fun onSearchMode(enable: Boolean) {
    }

}
