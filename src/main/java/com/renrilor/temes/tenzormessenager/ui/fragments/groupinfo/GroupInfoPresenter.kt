/*
 * Drives the info screen for one chat by building a list of setting rows followed by participant
 * rows and pushing it to the Moxy view state. Toggles (mute, private, story), renaming, avatar
 * changes, participant removal and leaving the chat each call DataManager on the io scheduler and
 * apply the result on the main thread. Each request keeps its Disposable in its own field, and
 * onDestroy disposes all of them. The methods share state through chat, itemList and itemsMap. The
 * leading rows of itemList come from prepareStaticFields, and the rest are the participant items
 * held in itemsMap. A bus event or a call to updateParticipant reloads the chat and then its
 * participants, which replaces the whole list.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import android.content.res.Resources
import android.util.Log
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.rxbus.events.UpdateParticipantEvent
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@InjectViewState
class GroupInfoPresenter(chat: ChatUI) : MvpPresenter<GroupInfoView>() {

    /**
     * A new request replaces the Disposable in these fields. The mute, private and story fields
     * are also checked so that a toggle is dropped while the previous request is still running.
     */
    private var onMuteChatDisposable: Disposable? = null
    private var onPrivateChatDisposable: Disposable? = null
    private var onStoryChatDisposable: Disposable? = null
    private var getAndUpdateChatParticipants: Disposable? = null
    private var editChatInfoDisposable: Disposable? = null
    /**
     * Holds the url of a newly chosen photo, set by updPhoto. editGroupChatInfo sends it only when
     * it differs from chat.avatarUrl.
     */
    private var avatarUrl: String? = null
    private var successUpdateChatInfo: Boolean = false
    /**
     * Starts as the constructor value and is replaced by server results from updateChatInfo,
     * editGroupChatInfo and the full-chat stream.
     */
    var chat: ChatUI = chat
    /**
     * Holds participant rows keyed by user id, so a repeated id replaces the earlier row in the
     * map. showUserProfile and deleteParticipant look rows up here.
     */
    private val itemsMap = HashMap<String, BaseChatAdapterItem<String>>()
    /**
     * Holds the list handed to the view: static rows first, then participant rows. Index 0 is the
     * notifications row and, for a group, index 1 is the private row. muteChat and updateChatInfo
     * rely on these positions when they replace a row.
     */
    private val itemList = mutableListOf<BaseChatAdapterItem<String>>()
    private var getChatAndUpdateInfo: Disposable? = null
    /**
     * When false, the name is shown read-only. changeEditMode turns it on, and a successful save
     * turns it off.
     */
    private var editModeEnable: Boolean = false
    private val previousChatName: String
    private var successAddParticipants = false
    private var deleteParticipantDisposable: Disposable? = null
    private var deleteAndExitDisposable: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var updateParticipants: Disposable? = null
    private var onAdminOfChatDisposable: Disposable? = null
    private var baseItemsCount: Int = 0
    private val participants = mutableListOf<ParticipantUI>()
    /**
     * True while the avatar viewer is open. showImageViewer sets it and hideImageViewer clears it.
     */
    var showPreview: Boolean = false


    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Injection runs first so that resources and the other lateinit fields are set before any view
     * callback uses them.
     */
    init {
        App.applicationComponent!!.inject(this)
        previousChatName = chat.name ?: ""
    }

    /**
     * Codes placed in the SettingUI of each static row so the rows can be told apart.
     */
    companion object {
        const val TYPE_NOTIFICATIONS = 0
        const val TYPE_INVITE = 1
        const val TYPE_STORY = 2
        const val TYPE_RECEND_SMS = 3
        const val TYPE_ADD_MEMBERS = 4
    }

    /**
     * Runs once per presenter. The static rows are sent before any participants are known, and
     * then the full-chat stream and the participant-update bus are subscribed. Participants are
     * loaded later, by updateParticipant or an UpdateParticipantEvent.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.firstAttach()
        itemList.clear()
        // Records how many static rows lead the list, for example 3 for a private group
        // (notifications, private, add members).
        val staticItems = prepareStaticFields()
        baseItemsCount = staticItems.size
        itemList.addAll(staticItems)
        viewState.updateItems(itemList, chat.private)
        subscribeOnNewFullChat()
        setGroupName()
        updateParticipantsList()
        viewState.getChat(chat)
    }

    /**
     * Runs on every attach, so admin mode, header info and the non-editing name state are sent
     * again each time the view attaches.
     */
    override fun attachView(view: GroupInfoView?) {
        super.attachView(view)
        // Group chats (private or not), channels and news chats enable admin mode, and every other
        // chat type disables it.
        if (chat.type.value == ChatType.GROUP.value && chat.private)
            viewState.setAdminMode(true)
        else if (chat.type.value == ChatType.GROUP.value)
            viewState.setAdminMode(true)
        else if (chat.type.value == ChatType.CHANNEL.value)
            viewState.setAdminMode(true)
        else if (chat.type.value == ChatType.NEWS.value)
            viewState.setAdminMode(true)
        else viewState.setAdminMode(false)

        setGroupInfo()


        viewState.onEditName(false, chat.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(getChatAndUpdateInfo)
        RxUtil.unsubscribe(onMuteChatDisposable)
        RxUtil.unsubscribe(onPrivateChatDisposable)
        RxUtil.unsubscribe(onStoryChatDisposable)
        RxUtil.unsubscribe(getAndUpdateChatParticipants)
        RxUtil.unsubscribe(editChatInfoDisposable)
        RxUtil.unsubscribe(deleteParticipantDisposable)
        RxUtil.unsubscribe(deleteAndExitDisposable)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(onAdminOfChatDisposable)
        RxUtil.unsubscribe(updateParticipants)
    }


    fun onPhotoSelected(path: String) {
        viewState.onPhotoSelected(true, path)
    }

    fun getInfoChat(): ChatUI {
        return chat
    }

    /**
     * For an avatar "img/5/", the preview gets the thumbnail "img/5/tmb/" and the plain avatar url
     * in its other two url fields. With no avatar, the viewer is told to hide.
     */
    fun showImageViewer() {
        val avatarUrl = chat.avatarUrl
        showPreview = true
        avatarUrl?.let {
            val preview = PreviewUI(
                avatarUrl + "tmb/",
                avatarUrl,
                avatarUrl,
                chat.name,
                R.drawable.ic_group_chat
            )
            viewState.showImageViewer(true, preview)
        } ?: kotlin.run {
            viewState.showImageViewer(false, null)
        }
    }

    fun hideImageViewer() {
        showPreview = false
        viewState.showImageViewer(false, null)
    }

    fun cancelPhotoSelected() {
        viewState.onPhotoSelected(false, "")
    }

    /**
     * mute is the new muted state, and the server call is given its inverse. While the previous
     * Disposable is not disposed, the method returns without making a new request.
     */
    fun muteChat(mute: Boolean) {
        if (onMuteChatDisposable != null) {
            if (!onMuteChatDisposable!!.isDisposed) return
        }

        onMuteChatDisposable = dataManager.muteAndNotifyChat(chat.id, !mute)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                chat.mute = !mute
                // Only row 0 is rebuilt, because the notifications row is always the first row
                // prepareStaticFields adds.
                val newItem = prepareStaticFields()[0]
                itemList[0] = newItem
                viewState.notifyItem(0, newItem)
            }, {
                viewState.onError(resources.getString(R.string.err_error))
            })
    }

    /**
     * Privacy changes which static rows exist and whether participants can be deleted, so on
     * success the whole list is rebuilt.
     */
    fun invite(invite: Boolean) {
        if (onPrivateChatDisposable != null) {
            if (!onPrivateChatDisposable!!.isDisposed) return
        }

        onPrivateChatDisposable = dataManager.privateAndNotifyChat(chat.id, invite)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                chat.private = invite
                rebuildPrivateDependentRows()
            }, {
                viewState.onError(resources.getString(R.string.err_error))
            })
    }

    fun story(story: Boolean) {
        if (onStoryChatDisposable != null) {
            if (!onStoryChatDisposable!!.isDisposed) return
        }

        onStoryChatDisposable = dataManager.storyAndNotifyChat(chat.id, story)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                chat.story = story
                // The static rows differ by chat type and privacy, so they are rebuilt rather
                // than one replaced at a fixed index.
                rebuildPrivateDependentRows()
            }, {
                viewState.onError(resources.getString(R.string.err_error))
            })
    }


    /**
     * Only ids present in itemsMap trigger anything. The signed-in user's own id opens the
     * settings screen instead of a profile.
     */
    fun showUserProfile(userId: String) {
        itemsMap[userId]?.let {
            if (userId.equals(globalSetting.profileId)) {
                viewState.goSettingProfile()
            } else {
                viewState.goToUserProfile((it.item as ParticipantUI).userUI)
            }
        }
    }

    fun showChoicePhotos(show: Boolean) {
        viewState.showChoicePhotos(show)
    }

    /**
     * The first call enters edit mode. A call made while editing saves the name and avatar, and
     * edit mode stays on if the save fails.
     */
    fun changeEditMode(name: String) {
        if (!editModeEnable) {
            editModeEnable = !editModeEnable
            viewState.setEditMode(editModeEnable)
        } else editGroupChatInfo(name)
    }


    /**
     * Any earlier subscription is disposed first, so only one bus listener exists. Events are
     * handled on the main thread.
     */
    private fun updateParticipantsList() {
        RxUtil.unsubscribe(updateParticipants)
        updateParticipants = rxEventBus.filteredObservable(UpdateParticipantEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                updateParticipant()
            }
    }

    /**
     * Each emitted list is held for 300 ms before it is applied. On success the list is rebuilt
     * from scratch: fresh static rows, then one row per participant, with rows marked deletable
     * only in a private group.
     */
    private fun getAndUpdateChatParticipants() {
        viewState.showProgressUpdatePacricipants(true)
        RxUtil.unsubscribe(getAndUpdateChatParticipants)
        getAndUpdateChatParticipants =
            dataManager.getAndUpdateChatParticipants(chat.id)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ users ->
                    itemsMap.clear()
                    itemList.clear()
                    itemList.addAll(prepareStaticFields())
                    successAddParticipants = true
                    participants.clear()
                    for (user in users) {
                        val userUI = user.userUI
                        if (chat.private && chat.type.value == ChatType.GROUP.value) {
                            userUI.deletable = true
                        }
                        participants.add(user)
                        itemsMap.put(
                            userUI.id, BaseChatAdapterItem(
                                user,
                                resources.getInteger(R.integer.group_info_profile), userUI.id
                            )
                        )
                    }

                    // Participant rows follow the HashMap order of itemsMap, not the order in
                    // which users arrived.
                    itemList.addAll(itemsMap.values)
                    viewState.updateItems(itemList, chat.private)
                    viewState.showProgressUpdatePacricipants(false)

                }, {
                    viewState.onError(resources.getString(R.string.err_error))
                    viewState.showProgressUpdatePacricipants(false)
                })
    }

    /**
     * The reload goes through updateChatInfo so that the static rows reflect the latest chat
     * before the participant list replaces them.
     */
    fun updateParticipant() {
        updateChatInfo()
    }

    fun updPhoto(url: String) {
        avatarUrl = url
        viewState.updPhoto(url)
    }

    /**
     * Only asks the view to confirm; deleteParticipant performs the removal.
     */
    fun requestDeleteParticipant(id: String) {
        viewState.onShowDeleteParticipantDialog(true, id)
    }

    /**
     * Local rows change only after the server call succeeds. An id that is not in itemsMap leaves
     * the list unchanged, but the view is still updated and the event is still posted.
     */
    fun deleteParticipant(id: String) {
        viewState.onProgress(true, resources.getString(R.string.text_in_progress))
        RxUtil.unsubscribe(deleteParticipantDisposable)
        deleteParticipantDisposable =
            dataManager.deleteParticipant(chat.id, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({
                    viewState.onProgress(false, null)
                    val deletedParticipant = itemsMap.remove(id)
                    deletedParticipant?.let {
                        itemList.remove(it)
                        setGroupInfo()
                    }
                    viewState.updateItems(itemList, chat.private)
                    // The subscription made in updateParticipantsList listens for this event type,
                    // so the chat and its participants are then reloaded.
                    rxEventBus.post(UpdateParticipantEvent())
                }, {
                    viewState.onError(resources.getString(R.string.err_error))
                    viewState.onProgress(false, null)
                })
    }

    fun cancelDeleteParticipant(id: String) {
        viewState.onShowDeleteParticipantDialog(false, id)
    }


    /**
     * Channels hand off to showDelete, and a DRIVER profile may not leave a news chat. Every other
     * case deletes the chat on the server and then leaves the screen.
     */
    fun exitAndDeleteChat() {
        if (chat.type.value == ChatType.CHANNEL.value) {
            viewState.showDelete()
            return
        }

        if (globalSetting.profileType.equals(ProfileType.DRIVER.value)
            && chat.type.value == ChatType.NEWS.value
        ) {
            viewState.showErrorExitNewsChannel()
            return
        }

        viewState.onProgress(true, resources.getString(R.string.text_in_progress))
        RxUtil.unsubscribe(deleteAndExitDisposable)
        deleteAndExitDisposable = dataManager.deleteChat(chat.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                viewState.onProgress(false, null)
                viewState.exitFromChat()
            }, {
                viewState.onError(resources.getString(R.string.err_error))
                viewState.onProgress(false, null)
            })
    }

    /**
     * Adds a row locally with no server call. Deletability follows the same private-group rule
     * used for the loaded list.
     */
    fun addParticipant(participant: ParticipantUI) {
        val userUI = participant.userUI
        if (chat.private && chat.type.value == ChatType.GROUP.value) {
            userUI.deletable = true
        }
        val item = BaseChatAdapterItem<String>(
            participant,
            resources.getInteger(R.integer.group_info_profile), userUI.id
        )
        itemsMap.put(userUI.id, item)
        itemList.add(item)
        setGroupInfo()
        viewState.updateItems(itemList, chat.private)
    }

    fun showAddMembersView() {
        viewState.showAddMembersView(chat)
    }

    /**
     * The map step stores the fetched chat on the io thread. The main-thread callback then
     * rebuilds row 0 and, for groups, row 1. Participants are loaded next whether the chat fetch
     * succeeds or fails.
     */
    private fun updateChatInfo() {
        RxUtil.unsubscribe(getChatAndUpdateInfo)
        getChatAndUpdateInfo = dataManager.getAndUpdateChatInfo(chat.id)
            .map {
                chat = it
                return@map chat
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                successUpdateChatInfo = true
                run {
                    // Each prepareStaticFields call builds the full static row list from the new
                    // chat, and one row is taken from it.
                    val newItem = prepareStaticFields()[0]
                    itemList[0] = newItem
                    viewState.notifyItem(0, newItem)
                    if (chat.type.value == ChatType.GROUP.value) {
                        val newInvite = prepareStaticFields()[1]
                        itemList[1] = newInvite
                        viewState.notifyItem(1, newInvite)
                    }
                }
                setGroupInfo()
                getAndUpdateChatParticipants()
            }, {
                getAndUpdateChatParticipants()
            })
    }


    /**
     * Builds rows by chat type. Every chat gets notifications, a group adds private, a channel
     * seen by a COLUMNED profile adds resend-SMS, and a private group adds add-members. A private
     * group therefore yields 3 rows, a public group 2 and a news chat 1.
     */
    private fun prepareStaticFields(): List<BaseChatAdapterItem<String>> {

        val list = mutableListOf<BaseChatAdapterItem<String>>()

        // The switch shows notifications as on, so its state is the inverse of chat.mute.
        val uiSettingMute = SettingUI(
            TYPE_NOTIFICATIONS,
            resources.getString(R.string.text_notifications),
            true, !chat.mute, ""
        )
        val muteItem = BaseChatAdapterItem<String>(
            uiSettingMute,
            resources.getInteger(R.integer.group_info_notification), "a"
        )
        list.add(muteItem)

        if (chat.type.value == ChatType.GROUP.value) {
            val uiSettingInvite = SettingUI(
                TYPE_INVITE,
                resources.getString(R.string.text_private),
                true, chat.private, ""
            )
            val inviteItem = BaseChatAdapterItem<String>(
                uiSettingInvite,
                resources.getInteger(R.integer.group_info_notification), "a"
            )
            list.add(inviteItem)
        }

        if (chat.type.value == ChatType.CHANNEL.value
            && globalSetting.profileType == ProfileType.COLUMNED.value
        ) {
            val uiSettingRecendSms = SettingUI(
                TYPE_RECEND_SMS,
                resources.getString(R.string.text_recend_sms),
                false, false, ""
            )
            val recendSmsItem = BaseChatAdapterItem<String>(
                uiSettingRecendSms,
                resources.getInteger(R.integer.group_info_recend_sms), "b"
            )
            list.add(recendSmsItem)
        }

        if (chat.type.value == ChatType.GROUP.value && chat.private) {
            val uiAddMember = SettingUI(
                TYPE_ADD_MEMBERS,
                resources.getString(R.string.text_add_members),
                false, false, ""
            )
            val addMemberItem = BaseChatAdapterItem<String>(
                uiAddMember,
                resources.getInteger(R.integer.group_info_add_member), "c"
            )
            list.add(addMemberItem)
        }

        return list
    }

    private fun setGroupInfo() {
        val groupName = chat.name
        // The third argument is 0 in this call.
        viewState.setGroupInfo(chat.avatarUrl, chat.type, 0)
    }

    private fun setGroupName() {
        val groupName = chat.name
        viewState.setChatName(groupName ?: "")
    }

    /**
     * Sets deletable on every existing participant, then rebuilds the list from fresh static rows
     * plus the current participant rows without a server call.
     */
    private fun rebuildPrivateDependentRows() {
        val deletable = chat.private && chat.type.value == ChatType.GROUP.value
        for (entry in itemsMap.values) {
            (entry.item as ParticipantUI).userUI.deletable = deletable
        }
        itemList.clear()
        itemList.addAll(prepareStaticFields())
        itemList.addAll(itemsMap.values)
        viewState.updateItems(itemList, chat.private)
    }

    private fun editGroupChatInfo(chatName: String) {
        // Fields that did not change are sent as null. If the current chat name is "Team", typing
        // "Team" sends no name, and typing "" is rejected. The name is compared with the current
        // chat, which is replaced after a save.
        val name = if (chatName.contentEquals(chat.name ?: "")) null else chatName
        // When avatarUrl is null, avatar is also null, so no avatar is sent unless a photo was
        // picked.
        val avatar = if (!avatarUrl.equals(chat.avatarUrl)) avatarUrl else null
        if (name != null && name.isEmpty()) {
            viewState.showErrorName()
            return
        }

        viewState.onProgress(true, resources.getString(R.string.msg_update_group_chat))
        RxUtil.unsubscribe(editChatInfoDisposable)
        // The last two arguments are always null here.
        editChatInfoDisposable =
            dataManager.editGroupChatInfo(chat.id, avatar, name, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({
                    // On success, chat is replaced with the server's copy and edit mode is turned
                    // off.
                    chat = it
                    viewState.onProgress(false, null)
                    editModeEnable = !editModeEnable
                    viewState.setEditMode(editModeEnable)
                }, {
                    viewState.onError(resources.getString(R.string.err_error))
                    viewState.onProgress(false, null)
                })
    }


    /**
     * The filter reads chat.id at each emission, so it still matches after chat is replaced.
     * Updates are buffered until they are handled on the main thread, and an error is only logged
     * and ends this subscription.
     */
    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)
        onNewFullChatDisposable = dataManager.subscribeOnNewFullChat()
            .filter {
                it.id.equals(chat.id)
            }
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                val oldValue = chat.private
                chat = it

                // Participant rows and static rows are rebuilt only when the private flag flips.
                if (it.private != oldValue) {
                    rebuildPrivateDependentRows()
                    // The view is told to refresh chat info only together with the row rebuild.
                    viewState.updateChatInfo()
                }

            }, {

                Log.e("CCC", "onNewChat error: ${it.message}")
            })
    }


}
