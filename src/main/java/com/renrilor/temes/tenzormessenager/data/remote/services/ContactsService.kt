/*
 * Joins contacts data from the local database and the HTTP API, with the database tried first and
 * the API used as a fallback or as the source for a full profile refresh. User events from the
 * RabbitMQ receiver arrive through onUserEvent and are pushed into a shared PublishProcessor. An
 * internal subscription on that processor writes each event's last-seen time to the database, one
 * at a time. The init block subscribes before it registers as the listener, so no event is
 * forwarded without that subscriber.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.UserEvent
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.Date

class ContactsService(
        val globalSetting: GlobalSetting,
        val httpHelper: HttpHelper,
        val systemService: SystemService,
        val localResourceHelper: LocalResourceHelper,
        val dbHelper: DbHelper,
        val rabbitReceiveService: RabbitReceiveService
) : RabbitReceiveService.OnUserOnline {

    companion object {

        private const val MAX_PART_CONTACTS = 100

        private const val MAX_PART_USERS = 100

        /**
         * Strips only spaces and hyphens, so "+7 912-345" becomes "+7912345".
         */
        fun preparePhoneNumber(phone: String) = phone.replace("""[ -]""".toRegex(), "")
    }

    private lateinit var updateStatusOnlineReceiver: Disposable

    /**
     * Has no replay, so each subscriber gets only the events sent after it subscribed.
     */
    private val onUserEvent: PublishProcessor<UserEvent> = PublishProcessor.create()

    init {
        regUpdateUserStatus()
        rabbitReceiveService.onUserOnline = this
    }

    fun getProfilesFromContactList(): Single<ArrayList<UserUI>> = dbHelper.getProfilesFromContactList()

    /**
     * The HTTP search runs only when the database lookup is empty, and only the first list it
     * returns is mapped.
     */
    fun getUserFromSearch(phone: String): Single<UserUI> {
        return dbHelper.searchUser(phone)
                .switchIfEmpty(
                        httpHelper.searchUser(phone)
                                .observeOn(Schedulers.io())
                                .map(FirstUserMapper)
                                .firstElement()
                )
                .toSingle()
    }

    fun updateProfilesTask(): Flowable<Any> {
        return getUsersRecursively(MAX_PART_USERS, 0, 999999, ArrayList())
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .switchMap {
                    // The refreshed profiles are written without their local names.
                    dbHelper.saveOrUpdateProfilesWithoutLocalName(it).toFlowable()
                }
    }

    // Loads profiles page by page until a short page arrives or maxCount is reached.
    fun getUsersRecursively(
            limit: Int,
            skip: Int,
            maxCount: Int,
            userList: ArrayList<User>
    ): Single<List<User>> {
        return httpHelper.getProfileList(null, null, limit, skip)
                .flatMap {
                    userList.addAll(it.list.map { user -> user })
                    // The accumulator list is shared across calls and is checked only after a page
                    // is added. With limit 100 and pages of 100, 100 and 37, skip goes 0, 100, 200
                    // and 237 users come back. With maxCount 150, it stops at 200.
                    if (it.list.size >= limit && userList.size < maxCount) {
                        getUsersRecursively(limit, skip + it.list.size, maxCount, userList)
                    } else {
                        Single.just(userList as List<User>)
                    }
                }
    }

    private fun regUpdateUserStatus() {
        // A concurrency of 1 applies database writes in arrival order, and the buffer holds events
        // meanwhile. Any error ends this subscription.
        updateStatusOnlineReceiver = onUserEvent
                .onBackpressureBuffer()
                .flatMap(
                        {
                            // An event with no date gets the current server-relative time.
                            val date = it.date
                                    ?: Date(systemService.getServerRelateTime())
                            dbHelper.updateLastSeen(it.id, date).toFlowable()
                        },
                        1
                )
                .subscribe(
                        IgnoreValueConsumer,
                        IgnoreErrorConsumer
                )
    }

    fun subscribeOnUserOnline(): PublishProcessor<UserEvent> = onUserEvent

    /**
     * Called by RabbitReceiveService, since this is its onUserOnline listener.
     */
    override fun onUserEvent(event: UserEvent) {
        onUserEvent.onNext(event)
    }
}
