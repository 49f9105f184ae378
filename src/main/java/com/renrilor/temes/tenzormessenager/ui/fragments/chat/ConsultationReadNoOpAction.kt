package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Action

/**
 * Running this action has no effect and touches no state.
 */
internal object ConsultationReadNoOpAction : Action {
    override fun run() {
    }
}
