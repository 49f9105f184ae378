/*
 * Declares the calls a presenter can make on the file manager screen; each annotation picks the
 * Moxy strategy for queuing that call while no view is attached.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI

interface FileManagerView: MvpView {
    /**
     * AddToEndSingle keeps only the latest call of this method, so a re-created view gets the
     * current list again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateFiles(items : List<BaseAdapterItem<FileModelUI>>)

    /**
     * OneExecution calls are delivered once, not replayed to every new view.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateCheckedFile(pos: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCheckedItemCount(count: Int, limit: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateItemListState(newState: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun handleTouchEventRecycler(disable: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showUpdateProgress(show: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeFragment()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(err: String)
}
