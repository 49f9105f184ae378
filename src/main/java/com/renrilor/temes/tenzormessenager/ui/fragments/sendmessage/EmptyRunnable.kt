/*
 * Runnable whose run does nothing, kept as one shared instance.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

internal object EmptyRunnable : Runnable {
    override fun run() {
    }
}
