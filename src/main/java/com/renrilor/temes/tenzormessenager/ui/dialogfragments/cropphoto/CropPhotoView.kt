/*
 * Declares the calls a presenter makes on the crop-photo screen, each marked with how the view
 * state queues it: updPhoto's latest value is kept for views that attach later, and the other four
 * are delivered once.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface CropPhotoView : MvpView{
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setPhoto(url : String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updPhoto(url : String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onError(error : String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onShowFragment(show : Boolean, message : String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onHideFragment()
}
