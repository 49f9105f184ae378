/*
 * Drives the consultations list for one user. It loads consultations from DataManager in pages of
 * 100, keeps them in a local list and pushes that whole list to the view state. Paging progress
 * lives in skip and endRequest: the load callback updates them and onVisibleItem reads them to
 * decide whether to fetch more. A separate stream of chat changes patches matching rows in place,
 * and two one-shot requests create or look up a chat and ask the view to open it. Requests run on
 * the io scheduler and results arrive on the main thread, so every list mutation happens there,
 * and onDestroy disposes all four subscriptions.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject

@InjectViewState
class ConsultationsPresenter(val userUI: UserUI) : MvpPresenter<ConsultationsView>() {

    private companion object {
        /**
         * Page size for each list request; a page shorter than this marks the end of the data.
         */
        const val CONSULTATION_COUNT = 100
    }

    @Inject lateinit var app: Application
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var globalSetting: GlobalSetting

    /**
     * Rows in the order received; pages are appended to the end and chat updates replace rows by
     * index.
     */
    private val consultations = ArrayList<Consultation>()
    private var getConsultations: Disposable? = null
    private var onNewFullChatDisposable: Disposable? = null
    private var openChatDisposable: Disposable? = null
    private var createConsultationDisposable: Disposable? = null
    /**
     * Offset for the next page, equal to the number of rows received since the last refresh.
     */
    private var skip = 0
    /**
     * Set once a page returns fewer than CONSULTATION_COUNT rows; it stops onVisibleItem from
     * asking for more until a refresh resets it.
     */
    private var endRequest = false

    /**
     * True only when the stored profile type string equals ProfileType.CONSULTANT.value.
     */
    val enableShowAddFAB: Boolean
        get() = globalSetting.profileType == ProfileType.CONSULTANT.value

    init {
        // Fills the @Inject fields; the !! throws if the application component is not yet set, so
        // the presenter must be created after it exists.
        App.applicationComponent!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Chat updates only patch rows already in the list, so an update that arrives before the
        // first page loads is ignored.
        subscribeOnNewFullChat()
        // update = true requests offset 0 and clears any previous rows once the response succeeds.
        getParticipants(update = true)
    }

    override fun onDestroy() {
        super.onDestroy()

        RxUtil.unsubscribe(getConsultations)
        RxUtil.unsubscribe(onNewFullChatDisposable)
        RxUtil.unsubscribe(openChatDisposable)
        RxUtil.unsubscribe(createConsultationDisposable)
    }

    /**
     * Prefetch trigger: a visible position within 10 rows of the end requests the next page. With
     * 100 rows, position 90 gives 10 and loads, while position 89 gives 11 and does nothing.
     */
    fun onVisibleItem(position: Int) {
        val count = consultations.size

        if (count - position <= 10) {
            if (!endRequest)
                getParticipants()
        }
    }

    fun getParticipants(update: Boolean = false) {
        // Drops the call while the previous subscription is not disposed, so repeated scroll
        // events do not start parallel requests; a refresh asked for during that time is dropped
        // too.
        if (getConsultations != null && getConsultations!!.isDisposed.not()) return

        // A refresh restarts paging at offset 0. The old rows and paging state are reset only on
        // success, so a failed refresh keeps them on screen.
        val offset = if (update) 0 else skip

        viewState.onUpdatingConsultations(true)

        RxUtil.unsubscribe(getConsultations)

        // subscribeOn moves the request to the io scheduler, and observeOn delivers results on the
        // main thread, where the list and the view state are touched.
        getConsultations = dataManager.getUserConsultations(userUI.id, offset, CONSULTATION_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ newParticipants ->
                    if (update) {
                        consultations.clear()
                        skip = 0
                        endRequest = false
                    }


                    // Example: with skip at 100, a page of 37 rows makes skip 137, and because 37
                    // < 100, endRequest becomes true. A full page of 100 leaves endRequest false,
                    // so one more request is made, which may return zero rows and end paging.
                    skip += newParticipants.size

                    if (newParticipants.size < CONSULTATION_COUNT)
                        endRequest = true

                    consultations.addAll(newParticipants)

                    viewState.onUpdatingConsultations(false)
                    // The whole accumulated list is sent, not just the new page.
                    viewState.updateConsultations(consultations)
                    viewState.showBlankText(consultations.isEmpty())
                }, { throwable ->
                    viewState.onUpdatingConsultations(false)
                    viewState.showBlankText(consultations.isEmpty())
                    // Builds the message from the throwable, with the localized err_error string
                    // as the fallback; rows already loaded stay on screen.
                    viewState.onError(ChatUtils.buildErr(app, throwable, LocaleController().getStringInternal("err_error", R.string.err_error)))
                })
    }

    /**
     * Creates a consultation for this user with the stored consultant type id, using an empty
     * string when none is stored, then opens the returned chat. The progress dialog stays up for
     * the duration and is hidden on both outcomes.
     */
    fun createConsultation() {
        viewState.showProgressDialog(true, LocaleController().getStringInternal("text_updating", R.string.text_updating))

        RxUtil.unsubscribe(createConsultationDisposable)

        createConsultationDisposable = dataManager.createConsultation(CreateConsultation(globalSetting.consultantTypeId ?: "", userUI.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showProgressDialog(false, null)
                    viewState.openChat(it)
                }, {
                    viewState.onError(ChatUtils.buildErr(app, it, app.getString(R.string.err_error)))
                    viewState.showProgressDialog(false, null)
                })
    }

    /**
     * Fetches the full chat behind a list row by its chat id and opens it, hiding the progress
     * dialog whether the request succeeds or fails.
     */
    fun openChat(consultation: Consultation) {
        viewState.showProgressDialog(true, LocaleController().getStringInternal("text_updating", R.string.text_updating))

        RxUtil.unsubscribe(openChatDisposable)

        openChatDisposable = dataManager.getSearchChat(consultation.chat.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    viewState.showProgressDialog(false, null)
                    viewState.openChat(it)
                }, {
                    viewState.showProgressDialog(false, null)
                    viewState.onError(ChatUtils.buildErr(app, it, app.getString(R.string.err_error)))
                })
    }

    /**
     * Listens for changes to consultation-type chats and refreshes updatedAt and
     * lastConsultationAt on the row with the same chat id; changes to chats that are not in the
     * list are ignored.
     */
    private fun subscribeOnNewFullChat() {
        RxUtil.unsubscribe(onNewFullChatDisposable)

        onNewFullChatDisposable = dataManager
                .subscribeOnNewFullChat()
                .filter { it.type == ChatType.CONSULTATION }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ chatUI ->
                    val consultant = consultations.firstOrNull { it.chat.id == chatUI.id }

                    consultant?.let { it ->
                        val pos = consultations.indexOf(it)

                        if (pos == -1) return@let

                        // updatedAt takes the creation time of the chat's last message, or the
                        // current time when the chat has none; the row is replaced with a copy
                        // instead of being changed in place.
                        consultations[pos] = it.copy(chat = it.chat.copy(updatedAt = chatUI.lastMessageUI?.createTime
                                ?: Date(), lastConsultationAt = chatUI.lastConsultationAt))

                        viewState.updateConsultations(consultations)
                    }
                }, {
                    // Resubscribe so chat updates keep arriving after an error
                    subscribeOnNewFullChat()
                })
    }
}
