// Stand-in for Realm Java's Kotlin extensions io.realm.kotlin.where and io.realm.kotlin.oneOf.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = where(T::class.java)

fun <T : RealmObject> RealmQuery<T>.oneOf(propertyName: String, values: Array<out Any?>): RealmQuery<T> =
    `in`(propertyName, values)
