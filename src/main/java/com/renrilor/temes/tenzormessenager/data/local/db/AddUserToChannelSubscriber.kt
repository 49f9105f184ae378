package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class AddUserToChannelSubscriber<T>(val dbHelper: DbHelper,
                                             val chatUI: ChatUI,
                                             val profileId: String,
                                             val globalSetting: GlobalSetting) : SingleOnSubscribe<Pair<ParticipantUI, ChatUI>> {

    /**
     * The transaction and the error callback share the same emitter. The transaction emits the
     * result after the commit and the callback reports write failures.
     */
    override fun subscribe(subscriber: SingleEmitter<Pair<ParticipantUI, ChatUI>>) {
        val transaction = AddUserToChannelTransaction(this, subscriber)
        dbHelper.realm.executeTransactionAsync(transaction,
                AddUserToChannelSuccess(transaction), AddUserToChannelError(subscriber))
    }
}
