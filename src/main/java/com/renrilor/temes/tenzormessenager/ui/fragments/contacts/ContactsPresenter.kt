/*
 * Keeps a contact list for a ContactsView. onFirstViewAttach shows the stored profiles, asks the
 * server to refresh them and then reloads. It also subscribes to online events and to
 * UpdateContactsEvent, which triggers another refresh. contacts holds the last loaded list and
 * searchContacts the filtered subset, and getContacts reapplies the current query after every
 * reload. All five subscriptions observe on the main thread, and the view is only ever handed
 * copies of the lists.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import android.app.Application
import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateContactsEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The user's contacts from the local database (profiles the server knows from the phone book),
 * refreshed from the server, searched by name or phone, with online marks from presence events.
 */
@InjectViewState
class ContactsPresenter : MvpPresenter<ContactsView>() {

    /**
     * These are set by the component call in init; reading a lateinit property before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var rabbitRequestService: RabbitRequestService

    @Inject
    lateinit var chatUtils: ChatUtils

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var resources: Resources

    /**
     * Holds the last list loaded from the database. It is cleared and refilled in place, and
     * online events change its UserUI objects directly.
     */
    private val contacts = ArrayList<UserUI>()
    /**
     * Holds the matches of the current query, rebuilt by searchContact. updateLastSeen reports
     * positions in it while a non-empty query is active.
     */
    private val searchContacts = ArrayList<UserUI>()
    private var searchMode = false
    /**
     * Kept so getContacts can rerun the same query after a reload; reset to empty whenever the
     * search mode changes.
     */
    private var searchString = ""

    /**
     * For the three repeatable requests, the previous subscription is disposed before a new one is
     * stored, so a late result from an older request cannot overwrite a newer one.
     */
    private var contactsDisposable: Disposable? = null
    private var updateDisposable: Disposable? = null
    private var userEventDisposable: Disposable? = null
    private var updateContactsEventDisposable: Disposable? = null
    private var createUserDisposable: Disposable? = null

    init {
        // Runs during construction, so the fields are set before onFirstViewAttach; the !! throws
        // NullPointerException if the application component is not built yet.
        App.applicationComponent!!.inject(this)
    }

    /** The stored list at once, then a refresh from the server. */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getContacts()
        updateContacts()
        // Drops events the consumer cannot keep up with and keeps only online events. It stamps
        // the matching contact's lastSeen with server time, and events for users not in contacts
        // are skipped.
        userEventDisposable = dataManager.subscribeOnUserEvent()
            .onBackpressureDrop()
            .filter { it.event == UserEvent.EVENT_ONLINE }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                contacts.find { it.id == event.id }?.let { user ->
                    user.lastSeen = Date(dataManager.getServerTime())
                    // The row is redrawn only if this changes the contact's online flag.
                    updateLastSeen(user)
                }
            }, {})
        // A profile created, edited or deleted elsewhere: the server's list has changed.
        updateContactsEventDisposable = rxEventBus.filteredObservable(UpdateContactsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateContacts() }, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(contactsDisposable)
        RxUtil.unsubscribe(updateDisposable)
        RxUtil.unsubscribe(userEventDisposable)
        RxUtil.unsubscribe(updateContactsEventDisposable)
        RxUtil.unsubscribe(createUserDisposable)
    }

    private fun getContacts() {
        RxUtil.unsubscribe(contactsDisposable)
        contactsDisposable = dataManager.getProfilesFromContactList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ users ->
                val serverTime = dataManager.getServerTime()
                // Reads the server time once for the whole batch, so every user is judged against
                // the same instant.
                users.forEach { it.online = Utils.isOnline(it.lastSeen, serverTime) }
                contacts.clear()
                contacts.addAll(users)
                // The empty view follows the full list, not the search results.
                viewState.showNoActivityView(contacts.isEmpty())
                // Example: with search on and searchString "an", a reload refilters the new list,
                // so the view keeps showing only the matches.
                if (searchMode) searchContact(searchString) else viewState.updateContacts(ArrayList(contacts))
            }, { onError(it) })
    }

    /** Swipe to refresh: the profiles from the server, then the list again. */
    fun updateContacts() {
        viewState.showProgress(true)
        RxUtil.unsubscribe(updateDisposable)
        updateDisposable = dataManager.updateProfilesInDb()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showProgress(false)
                getContacts()
            }, { onError(it) })
    }

    fun setSearchMode(on: Boolean) {
        // An unchanged mode returns early and keeps the query. A real switch clears the query and
        // shows every contact.
        if (searchMode == on) return
        searchMode = on
        searchString = ""
        viewState.onSearchMode(on)
        viewState.updateContacts(ArrayList(contacts))
    }

    /** Names match case-insensitively, phones as typed. */
    fun searchContact(text: String) {
        if (!searchMode) return
        searchString = text
        // Example: the text "ANN" becomes "ann" and matches the name "Joanna". The phone test uses
        // the raw text. A null name counts as empty, and empty text matches every contact.
        val query = text.lowercase(Locale.getDefault())
        searchContacts.clear()
        contacts.filterTo(searchContacts) {
            (it.name ?: "").lowercase(Locale.getDefault()).contains(query) || it.phone.contains(text)
        }
        viewState.updateContacts(ArrayList(searchContacts))
    }

    /** Asks the server which profile types this user may create, then opens the form. */
    fun onCreateUser() {
        RxUtil.unsubscribe(createUserDisposable)
        viewState.showProgress(true, LocaleController().getStringInternal("text_processing", R.string.text_processing))
        createUserDisposable = dataManager.getProfileFilterForCreateUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showProgress(false, "")
                viewState.openCreateUserFragment(ArrayList(it.list))
            }, {
                viewState.showProgress(false, "")
                onError(it)
            })
    }

    private fun updateLastSeen(user: UserUI) {
        val online = Utils.isOnline(user.lastSeen, dataManager.getServerTime())
        // Example: an already-online contact that receives another online event causes no redraw.
        if (online == user.online) return
        user.online = online
        // Uses the list the view is showing, since with an empty query the view still shows
        // contacts as set by setSearchMode. A result of -1 means the user is filtered out, so
        // nothing is redrawn.
        val position = (if (searchMode && searchString.isNotEmpty()) searchContacts else contacts).indexOf(user)
        if (position != -1) viewState.updateOnlineStatus(position)
    }

    private fun onError(throwable: Throwable) {
        viewState.showProgress(false)
        // Progress is hidden first, then the error text from ChatUtils.buildErr is shown, with the
        // localized err_error string passed in.
        viewState.onError(ChatUtils.buildErr(app, throwable, LocaleController().getStringInternal("err_error", R.string.err_error)))
    }
}
