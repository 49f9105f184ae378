/*
 * Runnable that clears the pressed state of its view when run.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.view.View

class ChatFragmentScrollToPositionRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isPressed = false
    }
}
