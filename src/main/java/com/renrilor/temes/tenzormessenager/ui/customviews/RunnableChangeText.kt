/*
 * If the view has a context, runs prepareWords on its current text and then clears readyToChange.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

class RunnableChangeText(val ietn: ImageEditTextNew): Runnable{
    override fun run() {
        if (ietn.context != null) {
            ietn.prepareWords(ietn.text.toString())
            ietn.readyToChange = false
        }
    }
}
