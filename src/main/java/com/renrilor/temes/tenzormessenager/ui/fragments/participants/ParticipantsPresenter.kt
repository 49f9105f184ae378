/*
 * Presenter for one chat's participant list: it loads participants for chatUI.id into profiles
 * and, while search mode is on, keeps a filtered subset in searchProfiles, sending whichever list
 * is active to the view. Loading, deleting, assigning an admin and fetching the add-participant
 * filter each go through dataManager with work on the io scheduler and results on the main thread.
 * Each request keeps its own Disposable, which is disposed before the request restarts and again
 * in onDestroy. Bus events and the new-full-chat stream, subscribed on first attach, trigger
 * reloads or re-renders.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateContactsEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateParticipantEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class ParticipantsPresenter(var chatUI: ChatUI) : MvpPresenter<ParticipantsView>() {

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var app: Application

    /**
     * Each disposable holds the latest subscription of one operation, so restarting it cancels the
     * earlier run.
     */
    private var getProfileListDisposable: Disposable? = null
    private var updateParticipantDisposable: Disposable? = null
    private var updateContactsDisposable: Disposable? = null
    private var addParticipantDisposable: Disposable? = null
    private var deleteParticipantDisposable: Disposable? = null
    private var getProfileTypeDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var assignToAdminDisposable: Disposable? = null

    /**
     * profiles holds the last successfully loaded list; searchProfiles holds the entries matching
     * searchText and is shown instead while searchMode is true.
     */
    private val profiles = ArrayList<ParticipantUI>()
    private val searchProfiles = ArrayList<ParticipantUI>()

    private var searchMode = false
    private var searchText = ""

    /**
     * Injection runs at construction, so every lateinit dependency is set before onFirstViewAttach
     * uses it.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    fun getSearchMode(): Boolean = searchMode

    fun setSearchMode(searchMode: Boolean) {
        // Repeated calls with the same value do nothing, which avoids redundant view updates.
        if (this.searchMode == searchMode) return

        this.searchMode = searchMode
        // Leaving search mode drops the filter and shows the full list. Entering it keeps the
        // current items until searchUser is called.
        if (!searchMode) {
            searchText = ""
            searchProfiles.clear()
            viewState.updateItems(profiles)
        }
        viewState.enableSearchMode(this.searchMode)
    }

    fun searchUser(text: String) {
        searchText = text
        // Empty text makes the search list a copy of all profiles.
        if (text.isEmpty()) {
            searchProfiles.clear()
            searchProfiles.addAll(profiles)
            viewState.updateItems(searchProfiles)
            return
        }
        searchProfiles.clear()
        // Matching is a case-insensitive substring test on the name (a null name counts as empty),
        // and the phone is checked only when the name does not match. For example, "an" matches
        // the name "Anna".
        profiles.forEach {
            val phone = it.userUI.phone
            val name = it.userUI.name?.toLowerCase() ?: ""
            if (name.contains(text.toLowerCase())
                    || phone!!.toLowerCase().contains(text.toLowerCase())) {
                searchProfiles.add(it)
            }
        }
        viewState.updateItems(searchProfiles)
    }

    /**
     * This runs once per presenter, so the initial load and all subscriptions are set up a single
     * time, not on each view re-attach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updateParticipants()
        subscribeParticipantsList()
        subscribeUpdateContacts()
        subscribeOnNewFullChat()
    }

    fun updateParticipants() {
        viewState.showUpdateProgress(true)
        RxUtil.unsubscribe(getProfileListDisposable)
        // Disposing the previous load means only the newest response replaces profiles.
        getProfileListDisposable = dataManager.getAndUpdateChatParticipants(chatUI.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showUpdateProgress(false)
                    profiles.clear()
                    profiles.addAll(it)
                    // The current filter is reapplied to the fresh data, so the search results
                    // stay consistent with the query.
                    if (searchMode) {
                        searchUser(searchText)
                    } else {
                        viewState.updateItems(profiles)
                    }
                }, {
                    viewState.showUpdateProgress(false)
                    // The message is built from the throwable, with the localized generic error as
                    // a fallback.
                    viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    fun deleteParticipant(participantUI: ParticipantUI) {
        viewState.showProgress(true, "")
        RxUtil.unsubscribe(deleteParticipantDisposable)
        deleteParticipantDisposable = dataManager.deleteParticipant(chatUI.id, participantUI.userUI.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // This presenter also listens for UpdateContactsEvent, so this post also triggers
                // a full reload through updateParticipants.
                rxEventBus.post(UpdateContactsEvent())
                viewState.showProgress(false, "")
                // The entry is removed by equality from both lists, so the view updates right
                // away, before the reload arrives.
                profiles.remove(participantUI)
                searchProfiles.remove(participantUI)
                if (searchMode) {
                    viewState.updateItems(searchProfiles)
                } else {
                    viewState.updateItems(profiles)
                }
            }, {
                viewState.showProgress(false, "")
                viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
            })
    }

    fun assignToAdmin(participantUI: ParticipantUI) {
        viewState.showProgress(true, "")
        RxUtil.unsubscribe(assignToAdminDisposable)
        // The participant's id is the only non-null value passed to editGroupChatInfo.
        assignToAdminDisposable = dataManager.editGroupChatInfo(chatUI.id, null, null,
            participantUI.userUI.id, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Local lists are not changed here; the refresh comes from the reload that the
                // posted event triggers.
                rxEventBus.post(UpdateContactsEvent())
                viewState.showProgress(false, "")
            }, {
                viewState.showProgress(false, "")
                viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
            })
    }

    fun getFilterAndOpenAddParticipantFragment() {
        viewState.showProgress(true, "")
        RxUtil.unsubscribe(getProfileTypeDisposable)
        // retry(3) resubscribes after up to three errors, so the request is tried at most four
        // times before the error callback runs.
        getProfileTypeDisposable = dataManager.getProfileFilterForChat(chatUI.id).retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty filter list gets the generic error instead of opening the fragment.
                    if (it.list.isNotEmpty()) {
                        val profileTypes = ArrayList<ProfileType>()
                        profileTypes.addAll(it.list)
                        viewState.openCreateUserFragment(profileTypes)
                    } else {
                        viewState.onToast(LocaleController().getStringInternal("err_error", R.string.err_error))
                    }
                    // Progress is hidden after either branch.
                    viewState.showProgress(false, "")
                }, {
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    /**
     * Every tracked subscription is disposed so that no callback reaches the view state after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(getProfileListDisposable)
        RxUtil.unsubscribe(addParticipantDisposable)
        RxUtil.unsubscribe(deleteParticipantDisposable)
        RxUtil.unsubscribe(updateParticipantDisposable)
        RxUtil.unsubscribe(updateContactsDisposable)
        RxUtil.unsubscribe(getProfileTypeDisposable)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(assignToAdminDisposable)
    }

    private fun subscribeParticipantsList() {
        RxUtil.unsubscribe(updateParticipantDisposable)
        // Each UpdateParticipantEvent causes a full reload from dataManager.
        updateParticipantDisposable = rxEventBus.filteredObservable(UpdateParticipantEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                updateParticipants()
            }
    }

    private fun subscribeUpdateContacts() {
        RxUtil.unsubscribe(updateContactsDisposable)
        // The empty error handler keeps a bus error from reaching RxJava's global handler, though
        // it also ends this subscription.
        updateContactsDisposable = rxEventBus.filteredObservable(UpdateContactsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateParticipants()
            }, {})
    }

    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)
        // Only updates for the current chat's id pass, and a fast producer is buffered rather than
        // failing with a backpressure error.
        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
            .filter { it.id == chatUI.id }
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // chatUI is replaced, so later delete, assign and load calls use the new chat
                // data.
                val oldChat = chatUI
                chatUI = it
                // The list is re-sent only when the creator changed. Chat info is refreshed on
                // every matching update.
                if(oldChat.creatorId != it.creatorId){
                    if (searchMode) {
                        viewState.updateItems(searchProfiles)
                    } else {
                        viewState.updateItems(profiles)
                    }
                }
                viewState.updateChatInfo()
            }, {})
    }
}
