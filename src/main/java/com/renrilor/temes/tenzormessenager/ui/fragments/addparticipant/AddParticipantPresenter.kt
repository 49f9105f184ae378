/*
 * Drives the add-participant screen: it loads every candidate profile for the chat page by page,
 * filters them by search text, tracks the picked users and adds them to the chat one request at a
 * time. Construction builds the type filter from the given types, with an ALL entry at position 0
 * meaning no filter, and onFirstViewAttach starts the first load. Loaded users live in profiles
 * and search hits in searchProfiles, and updateUsers shows whichever list searchMode selects. When
 * addOnlyDriver is set, one tap submits that user at once instead of toggling a selection.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateParticipantEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class AddParticipantPresenter(
        val chatUI: ChatUI,
        val profileTypeList: ArrayList<ProfileType>,
        val addOnlyDriver: Boolean,
        val enableSkip: Boolean): MvpPresenter<AddParticipantView>() {

    companion object {
        /**
         * Page size for each profile request, and the size that getUsersRecursively compares each
         * page against to decide when to stop.
         */
        const val COUNT_PROFILE_OFFSET = 100
    }

    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var rxEventBus: RxEventBus
    @Inject lateinit var app: Application

    internal val profiles = ArrayList<UserUI>()
    internal val searchProfiles = ArrayList<UserUI>()

    /**
     * Users picked for adding; addSelectedParticipants removes each one as its own add request
     * completes.
     */
    val selectedSet = hashSetOf<UserUI>()
    /**
     * Position 0 always holds ALL with its display name, followed by the constructor's types in
     * their given order; selectedPosition indexes into this list.
     */
    val profileTypes = arrayListOf<Pair<ProfileType, String>>()
    var currentProfileType: ProfileType? = null
    private var getProfileListDisposable: Disposable? = null
    private var addParticipantDisposable: Disposable? = null
    /**
     * Set after the first successful load; from then on skipItems no longer starts loads.
     */
    private var endRequest = false

    var searchMode: Boolean = false
        set(value) {
            // Repeated assignments of the same value do nothing, so the view is not told again.
            if (field == value) return

            field = value
            if (!field) {
                searchProfiles.clear()
                updateUsers()
            }

            viewState.enableSearchMode(field)
        }

    var selectedPosition: Int = 0
        set(value) {
            // Position 0 (ALL) maps to a null type, which getProfileList reads as every passed
            // type; position 2 picks the second type passed to the constructor.
            currentProfileType = if (value == 0) {null} else {profileTypes[value].first}
            field = value
        }

    init {
        // Fills the injected fields before any method can use dataManager, rxEventBus or app.
        App.applicationComponent!!.inject(this)

        profileTypes.add(Pair(ProfileType.ALL, UIModelMapper.profileName(ProfileType.ALL)))
        profileTypeList.forEach {
            profileTypes.add(Pair(it, UIModelMapper.profileName(it)))
        }

        if (addOnlyDriver) {
            currentProfileType = ProfileType.DRIVER
        }

        // Without addOnlyDriver the type is null, so nothing matches and the position stays 0;
        // with it, DRIVER's position is selected only if DRIVER was passed in.
        val index = profileTypes.indexOfFirst { it.first == currentProfileType }
        if (index != -1) {
            selectedPosition = index
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getProfileList()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(getProfileListDisposable)
        RxUtil.unsubscribe(addParticipantDisposable)
    }

    fun searchUser(text: String) {
        // Empty text makes every loaded profile a search hit.
        if (text.isEmpty()) {
            searchProfiles.clear()
            searchProfiles.addAll(profiles)
            updateUsers()
            return
        }
        searchProfiles.clear()
        profiles.forEach {
            val phone = it.phone
            val name = it.name.orEmpty()
            // A case-insensitive substring match on the phone or the name; a null name is treated
            // as empty and never matches non-empty text.
            if (phone.toLowerCase().contains(text.toLowerCase())
                    || name.toLowerCase().contains(text.toLowerCase())) {
                searchProfiles.add(it)
            }
        }
        updateUsers()
    }

    fun clearList() {
        // Cancels any running load so that its results cannot refill the cleared list.
        RxUtil.unsubscribe(getProfileListDisposable)
        selectedSet.clear()
        profiles.clear()
        updateUsers()
    }

    fun getProfileList(update: Boolean = false) {
        viewState.showUpdateProgress(true)
        // Only one load runs at a time; starting a new one cancels the previous one.
        RxUtil.unsubscribe(getProfileListDisposable)
        val typeList = arrayListOf<ProfileType>()
        if (currentProfileType == null) {
            typeList.addAll(profileTypeList)
        } else {
            typeList.add(currentProfileType!!)
        }

        getProfileListDisposable = getUsersRecursively(typeList, COUNT_PROFILE_OFFSET, 0, 999999, arrayListOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showUpdateProgress(false)
                    endRequest = true

                    // With update the new result replaces the list and drops the selection;
                    // otherwise the result is appended.
                    if (update) {profiles.clear()}

                    if (update && !selectedSet.isEmpty()) {
                        selectedSet.clear()
                    }

                    viewState.updateFABState()
                    profiles.addAll(it)
                    updateUsers()
                }, {
                    viewState.showUpdateProgress(false)
                    viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    fun skipItems(visiblePos: Int) {
        val size = profiles.size
        // Loads again once the visible position is within 10 items of the end: with 100 profiles,
        // position 90 triggers a load and 89 does not.
        if (!endRequest && size - visiblePos <= 10) {
            getProfileList()
        }
    }

    fun addParticipant(userUI: UserUI) {
        if (!addOnlyDriver) {
            // Toggles the user's checked state and keeps selectedSet in step with it.
            userUI.checked = !userUI.checked

            if (userUI.checked) {
                selectedSet.add(userUI)
            } else {
                selectedSet.remove(userUI)
            }
            viewState.updateFABState()

        } else {
            // In addOnlyDriver mode the tapped user replaces any selection and is submitted at
            // once.
            selectedSet.clear()
            selectedSet.add(userUI)

            addSelectedParticipants()
        }
    }

    fun addSelectedParticipants() {
        viewState.showProgress(true, "")

        // One Completable per selected user; no request starts until concat subscribes.
        val completableList = object : ArrayList<Completable>() {
            init {
                selectedSet.forEach {user ->
                    add(dataManager.addParticipant(chatUI.id, user.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete {
                        // Removing the user only after its own request succeeds leaves the users
                        // that were not added in the lists.
                        selectedSet.remove(user)
                        profiles.remove(user)
                        searchProfiles.remove(user)
                    })
                }
            }
        }

        RxUtil.unsubscribe(addParticipantDisposable)
        // Concat runs the requests one after another and stops at the first error, so users added
        // before it are already gone while the failed user and later ones stay selected.
        addParticipantDisposable = Completable.concat(completableList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Tells other subscribers that the chat's participants changed, then opens the
                    // chat info screen.
                    rxEventBus.post(UpdateParticipantEvent())
                    viewState.showProgress(false, "")
                    viewState.openChatInfo()
                    updateUsers()
                }, {
                    updateUsers()
                    viewState.showProgress(false, "")
                    viewState.onToast(ChatUtils.buildErr(app, it, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    // Loads pages of `limit` users until a page comes back short or `maxUsers` is reached
    private fun getUsersRecursively(profileTypeList: ArrayList<ProfileType>, limit: Int, offset: Int,
                                    maxUsers: Int, userList: ArrayList<UserUI>): Single<List<UserUI>> {
        return dataManager.getPossibleProfileListForChat(chatUI.id, profileTypeList, null, limit, offset)
                .flatMap {
                    userList.addAll(it)
                    // A short page ends the recursion: with limit 100, pages of 100, 100 and 37
                    // give 237 users after three requests, at offsets 0, 100 and 200.
                    if (it.size < limit || userList.size >= maxUsers) {
                        Single.just(userList)
                    } else {
                        getUsersRecursively(
                                profileTypeList,
                                limit,
                                offset + it.size,
                                maxUsers,
                                userList
                        )
                    }
                }
    }

    private fun updateUsers() {
        // Shows the search hits while search mode is on, otherwise all loaded profiles.
        if (searchMode) {
            viewState.updateItems(searchProfiles)
        } else {
            viewState.updateItems(profiles)
        }
    }
}
