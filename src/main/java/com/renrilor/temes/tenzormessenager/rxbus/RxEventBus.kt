/*
 * Routes app events: post feeds one publish subject, so subscribers see only events posted after
 * they subscribe, either all of them or one class.
 */
package com.renrilor.temes.tenzormessenager.rxbus

import com.renrilor.temes.tenzormessenager.rxbus.events.ChangeUnreadMessageEvent
import com.renrilor.temes.tenzormessenager.rxbus.events.SearchEvent

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class RxEventBus {
    private val mBusSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Separate from post: callers push to it directly, and each new subscriber first gets its
     * latest value.
     */
    val unreadMessageSubject: BehaviorSubject<ChangeUnreadMessageEvent> = BehaviorSubject.create<ChangeUnreadMessageEvent>()
    val searchSubject: BehaviorSubject<SearchEvent> = BehaviorSubject.create<SearchEvent>()

    fun post(event: Any) {
        mBusSubject.onNext(event)
    }

    fun observable(): Observable<Any> {
        return mBusSubject
    }

    /**
     * ofType also passes subclasses of eventClass.
     */
    fun <T> filteredObservable(eventClass: Class<T>): Observable<T> {
        return mBusSubject.ofType(eventClass)
    }
}
