/*
 * A Consumer whose accept takes a Throwable and discards it unread.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Consumer

internal object NewMessageErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {

    }
}
