/*
 * Favorite picture entry holding its id, a paid flag and a code.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class FavoriteUI(val pictureId: Int, val paid: Boolean, val code: Int)
