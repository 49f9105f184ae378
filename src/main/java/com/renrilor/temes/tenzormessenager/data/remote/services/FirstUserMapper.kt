/*
 * Maps a list of users to the UI model of its first element. An empty list throws
 * IndexOutOfBoundsException.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper

import io.reactivex.functions.Function

internal object FirstUserMapper : Function<List<User>, UserUI> {
    override fun apply(users: List<User>): UserUI = UIModelMapper.mapUser(users[0])
}
