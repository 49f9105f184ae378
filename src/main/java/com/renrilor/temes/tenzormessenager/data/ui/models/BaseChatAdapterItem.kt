/*
 * Wraps any item with an Int type and a mutable, nullable sort key of type T.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class BaseChatAdapterItem<T>(
    val item: Any, val type: Int, var sortAttribute: T?,
    val delete: Boolean = false, val checked: Boolean = false
)
