/*
 * Serializable theme data whose update flag is mutable, unlike its other fields.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class ThemeUI(
    val id: String,
    val name: String,
    val version: Long,
    var update: Boolean
): java.io.Serializable
