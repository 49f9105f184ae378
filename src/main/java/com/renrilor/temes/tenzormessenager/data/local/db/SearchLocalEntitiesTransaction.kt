/*
 * Runs the local search inside a Realm transaction for the current profile and fills in the
 * display names and avatars of chat hits. It then emits the list to the Single directly from the
 * transaction's thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class SearchLocalEntitiesTransaction(
    private val search: SearchLocalEntitiesSubscribe,
    private val subscriber: SingleEmitter<List<ComplexSearchUI>>
): Realm.Transaction {

    override fun execute(realm: Realm) {
        // The profileId!! throws if no profile is set; the exception aborts the transaction, and
        // Realm passes it to SearchLocalEntitiesError.
        val result = DbTransactions.searchLocalEntities(
            realm, search.text, search.supportChats, search.dbHelper.globalSetting.profileId!!, search.dbHelper.gson
        )

        result.forEach { ui ->
            if (ui.chat != null) {
                ui.chat.name = search.dbHelper.chatUtils.prepareChatName(ui.chat)
                ui.chat.avatarUrl = search.dbHelper.chatUtils.prepareChatAvatar(ui.chat)
            }
        }

        subscriber.onSuccess(result)
    }
}
