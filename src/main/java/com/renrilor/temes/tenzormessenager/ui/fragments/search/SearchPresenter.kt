/*
 * Each text from the bus resets the shared lists and paging fields in search, which loads local
 * matches and then hands over to searchRemote. onVisibleItem and retryRequest call back into the
 * same path. requestDisposable holds one search request at a time, and chatDisposable holds one
 * chat lookup or join. Every result reaches the view on the main thread.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Searches the text typed in the chat list's toolbar (RxEventBus.searchSubject): first the local
 * chats, then the server's chats page by page; an empty text lists the local chats only.
 */
@InjectViewState
class SearchPresenter(private val supportChats: HashSet<ChatType>?) : MvpPresenter<SearchView>() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var rxEventBus: RxEventBus

    private val localItems = ArrayList<ComplexSearchUI>()
    private val remoteItems = ArrayList<ComplexSearchUI>()
    private var searchText = ""
    private var remoteOffset = 0
    private var remoteEnd = true
    /** Repeats the request that failed last; null when none did. */
    private var retry: (() -> Unit)? = null

    private var searchDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null
    private var chatDisposable: Disposable? = null

    init {
        // Injection has to run before the bus is read: rxEventBus is lateinit, and reading it
        // while unset throws. The !! throws if no application component is set.
        App.applicationComponent!!.inject(this)
        // distinctUntilChanged skips a repeat of the same text, so a finished search is not
        // restarted. An error from the bus ends this subscription silently.
        searchDisposable = rxEventBus.searchSubject
            .map { it.searchText }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ search(it) }, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(searchDisposable)
        RxUtil.unsubscribe(requestDisposable)
        RxUtil.unsubscribe(chatDisposable)
    }

    private fun search(text: String) {
        searchText = text
        localItems.clear()
        remoteItems.clear()
        remoteOffset = 0
        // An empty text marks the server side as done, so only local chats are listed and
        // onVisibleItem never loads more pages.
        remoteEnd = text.isEmpty()
        // start disposes the request made for the previous text, so a late reply for old text
        // cannot add to the lists that were just cleared.
        start()
        requestDisposable = dataManager.searchLocalEntities(text, supportChats)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                localItems.addAll(it)
                if (remoteEnd) finish() else searchRemote()
            }, { fail { search(text) } })
    }

    private fun searchRemote() {
        start()
        requestDisposable = dataManager.searchRemoteChat(searchText, supportChats, LIMIT, remoteOffset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                remoteOffset += list.size
                // A page shorter than LIMIT ends paging. With LIMIT 20, pages of 20 and then 7
                // move the offset to 20 and then 27, and paging stops. The offset counts the raw
                // page, duplicates included.
                remoteEnd = list.size < LIMIT
                // A chat already found locally or on an earlier page is listed once.
                val ids = items.mapNotNull { it.chat?.id ?: it.chatRemote?.id }.toHashSet()
                // ids.add returns false once an id is already in the set, so repeats inside a
                // single page are dropped too.
                remoteItems.addAll(list.filter { it.chatRemote != null && ids.add(it.chatRemote.id) })
                finish()
            }, { fail { searchRemote() } })
    }

    /**
     * Builds a new concatenated list on every read, with local items first.
     */
    private val items get() = localItems + remoteItems

    private fun start() {
        RxUtil.unsubscribe(requestDisposable)
        retry = null
        viewState.showBlankText(false, null, null)
        viewState.showRefreshing(true)
    }

    private fun finish() {
        viewState.showRefreshing(false)
        viewState.updateSearchChats(items)
        if (items.isEmpty())
            viewState.showBlankText(true, LocaleController().getStringInternal("text_nothing_found", R.string.text_nothing_found), null)
    }

    private fun fail(retry: () -> Unit) {
        this.retry = retry
        viewState.showRefreshing(false)
        // joinChat also fails through here, so its progress dialog is closed as well.
        viewState.showProgressDialog(false, null)
        viewState.showBlankText(true, null, LocaleController().getStringInternal("err_error", R.string.err_error))
    }

    /** The next server page, once the list is shown down to its last rows. */
    fun onVisibleItem(position: Int) {
        // A new page loads only when all of these hold: more pages remain, nothing is waiting for
        // a retry, the last request's disposable is null or disposed, and position is within the
        // last five rows. For example, with 20 items the next page starts from position 15.
        if (!remoteEnd && retry == null && requestDisposable?.isDisposed != false && position >= items.size - 5)
            searchRemote()
    }

    fun retryRequest() {
        retry?.invoke()
    }

    /** A chat the user takes part in opens; any other is offered to join. */
    fun getChat(item: ComplexSearchUI) {
        item.chat?.let {
            viewState.openChat(it)
            return
        }
        val remote = item.chatRemote ?: return
        RxUtil.unsubscribe(chatDisposable)
        // The filter turns an inactive chat, or one without active participation, into an empty
        // completion. That completion leads to the join dialog, just as an error does.
        chatDisposable = dataManager.getFullChatFromDB(remote.id)
            .filter { it.active && it.activeParticipant }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.openChat(it) }, { viewState.showJoinDialog(item) }, { viewState.showJoinDialog(item) })
    }

    fun joinChat(chatId: String) {
        RxUtil.unsubscribe(chatDisposable)
        viewState.showProgressDialog(true, LocaleController().getStringInternal("text_processing", R.string.text_processing))
        chatDisposable = dataManager.joinChat(chatId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showProgressDialog(false, null)
                viewState.openChat(it)
            }, { fail { joinChat(chatId) } })
    }

    companion object {
        private const val LIMIT = 20
    }
}
