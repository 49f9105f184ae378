/*
 * If the view has a context and readyToUpdate is set, rebuilds its spans and then clears
 * readyToUpdate.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

class RunnableReDraw(val ietn: ImageEditTextNew) : Runnable {
    override fun run() {
        if (ietn.context != null) {
            if (ietn.readyToUpdate) {
                // Cancels a pending RunnableChangeText. It is posted again 150 ms later only if
                // readyToChange is still set.
                ietn.mainHandler.removeCallbacks(ietn.runnableChangeText)
                val textList = ietn.prepareOriginalList(ietn.text.toString())
                // Spans are applied only when prepareWordList returns 1.
                if (ietn.prepareWordList(textList) == 1) {
                    ietn.setSpans()
                }
                ietn.readyToUpdate = false
                if (ietn.readyToChange)
                    ietn.mainHandler.postDelayed(ietn.runnableChangeText, 150)

            }
        }
    }
}
