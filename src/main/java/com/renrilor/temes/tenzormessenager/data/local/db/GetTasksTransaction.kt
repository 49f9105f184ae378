/*
 * Streams every stored TaskDb to a FlowableEmitter as a BaseTask, in ascending date order. Each
 * row is mapped through RealmModelMapper inside a Realm transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.db.models.TaskDb
import com.renrilor.temes.tenzormessenager.data.local.db.utils.RealmModelMapper
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import io.reactivex.FlowableEmitter
import io.realm.Realm
import io.realm.Sort

class GetTasksTransaction(
    private val subscriber: FlowableEmitter<BaseTask>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(TaskDb::class.java)
            .sort("date", Sort.ASCENDING)
            .findAll().forEach {
                subscriber.onNext(RealmModelMapper.mapTaskDb(it))
            }
        // Completion comes after the last task, so an empty table completes the Flowable without
        // items.
        subscriber.onComplete()
    }
}
