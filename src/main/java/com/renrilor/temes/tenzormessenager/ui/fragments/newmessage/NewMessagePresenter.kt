/*
 * Drives the screen for starting a new conversation. It builds a list of chat-type rows, chosen by
 * the user's profile type, followed by contact rows, and pushes that list to the view through
 * Moxy's viewState. In search mode the view shows a filtered copy of the contacts instead, so the
 * searchMode flag decides both what is shown and how adapter positions map to users. Presence is
 * updated on the main thread from two sources, user online events and a repeating timer, and both
 * feed updateLastSeen, which notifies only rows whose status changed. onFirstViewAttach must run
 * prepareChatTypeList before any list is built.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.Utils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@InjectViewState
class NewMessagePresenter : MvpPresenter<NewMessageView>() {
    /**
     * Index of contacts by user id, used to match incoming online events to the same contact
     * objects shown in the list.
     */
    private val contactsMap = HashMap<String, UserUI>()
    private val contacts = ArrayList<UserUI>()
    /**
     * Subset shown in search mode; it is rebuilt from contacts on each query and holds the same
     * objects, so a status change on a contact applies in both lists.
     */
    private val searchContacts = ArrayList<UserUI>()
    private val chatTypes = ArrayList<SettingUI>()
    private var searchString: String? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var globalSetting: GlobalSetting

    private var contactsDisposable: Disposable? = null
    private var userOnlineDisposable: Disposable? = null
    private var userStatusUpdaterDisposable: Disposable? = null
    private var getUserChatDisposable: Disposable? = null
    private var updateUserDisposable: Disposable? = null
    /**
     * Chooses which list the view shows and therefore how updateLastSeen converts a contact into
     * an adapter position.
     */
    private var searchMode = false

    companion object {
        const val TYPE_CHANNEL_CHAT = 3
        const val TYPE_GROUP_CHAT = 2
        const val TYPE_NEWS_CHAT = 4
    }

    init {
        // Fields are filled by the application component here, so App.applicationComponent must
        // already be set when the presenter is created; otherwise the !! throws.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Must come first: items reads chatTypes, and the position offset in updateLastSeen
        // depends on its size.
        prepareChatTypeList()

        subscribeOnUserOnline()
        runStatusUpdater()
        getContacts()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(contactsDisposable)
        RxUtil.unsubscribe(userOnlineDisposable)
        RxUtil.unsubscribe(userStatusUpdaterDisposable)
        RxUtil.unsubscribe(getUserChatDisposable)
        RxUtil.unsubscribe(updateUserDisposable)
    }

    fun setSearchMode(on: Boolean) {
        // Repeated calls with the same value change nothing and send nothing to the view.
        if (searchMode == on) {
            return
        }

        searchMode = on
        searchContacts.clear()

        viewState.onSearchMode(searchMode)
        viewState.showProgress(false)

        // A profile refresh still running is cancelled, so its completion cannot act after the
        // mode switch.
        RxUtil.unsubscribe(updateUserDisposable)

        if (!searchMode) {
            viewState.updateContacts(items)
        } else {
            searchContacts.addAll(contacts)
            viewState.updateContacts(searchItems)
        }
    }

    fun searchContact(text: String) {
        if (!searchMode) {
            return
        }
        searchString = text

        // An empty query restores all contacts rather than matching nothing.
        if (text.isEmpty()) {
            searchContacts.clear()
            searchContacts.addAll(contacts)
            viewState.updateContacts(searchItems)
            return
        }
        searchContacts.clear()

        for (userUI in contacts) {
            // Names are matched case-insensitively with the default locale, and a null name counts
            // as empty; the phone is matched as a plain substring. For example, "an" matches
            // "Anna", while phone digits must appear exactly as typed.
            if ((userUI.name ?: "").lowercase(Locale.getDefault()).contains(
                    text.lowercase(Locale.getDefault())
                )
                || userUI.phone.contains(text)
            ) {
                searchContacts.add(userUI)
            }
        }
        viewState.updateContacts(searchItems)
    }

    private fun prepareChatTypeList() {
        chatTypes.clear()

        //group Chat
        val groupName = resources.getString(R.string.text_new_group)
        val group = SettingUI(TYPE_GROUP_CHAT, groupName, false, false, "")
        group.iconId = R.drawable.ic_new_group_chat

        //channel Chat
        val channelName = resources.getString(R.string.text_new_channel)
        val channel = SettingUI(TYPE_CHANNEL_CHAT, channelName, false, false, "")
        channel.iconId = R.drawable.ic_new_group_chat

        //news
        val newsName = resources.getString(R.string.text_new_news)
        val news = SettingUI(TYPE_NEWS_CHAT, newsName, false, false, "")
        news.iconId = R.drawable.ic_new_group_chat

        val profileType = globalSetting.profileType

        // Driver profiles get only the group row, and forwarder and columned profiles get group
        // and news; any other profile type gets no chat-type rows, and the list starts with
        // contacts.
        if (profileType == ProfileType.DRIVER.value) {
            chatTypes.add(group)
        } else if (profileType == ProfileType.FORWARDER.value) {
            chatTypes.add(group)
            chatTypes.add(news)
        } else if (profileType == ProfileType.COLUMNED.value) {
            chatTypes.add(group)
            chatTypes.add(news)
        }
    }


    /**
     * Built fresh on each read: chat-type rows come first, then contacts, each tagged with a view
     * type read from integer resources.
     */
    private val items: List<BaseAdapterItem<Any>>
        get() {
            val items: MutableList<BaseAdapterItem<Any>> = ArrayList()
            for (settingUI in chatTypes) {
                val viewTypeChatType = resources.getInteger(R.integer.item_choice_chat_type)
                items.add(BaseAdapterItem(settingUI, viewTypeChatType))
            }
            for (userUI in contacts) {
                val viewTypeContact = resources.getInteger(R.integer.item_contact)
                items.add(BaseAdapterItem<Any>(userUI, viewTypeContact))
            }
            return items
        }

    /**
     * Contact rows only, so positions here match searchContacts indices directly.
     */
    private val searchItems: List<BaseAdapterItem<Any>>
        get() {
            val items: MutableList<BaseAdapterItem<Any>> = ArrayList()
            for (userUI in searchContacts) {
                val viewTypeContact = resources.getInteger(R.integer.item_contact)
                items.add(BaseAdapterItem<Any>(userUI, viewTypeContact))
            }
            return items
        }

    fun updateContacts() {
        viewState.showProgress(true)
        RxUtil.unsubscribe(updateUserDisposable)
        // Profiles are refreshed on the io scheduler; success calls getContacts on the main
        // thread, while failure shows a generic error and hides progress.
        updateUserDisposable = dataManager.updateProfilesInDb()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { getContacts() }
            ) { throwable: Throwable? ->
                val error = resources.getString(R.string.err_error)
                viewState.onError(error)
                viewState.showProgress(false)
            }
    }

    private fun getContacts() {
    }

    private fun subscribeOnUserOnline() {
        RxUtil.unsubscribe(userOnlineDisposable)
        // onBackpressureDrop discards events that arrive while downstream is still busy, and
        // events for ids absent from contactsMap are ignored.
        userOnlineDisposable = dataManager.subscribeOnUserEvent()
            .onBackpressureDrop()
            .filter { userEvent -> userEvent.event == UserEvent.EVENT_ONLINE }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { userEvent ->
                    val userUI = contactsMap[userEvent.id]
                    if (userUI != null) {
                        // The event counts as activity now, stamped with server time so that the
                        // online check in updateLastSeen compares against the same clock.
                        userUI.lastSeen = Date(dataManager.getServerTime())
                        updateLastSeen(userUI)
                    }
                }
            ) { throwable -> viewState.onError("error: " + throwable.message) }
    }

    // Re-evaluates the online status of all contacts every 60 seconds
    private fun runStatusUpdater() {
        RxUtil.unsubscribe(userStatusUpdaterDisposable)
        // just emits the same list reference on each repeat, so contacts added later are seen;
        // repeatWhen resubscribes 60 seconds after each completion, and the filter skips rounds
        // while the list is empty.
        userStatusUpdaterDisposable = Flowable.just(contacts)
            .observeOn(AndroidSchedulers.mainThread())
            .repeatWhen { completed -> completed.delay(60, TimeUnit.SECONDS) }
            .filter { contacts -> contacts.size > 0 }
            .subscribe(
                {
                    for (userUI in contacts) {
                        updateLastSeen(userUI)
                    }
                }
            ) { }
    }

    private fun updateLastSeen(user: UserUI) {
        // Only a change of the online flag notifies the view; unchanged users cause no view
        // update.
        val oldValue = user.online
        user.online = Utils.isOnline(user.lastSeen, dataManager.getServerTime())
        if (oldValue != user.online) {
            var position: Int
            position = if (!searchMode) {
                // Matches by identity, then shifts past the chat-type rows. With two chat types, a
                // contact at index 3 is adapter position 5; -1 stays -1, and nothing is sent.
                contacts.indexOfFirst { userUI -> userUI === user }
                    .let { index -> if (index != -1) index + chatTypes.size else index }
            } else {
                searchContacts.indexOfFirst { userUI -> userUI === user }
            }
            if (position != -1) {
                viewState.updateOnlineStatus(position)
            }
        }
    }

    fun getUserChat(user: UserUI) {
    }
}
