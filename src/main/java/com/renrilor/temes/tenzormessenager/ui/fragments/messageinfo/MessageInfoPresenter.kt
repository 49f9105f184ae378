/*
 * Loads the MessageViews entries for one message, identified by chat id and local id, page by page
 * into messageViews, with an optional name or phone filter kept in searchProfiles. Loading starts
 * on first view attach and again on each getMessageViews call; pages are fetched on the io
 * scheduler and delivered on the main thread. While search mode is on, each new result is
 * refiltered with the stored searchText; turning search off clears the filter and shows the full
 * list. Dependencies are injected in init, so App.applicationComponent must exist before
 * construction.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageViews
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class MessageInfoPresenter(val chatUI: ChatUI, val localId: Long) : MvpPresenter<MessageInfoView>() {

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var dataManager: DataManager

    private var getMessageViewsDisposable: Disposable? = null

    private var searchMode: Boolean = false
    private var searchText = ""

    private val messageViews = ArrayList<MessageViews>()
    private val searchProfiles = ArrayList<MessageViews>()

    init {
        // Runs before any method can touch app or dataManager.
        App.applicationComponent!!.inject(this)
    }

    fun getSearchMode(): Boolean = searchMode

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        getMessageViews()
    }

    override fun onDestroy() {
        getMessageViewsDisposable?.dispose()
        super.onDestroy()
    }

    fun setSearchMode(on: Boolean) {
        // Repeated calls with the same value do nothing, so the view is not told twice.
        if (searchMode == on) return
        searchMode = on

        // Leaving search drops the query so a later reload shows the full list.
        if (!searchMode) {
            searchText = ""
            searchProfiles.clear()
            viewState.updateItems(messageViews)
        }

        viewState.enableSearchMode(searchMode)
    }

    fun searchUser(text: String) {
        searchText = text
        // An empty query copies the whole list, so searchProfiles always holds what the view
        // shows.
        if (text.isEmpty()) {
            searchProfiles.clear()
            searchProfiles.addAll(messageViews)
            viewState.updateItems(searchProfiles)
        } else {
            searchProfiles.clear()
            for (profile in messageViews) {
                val phone = profile.user.phone

                // Case-insensitive substring match on name or phone; a null name counts as empty,
                // so such users match only by phone.
                if ((profile.user.name ?: "").toLowerCase().contains(text.toLowerCase()) || phone.toLowerCase().contains(text.toLowerCase())) {
                    searchProfiles.add(profile)
                }
            }
            viewState.updateItems(searchProfiles)
        }
    }

    fun getMessageViews() {
        viewState.showUpdateProgress(true)
        // Dropping the earlier subscription keeps an older, slower load from overwriting a newer
        // one.
        getMessageViewsDisposable?.dispose()
        // Pages of 100 starting at offset 0, stopping at 10000 items; a fresh list is passed on
        // each call so reloads do not append to old results.
        getMessageViewsDisposable = getMessageViewsRecursively(chatUI.id, localId, 100, 0, 10000, ArrayList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result: List<MessageViews> ->
                messageViews.clear()
                messageViews.addAll(result)
                // Reapplies the active query to the new data so the filtered view stays
                // consistent.
                if (searchMode) {
                    searchUser(searchText)
                } else {
                    viewState.updateItems(messageViews)
                }
                viewState.showUpdateProgress(false)
            }, Consumer { t: Throwable ->
                viewState.showUpdateProgress(false)
                // On failure messageViews keeps its previous contents.
                viewState.onToast(ChatUtils.buildErr(app, t, LocaleController().getStringInternal("err_error", R.string.err_error)))
            })
    }

    // Loads pages of views until a page comes back short or maxCount items are collected
    private fun getMessageViewsRecursively(chatId: String, localId: Long, limit: Int, skip: Int, maxCount: Int, messageViewList: ArrayList<MessageViews>): Single<List<MessageViews>> {
        // Example: pages of 100, 100 and 37 give requests with skip 0, 100 and 200, and the third
        // page stops the recursion with 237 items. With full pages, the 100th page brings the size
        // to 10000 and ends it.
        return dataManager.getMessageViews(chatId, localId, skip, limit).flatMap { it ->
            messageViewList.addAll(it.list)

            if (it.list.size < limit || messageViewList.size >= maxCount) {
                Single.just(messageViewList)
            } else {
                getMessageViewsRecursively(chatId, localId, limit, skip + it.list.size, maxCount, messageViewList)
            }
        }
    }
}
