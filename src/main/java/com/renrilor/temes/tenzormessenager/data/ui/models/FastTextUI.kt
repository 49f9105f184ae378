/*
 * Serializable quick-text entry whose editable flag defaults to false.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import java.io.Serializable

data class FastTextUI(val name: String, val editable: Boolean = false): Serializable
