/*
 * Pairs an item with an Int type; out T allows covariant use.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class BaseAdapterItem<out T>(val item: T, val type: Int)
