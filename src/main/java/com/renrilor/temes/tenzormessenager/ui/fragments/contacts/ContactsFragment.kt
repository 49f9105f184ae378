/*
 * Shows the contact list screen and passes every user action on it to the injected
 * ContactsPresenter. Those actions come from a RecyclerView backed by a lazily built
 * ContactsAdapter, a swipe-to-refresh layout, a search toolbar, an add-contact button and a back
 * arrow. The presenter calls back through the ContactsView methods to push contact lists,
 * online-status changes, progress state, the empty-state view and navigation. Navigation replaces
 * the content of frame_fragment_container with a profile, user-creation or chat screen and adds it
 * to the back stack. Every view lookup goes through requireView, which throws when there is no
 * view, so these callbacks only work between onViewCreated and onDestroyView.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.NoActivityView
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ContactsFragment : BaseOperationFragment(),
    ContactsView,
    ContactsAdapter.OnContactClickListener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * The binder's bind assigns this field. onViewCreated reads globalSetting from it, so it has
     * to be set before the view is created.
     */
    @InjectPresenter
    lateinit var contactsPresenter: ContactsPresenter
    /**
     * Being lazy, requireContext runs only on first use. That happens in initContactsRecycleList
     * or a presenter callback, while the fragment is attached.
     */
    private val contactsAdapter: ContactsAdapter by lazy {
        ContactsAdapter(requireContext()) }

    companion object {
        /**
         * The arguments Bundle is left empty because the screen needs no input.
         */
        fun newInstance() = ContactsFragment().apply {
            arguments = Bundle()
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
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow pops whatever transaction sits on top of the activity's back stack.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_contact)
            .setColorFilter(Color.WHITE)
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_contact)
            .setOnClickListener(this)
        // Only columned and admin profiles may add contacts
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_contact).visibility =
            if (contactsPresenter.globalSetting.profileType == ProfileType.COLUMNED.value
                || contactsPresenter.globalSetting.profileType == ProfileType.ADMIN.value
            ) View.VISIBLE else View.GONE
        // This also makes this fragment the adapter's click listener, so row taps reach
        // onContactClick.
        initContactsRecycleList()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_update_contacts)
            .setOnRefreshListener(this)
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(true)
        // Search mode changes and query text go straight to the presenter; this fragment keeps no
        // search state of its own.
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).onSearchListener =
            object : TenzorTollbarView.OnSearchListener {
                override fun onChangeSearchMode(search: Boolean) {
                    contactsPresenter.setSearchMode(search)
                }

                override fun onSearch(text: String) {
                    contactsPresenter.searchContact(text)
                }
            }
        fillTextResources()
    }

    override fun onDestroyView() {
        // The view can already be null here. The keyboard is hidden before super.onDestroyView so
        // the helper still gets a live view.
        view?.let {
            val act: Context? = activity
            AndroidUtil.hideKeyboardInFragment(act, it)
        }
        super.onDestroyView()
    }

    override fun onClick(item: View?) {
        // A null view would throw here. Ids other than the add button are ignored.
        when (item!!.id) {
            R.id.fab_add_contact -> {
                contactsPresenter.onCreateUser()
            }
        }
    }

    override fun onRefresh() {
        contactsPresenter.updateContacts()
    }

    override fun onContactClick(contact: UserUI) {
       // The tag check stops repeated taps from stacking a second profile screen over the first.
       if (requireActivity().supportFragmentManager
                .findFragmentByTag(ProfileFragment::class.java.name) == null) {
           val fragment = ProfileFragment.newInstance(contact)
           requireActivity().supportFragmentManager
               .beginTransaction()
               .replace(
                   R.id.frame_fragment_container,
                   fragment,
                   ProfileFragment::class.java.name
               )
               .addToBackStack(ProfileFragment::class.java.name)
               .commit()
        }
    }

    /**
     * The message text comes from the application context and is shown as a short toast.
     */
    override fun showGoToChatWithDriverError() {
        Toast.makeText(activity,
            requireActivity().applicationContext.getText(R.string.text_no_create_chat),
            Toast.LENGTH_SHORT).show()
    }

    override fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>) {

        // As with the profile screen, the tag check stops a second creation screen from being
        // pushed while one already exists.
        if (requireActivity().supportFragmentManager
                .findFragmentByTag(CreateUserFragment::class.java.name) == null) {
            val fragment = CreateUserFragment.newInstance(profileTypeList)
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.frame_fragment_container,
                    fragment,
                    CreateUserFragment::class.java.name
                )
                .addToBackStack(CreateUserFragment::class.java.name)
                .commit()
        }
    }

    /**
     * Swipe refresh is disabled while searching, so a pull gesture cannot trigger updateContacts
     * during a search.
     */
    override fun onSearchMode(enable: Boolean) {
        (requireView().findViewById(R.id.swipe_update_contacts) as SwipeRefreshLayout).isEnabled =
            !enable
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).setSearchMode(enable)
    }

    /**
     * This overload drives only the swipe layout's spinner; the overload with text drives the
     * dialog from BaseOperationFragment.
     */
    override fun showProgress(show: Boolean) {
        (requireView().findViewById(R.id.swipe_update_contacts) as SwipeRefreshLayout).isRefreshing =
            show
    }

    override fun showProgress(show: Boolean, text: String) {
        if (show) {
            showDialog(text)
        } else {
            hideDialog()
        }
    }

    /**
     * The new list goes to the adapter, which owns how rows are refreshed.
     */
    override fun updateContacts(users: List<UserUI>) {
        contactsAdapter.updateContacts(users)
    }

    /**
     * Unlike profile and user creation, there is no tag check here, so each call pushes another
     * ChatFragment.
     */
    override fun goToSingleChat(chatUI: ChatUI) {
        val fragment = ChatFragment.newInstance(chatUI)
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.frame_fragment_container,
                fragment,
                ChatFragment::class.java.name
            )
            .addToBackStack(ChatFragment::class.java.name)
            .commit()
    }

    /**
     * pos is passed through unchanged as the adapter position whose online indicator is refreshed.
     */
    override fun updateOnlineStatus(pos: Int) {
        contactsAdapter.notifyOnlineStatus(pos)
    }

    override fun showNoActivityView(show: Boolean) {
        // Visibility is written only when it differs from the target, so repeated calls with the
        // same flag change nothing.
        if (show)
            requireView().findViewById<NoActivityView>(R.id.view_no_activity)
                .apply { if (this.visibility != View.VISIBLE) this.visibility = View.VISIBLE }
        else
            requireView().findViewById<NoActivityView>(R.id.view_no_activity)
                .apply { if (this.visibility != View.GONE) this.visibility = View.GONE }
    }

    /**
     * Each string is looked up by a key name together with the matching resource id through a new
     * LocaleController.
     */
    private fun fillTextResources(){
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
            LocaleController().getStringInternal("text_toolbar_contacts", R.string.text_toolbar_contacts)
        requireView().findViewById<NoActivityView>(R.id.view_no_activity).text =
            LocaleController().getStringInternal("text_no_contacts_text", R.string.text_no_contacts_text)
        requireView().findViewById<NoActivityView>(R.id.view_no_activity).title =
            LocaleController().getStringInternal("text_no_contacts_title", R.string.text_no_contacts_title)
    }

    private fun initContactsRecycleList() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_contacts).layoutManager = layoutManager
        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_contacts).itemAnimator = itemAnimator
        // false tells RecyclerView its own size may change with adapter content, so updates can
        // trigger a full layout pass.
        requireView().findViewById<RecyclerView>(R.id.recycler_contacts).setHasFixedSize(false)
        // The listener is set before the adapter is attached, so the first bound rows already
        // report taps to this fragment.
        contactsAdapter.onContactClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_contacts).adapter = contactsAdapter
    }

}
