package com.renrilor.temes.tenzormessenager.data.remote.services

import com.google.gson.reflect.TypeToken

/**
 * Same as SendMessageTypeToken: JSON parses into untyped maps, lists and primitives.
 */
internal class SendMessageDisableRateTypeToken : TypeToken<Any>()
