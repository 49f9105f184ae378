/*
 * Declares the calls the data-and-storage presenter makes on its screen, each with a Moxy strategy
 * that decides whether it is replayed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

interface DataAndStorageView : MvpView {

    /**
     * Runs once and is then dropped from the queue.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateSettings(settings : List<BaseAdapterItem<SettingUI>>)

    /**
     * Only the latest size command of each kind is kept, and it is replayed to a view that
     * attaches later.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateResourceSize(resources : HashMap<MessageType, Long>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateCacheSize(size : Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateAutoDownload()

}
