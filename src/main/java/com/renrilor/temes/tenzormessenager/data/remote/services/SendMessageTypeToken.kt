package com.renrilor.temes.tenzormessenager.data.remote.services

import com.google.gson.reflect.TypeToken

/**
 * Parses with type Any, which gives Gson's generic maps, lists and primitives.
 */
internal class SendMessageTypeToken : TypeToken<Any>()
