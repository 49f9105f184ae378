/*
 * Drives the SMS re-invite screen through three Rx chains that run on the io scheduler and deliver
 * on the main thread. On first view attach it loads the chat's participants and passes the
 * driver's phone to the view. getUser then looks up a profile by phone and hands its id back to
 * the view, which calls postSms to send the invitation. Progress stays visible from the start of
 * getUser until postSms finishes or either step fails. Each chain's Disposable is kept in a field
 * and disposed before it is replaced and again in onDestroy.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import android.app.Application
import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UserId
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class RepeatSmsPresenter(val chat: ChatUI) :

        MvpPresenter<RepeatSmsView>() {

    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var app: Application
    @Inject
    lateinit var globalSetting: GlobalSetting

    private var sendSmsDisposable: Disposable? = null
    private var getUserDisposable: Disposable? = null

    init {
        // Fields marked @Inject are filled here, so they can be used from construction on;
        // applicationComponent must already exist.
        App.applicationComponent!!.inject(this)

    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        getDriver()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(getUserDisposable)
        RxUtil.unsubscribe(sendSmsDisposable)

    }

    private fun getDriver() {
        viewState.showProgress(true, R.string.text_waiting)
        // getDriver and getUser share this disposable, so starting either one cancels the other's
        // pending request.
        RxUtil.unsubscribe(getUserDisposable)
        getUserDisposable = dataManager.getAndUpdateChatParticipants(chat.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer {
                            it.forEach {
                                // If no participant's id equals the driver's id, the view gets no
                                // phone and the field stays as it was.
                                if (it.userUI.id == chat.driver?.id) viewState.getUserPhoneNumber(it.userUI.phone)
                            }

                            // Progress is hidden here on success and in the error consumer on
                            // failure, where no message is shown.
                            viewState.showProgress(false, R.string.text_waiting)
                        }, Consumer { error: Throwable ->
                    viewState.showProgress(false, R.string.text_waiting)
                }
                )

    }


    fun getUser(phone: String){
        viewState.showProgress(true, R.string.text_waiting)
        RxUtil.unsubscribe(getUserDisposable)
        getUserDisposable = dataManager.getProfileByPhoneNumber(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer {

                            // Takes the first profile in the response as the match for this phone.
                            val userId = it.list[0].id
                            // Progress stays visible; postSms hides it once the invitation request
                            // ends.
                            viewState.onSmsSend(userId)


                        }, Consumer { error: Throwable ->
                    viewState.onError(resources.getString(R.string.error_find_user))
                    viewState.showProgress(false, null)

                }
                )
    }


    fun postSms(id: String) {
        val uiId = UserId(id)
        RxUtil.unsubscribe(sendSmsDisposable)
        sendSmsDisposable = dataManager.inviteUserBySMS(uiId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer {
                            viewState.showProgress(false, null)
                            viewState.onSuccessUserAdded()
                        }, Consumer { error: Throwable ->

                          viewState.onError(resources.getString(R.string.error_send_sms))
                    viewState.showProgress(false, null)
                }
                )

    }
}
