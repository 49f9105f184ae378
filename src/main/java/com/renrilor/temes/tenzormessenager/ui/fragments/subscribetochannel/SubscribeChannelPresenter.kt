/*
 * Loads every channel once the first view attaches, then filters the list by channel name while
 * search mode is on. Results reach the screen through viewState. channelList holds the full loaded
 * set, and channelTempList holds the current filtered copy. searchChannel does nothing until
 * setSearchMode(true) has been called. onDestroy disposes the pending subscriptions.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class SubscribeChannelPresenter : MvpPresenter<SubscribeChannelView>() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var globalSetting: GlobalSetting

    private var getChannelDisposable: Disposable? = null
    private var subscribeChannelDisposable: Disposable? = null
    private var updateChannelDisposable: Disposable? = null

    private val channelList = ArrayList<ChatUI>()
    private val channelTempList = ArrayList<ChatUI>()
    private val searchChats = ArrayList<ChatUI>()

    private var searchMode = false
    private var searchString: String? = null

    init {
        App.getApplicationComponent()!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        getChannelList()
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(getChannelDisposable)
        RxUtil.unsubscribe(subscribeChannelDisposable)
        RxUtil.unsubscribe(updateChannelDisposable)
    }

    private fun getChannelList() {
        viewState.showProgress(true)
        // Disposing the previous load first keeps an older request from finishing later and
        // overwriting the lists.
        RxUtil.unsubscribe(getChannelDisposable)

        getChannelDisposable = dataManager.getAllChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Both lists are replaced rather than appended to, so a reload resets any
                    // active filter back to the full set.
                    channelList.clear()
                    channelTempList.clear()
                    channelList.addAll(it)
                    channelTempList.addAll(it)
                    viewState.updateChannels(channelList)
                    viewState.showProgress(false)
                }, { _ ->
                    viewState.showProgress(false)
                })
    }

    fun setSearchMode(on: Boolean) {
        // A repeated call with the same value returns here, so the view is not refreshed again.
        if (searchMode == on) return

        if (on)
            searchMode = true
        else {
            searchMode = false
            searchChats.clear()
        }

        viewState.onSearchMode(searchMode)
        RxUtil.unsubscribe(updateChannelDisposable)
        viewState.showProgress(false)
        // Switching either way shows the full list. For example, if a filter cut 10 channels down
        // to 2, leaving search shows all 10 again.
        viewState.updateChannels(channelList)
    }

    fun searchChannel(text: String) {
        if (!searchMode) return
        searchString = text

        if (text.isEmpty()) {
            channelTempList.clear()
            channelTempList.addAll(channelList)
            viewState.updateChannels(channelTempList)

            return
        }

        channelTempList.clear()

        for (channel in channelList) {
            // The match is a case-insensitive substring test, so "Dev" matches "devops". A null
            // name counts as empty and never matches here, because an empty query has already
            // returned above.
            if ((channel.name ?: "").toLowerCase().contains(text.toLowerCase()))
                channelTempList.add(channel)
        }

        viewState.updateChannels(channelTempList)
    }

    fun subscribeToChannel(channel: ChatUI) {

    }
}
