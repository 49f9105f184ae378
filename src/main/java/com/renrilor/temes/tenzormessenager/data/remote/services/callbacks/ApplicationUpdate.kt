package com.renrilor.temes.tenzormessenager.data.remote.services.callbacks

/**
 * false - not update
 * true - update
 */
data class ApplicationUpdate(val update: Boolean)
