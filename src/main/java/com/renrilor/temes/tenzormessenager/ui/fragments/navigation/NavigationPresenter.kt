package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfileFragment
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The tabs, by type: 1 all chats, 2 cars (channels), 3 info (news), 4 own profile. The chat tabs'
 * types are the ones their ChatListPresenter tags its unread counts with.
 */
@InjectViewState
class NavigationPresenter : MvpPresenter<NavigationView>() {

    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var globalSetting: GlobalSetting

    /** The latest unread message count of each tab type. */
    private val unreadCounts = HashMap<Int, Int>()
    private var unreadDisposable: Disposable? = null

    init {
        App.applicationComponent!!.inject(this)
    }

    /** Drivers have no cars tab; everyone else has all four. The first tab opens at start. */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.updateTabs(if (globalSetting.profileType == ProfileType.DRIVER.value) arrayOf(0, 2, 3) else arrayOf(0, 1, 2, 3))
        setFragment(1, 0)
        unreadDisposable = rxEventBus.unreadMessageSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                unreadCounts[it.type] = it.messageCount
                viewState.updateUnreadMessageCount(it.messageCount, it.type)
            }, {})
    }

    override fun attachView(view: NavigationView?) {
        super.attachView(view)
        viewState.changeLanguage()
        unreadCounts.forEach { (type, count) -> viewState.updateUnreadMessageCount(count, type) }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(unreadDisposable)
    }

    /** type is the tab type (1..4), navigationType the index of its item in the bar. */
    fun setFragment(type: Int, navigationType: Int) {
        val fragment = when (type) {
            1 -> ChatListFragment.newInstance(null)
            2 -> ChatListFragment.newInstance(arrayListOf(ChatType.CHANNEL))
            3 -> ChatListFragment.newInstance(arrayListOf(ChatType.NEWS))
            4 -> OwnProfileFragment.newInstance()
            else -> return
        }
        viewState.setTapFragment(fragment, type, navigationType)
    }
}
