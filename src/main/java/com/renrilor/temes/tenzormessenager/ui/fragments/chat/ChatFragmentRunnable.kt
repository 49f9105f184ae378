/*
 * Singleton Runnable whose run body is empty, so running it does nothing.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

object ChatFragmentRunnable : Runnable {
    override fun run() {

    }
}
