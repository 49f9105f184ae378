/*
 * Reports one of the status codes below, with progress counted against total; the class applies no
 * range checks.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services.callbacks

data class WordUpdate(
    val status:Int,
    val progress: Int,
    val total: Int
){
    companion object{
        const val STATUS_START = 1
        const val STATUS_PROGRESS = 2
        const val STATUS_FINISH = 3
        const val STATUS_ERROR = 4
        const val STATUS_CANCEL = 5
    }
}
