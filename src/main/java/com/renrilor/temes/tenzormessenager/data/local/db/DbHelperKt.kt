/*
 * Four extension functions give Flowable, Single, Maybe and Completable the same scheduler pair.
 * Each source is subscribed on the Android main thread, and everything downstream of observeOn
 * runs on an io scheduler thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Subscribes on the main thread and delivers results on the io scheduler
internal fun <T> Flowable<T>.changeThread(): Flowable<T> {
	return this.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(Schedulers.io())
}

/**
 * Same scheduler pairing as the Flowable version; keep all four overloads in step when changing
 * threads.
 */
internal fun <T> Single<T>.changeThread(): Single<T> {
	return this.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(Schedulers.io())
}

internal fun <T> Maybe<T>.changeThread(): Maybe<T> {
	return this.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(Schedulers.io())
}

internal fun Completable.changeThread(): Completable {
	return this.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(Schedulers.io())
}
