/*
 * Mirrors every SmsView call into a command queue so that views attached to the presenter later,
 * or re-attached after recreation, can be brought back to the same screen state. Each override
 * builds a command object and hands it to mViewCommands before and after it calls the live views.
 * The strategy class given to each command decides whether that command is kept for replay.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `SmsView$$State` : MvpViewState<SmsView>(), SmsView {

    override fun onSuccessUserCreated() {
        val viewCommand = OnSuccessUserCreatedCommand()
        // The command is queued before the views are checked. As a result, a call made while no
        // view is attached is still recorded and can be replayed once a view attaches.
        mViewCommands.beforeApply(viewCommand)

        // When no view is attached, the method returns before afterApply. The command stays
        // queued, so under OneExecutionStateStrategy it has not yet run and is still waiting to
        // run.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onSuccessUserCreated()
        }

        // afterApply runs only after every attached view has received the call. This lets a
        // one-shot strategy drop its command now that it has been delivered.
        mViewCommands.afterApply(viewCommand)
    }

    override fun enableButtonBackAndSendSMS(enable: Boolean) {
        val viewCommand = EnableButtonBackAndSendSMSCommand(enable)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.enableButtonBackAndSendSMS(enable)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun onResendTimer(time: Int, onlySms: Boolean) {
        // Under AddToEndSingleStrategy, a new command with the tag "onResendTimer" replaces the
        // queued one. For example, onResendTimer(30, true) followed by onResendTimer(29, true)
        // leaves only the 29 command to replay on re-attach.
        val viewCommand = OnResendTimerCommand(time, onlySms)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onResendTimer(time, onlySms)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun onShowPhoneNumber(phoneNumber: String) {
        val viewCommand = OnShowPhoneNumberCommand(phoneNumber)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onShowPhoneNumber(phoneNumber)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun onError(err: String) {
        val viewCommand = OnErrorCommand(err)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onError(err)
        }

        mViewCommands.afterApply(viewCommand)
    }

    override fun fillUIElements(onlySms: Boolean) {
        val viewCommand = FillUIElementsCommand(onlySms)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.fillUIElements(onlySms)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * msgRes may be null, and the null is stored in the command and replayed unchanged.
     */
    override fun showProgress(show: Boolean, msgRes: Int?) {
        val viewCommand = ShowProgressCommand(show, msgRes)
        mViewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgress(show, msgRes)
        }

        mViewCommands.afterApply(viewCommand)
    }

    /**
     * OneExecutionStateStrategy delivers this event once. It is not shown again on re-attach after
     * it has reached a view.
     */
    inner class OnSuccessUserCreatedCommand constructor() : ViewCommand<SmsView>("onSuccessUserCreated", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.onSuccessUserCreated()
        }
    }

    inner class EnableButtonBackAndSendSMSCommand constructor(val enable: Boolean) : ViewCommand<SmsView>("enableButtonBackAndSendSMS", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.enableButtonBackAndSendSMS(enable)
        }
    }

    inner class OnResendTimerCommand constructor(val time: Int, val onlySms: Boolean) : ViewCommand<SmsView>("onResendTimer", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.onResendTimer(time, onlySms)
        }
    }

    inner class OnShowPhoneNumberCommand constructor(val phoneNumber: String) : ViewCommand<SmsView>("onShowPhoneNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.onShowPhoneNumber(phoneNumber)
        }
    }

    /**
     * SkipStrategy keeps no copy of this command. An error raised while no view is attached is
     * lost, and a re-attached view does not see past errors.
     */
    inner class OnErrorCommand constructor(val err: String) : ViewCommand<SmsView>("onError", SkipStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.onError(err)
        }
    }

    inner class FillUIElementsCommand constructor(val onlySms: Boolean) : ViewCommand<SmsView>("fillUIElements", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.fillUIElements(onlySms)
        }
    }

    /**
     * Each inner command copies the call's arguments into fields. Its apply repeats the same view
     * method with those fields when the queue replays it.
     */
    inner class ShowProgressCommand constructor(val show: Boolean, val msgRes: Int?) : ViewCommand<SmsView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: SmsView) {
            mvpView.showProgress(show, msgRes)
        }
    }
}
