/*
 * Reflective reference bound to one SendMessageFragment, its receiver. It reads and writes that
 * fragment's sendMessagePresenter field through get and set.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The descriptor string names the getter in JVM signature form.
 */
internal class ReplyMessagePresenterRef internal constructor(owner: SendMessageFragment) :
    MutablePropertyReference0Impl(
        owner,
        SendMessageFragment::class.java,
        "sendMessagePresenter",
        "getSendMessagePresenter()Lcom/renrilor/temes/tenzormessenager/ui/fragments/sendmessage/SendMessagePresenter;",
        0
    ) {
    override fun get(): Any? {
        return (this.receiver as SendMessageFragment).sendMessagePresenter
    }

    /**
     * A value that is not a SendMessagePresenter, null included, throws.
     */
    override fun set(value: Any?) {
        (this.receiver as SendMessageFragment).sendMessagePresenter =
            value as SendMessagePresenter
    }
}
