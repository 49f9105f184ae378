/*
 * Records each CropPhotoView call as a command in a queue held by the view state and passes it to
 * every attached view, so a view that attaches later gets the commands still queued. Each method
 * follows the same path: build the command, let its strategy update the queue, stop if no view is
 * attached, call the views, then let the strategy update the queue again.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `CropPhotoView$$State` : MvpViewState<CropPhotoView>(), CropPhotoView{

    override fun setPhoto(url : String) {
        val command = SetPhotoCommand(url)
        // beforeApply lets the command's strategy place it in the queue first, so an early return
        // below still leaves it queued for the next view that attaches.
        mViewCommands.beforeApply(command)

        if(hasNotView())
            return

        for (v in mViews)
            v.setPhoto(url)

        // afterApply lets the strategy drop the command once delivered; with the one-execution
        // strategy a delivered call is not replayed.
        mViewCommands.afterApply(command)
    }

    /**
     * Unlike the other calls, updPhoto uses the add-to-end-single strategy, so only the newest
     * updPhoto stays queued and is replayed on every later attach.
     */
    override fun updPhoto(url : String) {
        val command = UpdPhotoCommand(url)
        mViewCommands.beforeApply(command)

        if(hasNotView())
            return

        for (v in mViews)
            v.updPhoto(url)

        mViewCommands.afterApply(command)
    }

    override fun onError(error : String) {
        val command = OnErrorCommand(error)
        mViewCommands.beforeApply(command)

        if(hasNotView())
            return

        for (v in mViews)
            v.onError(error)

        mViewCommands.afterApply(command)
    }

    override fun onShowFragment(show : Boolean, message : String) {
        val command = OnShowFragmentCommand(show, message)
        mViewCommands.beforeApply(command)

        if(hasNotView())
            return

        for (v in mViews)
            v.onShowFragment(show, message)

        mViewCommands.afterApply(command)
    }

    override fun onHideFragment() {
        val command = OnHideFragmentCommand()
        mViewCommands.beforeApply(command)

        if(hasNotView())
            return

        for (v in mViews)
            v.onHideFragment()

        mViewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag and the strategy class decides how the queue keeps or drops
     * this command.
     */
    inner class SetPhotoCommand(val url : String) : ViewCommand<CropPhotoView>("setPhoto", OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: CropPhotoView) {
            mvpView.setPhoto(url)
        }
    }

    inner class UpdPhotoCommand(val url : String) : ViewCommand<CropPhotoView>("updPhoto", AddToEndSingleStrategy::class.java){
        override fun apply(mvpView: CropPhotoView) {
            mvpView.updPhoto(url)
        }
    }

    inner class OnErrorCommand(val error : String) : ViewCommand<CropPhotoView>("onError", OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: CropPhotoView) {
            mvpView.onError(error)
        }
    }

    inner class OnShowFragmentCommand(val show : Boolean, val message : String) : ViewCommand<CropPhotoView>("onShowFragment", OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: CropPhotoView) {
            mvpView.onShowFragment(show, message)
        }
    }

    /**
     * Carries no data, so every queued hide request applies the same way.
     */
    inner class OnHideFragmentCommand() : ViewCommand<CropPhotoView>("onHideFragment", OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: CropPhotoView) {
            mvpView.onHideFragment()
        }
    }
}
