/*
 * Holds a single file path string.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class FileUI(val path: String)
