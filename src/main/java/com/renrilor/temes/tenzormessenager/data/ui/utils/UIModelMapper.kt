/*
 * Converts database rows and HTTP models into the UI model objects, and turns profile and chat
 * type enums into localized labels through LocaleController. Every function sits in a companion
 * object, so callers use it without an instance and no state is kept between calls. mapChat is the
 * main entry point: it builds a ChatUI from a ChatDb by mapping the last message, the
 * participants, the draft JSON, the car status and the driver, calling mapMessage, mapParticipant
 * and mapUser along the way. mapMessage recurses through reply and forward links, so nested
 * messages are mapped before the message that holds them.
 */
package com.renrilor.temes.tenzormessenager.data.ui.utils

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.db.models.ChatDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.MessageDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.ParticipantDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UserDb
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultations
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Country
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.User
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.CarStatusUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import kotlin.math.max

class UIModelMapper {
    companion object {
        /**
         * Each branch creates a new LocaleController and passes both a string key and the matching
         * resource id. Any ProfileType not listed here gets the unknown-user-type label.
         */
        fun profileName(profileType: ProfileType) = when (profileType) {
            ProfileType.DRIVER -> LocaleController().getStringInternal(
                "txt_device",
                R.string.txt_device
            )
            ProfileType.COLUMNED -> LocaleController().getStringInternal(
                "txt_columned",
                R.string.txt_columned
            )
            ProfileType.ADMIN -> LocaleController().getStringInternal(
                "txt_admin",
                R.string.txt_admin
            )
            ProfileType.FORWARDER -> LocaleController().getStringInternal(
                "txt_forwarder",
                R.string.txt_forwarder
            )
            ProfileType.ALL -> LocaleController().getStringInternal(
                "txt_all",
                R.string.txt_all
            )
            ProfileType.CONSULTANT -> LocaleController().getStringInternal(
                "txt_consultant",
                R.string.txt_consultant
            )
            ProfileType.DRIVER_PERSONAL -> LocaleController().getStringInternal(
                "txt_driver",
                R.string.txt_driver
            )
            ProfileType.EMPLOYEE -> LocaleController().getStringInternal(
                "txt_employee",
                R.string.txt_employee
            )
            else -> LocaleController().getStringInternal(
                "txt_unknown_user_type",
                R.string.txt_unknown_user_type
            )
        }

        /**
         * CHANNEL chats are labelled with the txt_car string. Chat types other than the four
         * listed get the unknown-chat-type label.
         */
        fun chatName(chatType: ChatType) = when (chatType) {
            ChatType.CHANNEL -> LocaleController().getStringInternal(
                "txt_car",
                R.string.txt_car
            )
            ChatType.GROUP -> LocaleController().getStringInternal(
                "txt_group",
                R.string.txt_group
            )
            ChatType.NEWS -> LocaleController().getStringInternal(
                "txt_info_channel",
                R.string.txt_info_channel
            )
            ChatType.CONSULTATION -> LocaleController().getStringInternal(
                "txt_consultantion",
                R.string.txt_consultantion
            )
            else -> LocaleController().getStringInternal(
                "txt_unknown_chat_type",
                R.string.txt_unknown_chat_type
            )
        }

        /**
         * Only the name, phone code and country code carry over; the fourth CountryUI argument is
         * always null here.
         */
        fun mapCountryIU(country: Country) =
            CountryUI(country.name, country.phoneCode, country.countryCode, null)

        /**
         * Keeps the input order, and an empty list gives an empty list.
         */
        fun mapCountriesIU(countries: List<Country>): List<CountryUI> {
            val countriesUI = ArrayList<CountryUI>()
            for (country in countries) {
                countriesUI.add(mapCountryIU(country))
            }
            return countriesUI
        }

        /**
         * The profile type is stored as a raw value in the database row, so it is turned back into
         * the enum through ProfileType.fromValue.
         */
        fun mapUser(user: UserDb) =
            UserUI(
                id = user.id,
                active = user.isActive,
                name = user.name,
                phone = user.phone,
                avatar = user.avatarUrl,
                lastSeen = user.lastSeen,
                lastConsultationAt = user.lastConsultation,
                profileType = ProfileType.fromValue(user.profileType),
            )

        /**
         * A network user with no active flag is treated as active. The enum's value is passed back
         * through fromValue, which gives the same handling as the database overload.
         */
        fun mapUser(user: User) =
            UserUI(
                id = user.id,
                active = user.active ?: true,
                name = user.name,
                phone = user.phone,
                avatar = user.avatar,
                lastSeen = user.lastSeen,
                lastConsultationAt = user.lastConsultationAt,
                profileType = ProfileType.fromValue(user.profileType.value)
            )

        /**
         * A null mute flag in the row becomes false.
         */
        fun mapParticipant(participantDb: ParticipantDb) = ParticipantUI(
            id = participantDb.id,
            userUI = mapUser(participantDb.userDb),
            chatId = participantDb.chatId,
            mute = participantDb.mute ?: false
        )

        /**
         * Pairs every chat in consultations.chats with the same consultations.driver, giving one
         * Consultation per chat in the original order.
         */
        fun mapConsultations(consultations: Consultations): List<Consultation> {
            val res = ArrayList<Consultation>()
            for (chat in consultations.chats) {
                res.add(Consultation(chat, consultations.driver))
            }
            return res
        }

        /**
         * newMessageCount is passed through unchanged. A null lastMessageDb gives no last message,
         * and a null gson leaves the draft null.
         */
        fun mapChat(
            chatDb: ChatDb,
            newMessageCount: Long,
            lastMessageDb: MessageDb?,
            gson: Gson?
        ): ChatUI {
            val lastMessageUI = if (lastMessageDb != null) mapMessage(lastMessageDb) else null
            val participantUI = ArrayList<ParticipantUI>()
            for (p in chatDb.chatParticipantDbs) {
                participantUI.add(mapParticipant(p))
            }
            var draft: DraftUI? = null
            // Any exception from parsing the draft is swallowed and the draft stays null, so
            // malformed draft JSON does not stop the chat from being mapped.
            try {
                draft = if (gson != null) {
                    gson.fromJson<DraftUI?>(
                        chatDb.draft, object : TypeToken<DraftUI?>() {}.type
                    )
                } else null
            } catch (_: Exception) {
            }

            // The car status exists only when the row has one; its code becomes the UI status.
            val carStatus = chatDb.carStatusDb?.let {
                CarStatusUI(
                    status = it.code,
                    statusTime = it.statusTime,
                    color = it.color,
                    nameStatus = it.nameStatus
                )
            }
            // chatType must be a value that ChatType.fromValue maps to a non-null type, or the !!
            // throws. maxLocalMessageIdInDb is the larger of the two read markers; for example, 40
            // and 55 give 55.
            return ChatUI(
                id = chatDb.id,
                active = chatDb.isActive,
                activeParticipant = chatDb.isActiveParticipant,
                type = ChatType.fromValue(chatDb.chatType)!!,
                participants = participantUI,
                pin = chatDb.isPin,
                mute = chatDb.isMute,
                lastMessageUI = lastMessageUI,
                remindPeriod = chatDb.remindPeriod ?: 0,
                newMessageCount = newMessageCount,
                maxLocalMessageIdInDb = max(chatDb.lastMyReadLocalId, chatDb.lastLocalIdByOponent),
                // -1 when the loaded local id range is inconsistent
                maxAvailableLocalId = chatDb.run {
                    // When maxLocalId is positive, it is the result as long as minLocalId does not
                    // exceed it. For example, min 10 and max 50 give 50, while min 60 and max 50
                    // give -1.
                    if (maxLocalId > 0) {
                        if (minLocalId <= maxLocalId) {
                            return@run maxLocalId
                        }
                        -1L
                    } else {
                        // Without a positive maxLocalId, the result is countMessages unless
                        // minLocalId is above it. For example, min 0 and count 30 give 30, while
                        // min 31 and count 30 give -1.
                        if (minLocalId > countMessages) {
                            return@run -1L
                        }
                        countMessages
                    }
                },
                firstLocalId = chatDb.minLocalId,
                name = chatDb.name,
                avatarUrl = chatDb.avatarUrl,
                minLocalId = chatDb.minLocalId,
                private = chatDb.isInvite,
                story = chatDb.isStory,
                carStatus = carStatus,
                muteOponent = chatDb.isOponentIsMute,
                search = chatDb.isSearch,
                draftUI = draft,
                createdAt = chatDb.createdAt,
                lastConsultationAt = chatDb.lastConsultationAt,
                updateAt = chatDb.updatedAt,
                lastMessageAt = chatDb.lastMessageAt,
                driver = chatDb.run {
                    // The driver is mapped with the database overload of mapUser when driverDb is
                    // present, and is null otherwise; both branches just return that value.
                    val resId = chatDb.driverDb?.let { mapUser(it) }
                    if (resId != null) {
                        return@run resId
                    } else {
                        return@run null
                    }
                },
                creatorId = chatDb.creatorId
            )
        }

        /**
         * replyFromForward is given only by the recursive call for replies. When it is set, its
         * id, local id, chat id and author take priority over the message's own, while content,
         * status, times, type and the remaining fields still come from message.
         */
        fun mapMessage(message: MessageDb, replyFromForward: MessageDb? = null): MessageUI {
            // If the replied-to message itself forwards another message, the forwarded one is
            // mapped with the reply as replyFromForward. The result then shows the forwarded
            // content under the reply's id, local id, chat and author. Otherwise the reply is
            // mapped as it is.
            val replyMessage =
                message.replyMessageDb?.let {
                    it.forwardMessageDb?.run {
                        mapMessage(this, it)
                    } ?: mapMessage(it)
                }

            // A forwarded message is mapped without any override, and its own reply and forward
            // links recurse in the same way until a message has neither.
            val forwardMessage = message.forwardMessageDb?.let {
                mapMessage(it)
            }

            // The chat id falls back to an empty string when neither message has a chat, and null
            // content becomes an empty string. The stored type is converted through
            // MessageType.fromValue.
            return MessageUI(
                id = replyFromForward?.id ?: message.id,
                localId = replyFromForward?.localId ?: message.localId,
                chatId = replyFromForward?.chatDb?.id ?: message.chatDb?.id ?: "",
                content = message.content ?: "",
                author = if (replyFromForward?.author != null) mapUser(replyFromForward.author) else mapUser(
                    message.author
                ),
                status = message.status,
                createTime = message.createTime,
                editTime = message.editTime,
                type = MessageType.fromValue(message.type),
                localPath = message.localPath,
                codeError = message.codeError,
                forwardMessage = forwardMessage,
                delete = message.isDelete,
                version = message.version,
                replyMessage = replyMessage
            )
        }
    }
}
