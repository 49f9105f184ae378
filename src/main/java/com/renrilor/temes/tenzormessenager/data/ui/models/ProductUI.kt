/*
 * Holds product data for the UI; visible, active and paid are vars, so changing them in place
 * changes equals and hashCode results.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import java.io.Serializable

data class ProductUI(
    val code: Int,
    val id: String,
    val name: String,
    val pictureId: Int,
    val minAge: Int,
    val price: Int,
    val count: Int,
    var visible: Boolean,
    var active: Boolean,
    var paid: Boolean
) : Serializable {
}
