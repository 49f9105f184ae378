package com.renrilor.temes.tenzormessenager.data.remote.services

import com.google.gson.reflect.TypeToken

/**
 * Same as SendMessageDataType1: JSON parses into untyped maps, lists and primitives.
 */
internal class SendMessageDataType2 : TypeToken<Any>()
