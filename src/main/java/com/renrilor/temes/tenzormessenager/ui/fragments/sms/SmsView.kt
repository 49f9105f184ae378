package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * View for the SMS confirmation screen (progress, timer, errors, result).
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SmsView : MvpView {

    /**
     * Update View when we need show/hide progress.
     *
     * @param show true - show progress, false - hide progress.
     * @param msgRes optional message resource shown with the progress.
     */
    fun showProgress(show: Boolean, msgRes: Int?)

    /**
     * Fill UI elements.
     *
     * @param onlySms flag passed by the presenter.
     */
    fun fillUIElements(onlySms: Boolean)

    /**
     * Update View when an error occurred.
     *
     * @param err error message.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onError(err: String)

    /**
     * Show the phone number.
     *
     * @param phoneNumber phone number for showing.
     */
    fun onShowPhoneNumber(phoneNumber: String)

    /**
     * Update View with the timer until a new sms can be sent.
     *
     * @param time remaining time.
     * @param onlySms flag passed by the presenter.
     */
    fun onResendTimer(time: Int, onlySms: Boolean)

    /**
     * Enable/disable the back and send SMS buttons.
     *
     * @param enable true - enable, false - disable.
     */
    fun enableButtonBackAndSendSMS(enable: Boolean)

    /**
     * Update View when the user was created successfully.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSuccessUserCreated()
}
