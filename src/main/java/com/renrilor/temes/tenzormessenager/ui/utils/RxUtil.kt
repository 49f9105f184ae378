/*
 * Disposes an RxJava subscription only when it is non-null and still active.
 */
package com.renrilor.temes.tenzormessenager.ui.utils

import io.reactivex.disposables.Disposable

object RxUtil{
    fun unsubscribe(disposable : Disposable?){
        if(null != disposable && !disposable.isDisposed){
            disposable.dispose()
        }
    }
}
