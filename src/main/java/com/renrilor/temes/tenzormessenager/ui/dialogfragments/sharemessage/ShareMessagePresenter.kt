/*
 * Runs a dialog that sends shared media links or text to chats the user picks, or, when neither is
 * given, only reports the picked chats back to the view. On first attach it loads the possible
 * chats off the main thread, drops news chats for profile types not allowed to see them, sorts the
 * rest and shows them; search mode filters that same list by name. checkChat builds shareForChats,
 * and onShare sends to each chat in it: media links as prepared photo, video or document messages,
 * text with a URL as a link message after its preview is fetched, and other text as a JSON
 * message. The chat lists are only changed from view calls and from results observed on the main
 * thread.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage

import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.Link
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.Metadata
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * linkList takes precedence over shareText in onShare; when both are null the presenter sends
 * nothing itself.
 */
@InjectViewState
class ShareMessagePresenter(
        val linkList: ArrayList<Pair<MessageType, String>>?,
        val shareText: String?
) : MvpPresenter<ShareMessageView>() {
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var globalSetting: GlobalSetting

    /**
     * Every chat the user may share to, kept sorted by last message time.
     */
    private val chats = ArrayList<ChatUI>()

    private val searchChats = ArrayList<ChatUI>()

    /**
     * Same chats keyed by id, so checkChat can find one without scanning the list.
     */
    private val mapChats = HashMap<String, ChatUI>()

    /**
     * Target chats in the order they were checked; passed to the view by every onShare path.
     */
    private val shareForChats = ArrayList<ChatUI>()

    /**
     * Changed by one on each checkChat call and shown to the view as the selection count.
     */
    private var checkedCount: Int = 0

    private var searchMode: Boolean = false

    private var getPossibleChatsDisposable: Disposable? = null
    private var getLINKMessageDisposable: Disposable? = null

    init {
        // Must run before any injected lateinit field is used, or accessing it throws.
        App.applicationComponent!!.inject(this)
    }


    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getShareChats()
        // Any shared content gives the "send to" title; with neither, the dialog is titled as a
        // forward.
        viewState.setDialogTitle(if (linkList != null || shareText != null)
            LocaleController().getStringInternal("text_send_to", R.string.text_send_to)
        else
            LocaleController().getStringInternal("text_forward_to", R.string.text_forward_to))
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(getPossibleChatsDisposable)
        RxUtil.unsubscribe(getLINKMessageDisposable)
    }

    private fun getShareChats() {
        viewState.onLoadChats(true)
        // Drops an earlier load so only one subscription fills the lists.
        RxUtil.unsubscribe(getPossibleChatsDisposable)
        getPossibleChatsDisposable = dataManager.getPossibleChats()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({

                    // News chats are kept only for the four profile types listed below; any other
                    // type skips them.
                    it.forEach {
                        if (it.type == ChatType.NEWS) {
                            var isCanViewNews = false
                            when (globalSetting.profileType) {
                                ProfileType.ADMIN.value -> isCanViewNews = true
                                ProfileType.FORWARDER.value -> isCanViewNews = true
                                ProfileType.CONSULTANT.value -> isCanViewNews = true
                                ProfileType.COLUMNED.value -> isCanViewNews = true
                            }
                            if (!isCanViewNews)
                                // Leaves this lambda call only, so the loop moves on to the next
                                // chat.
                                return@forEach
                        }
                        mapChats[it.id] = it
                        chats.add(it)
                    }
                    // Newest last message first; chats without one go to the end
                    if (chats.size > 1)
                        // For last message times 5, none and 9 the order becomes 9, 5, none.
                        chats.sortByDescending { ch ->
                            ch.lastMessageUI?.createTime?.time ?: Long.MIN_VALUE
                        }
                    // While searching, the result is not pushed over the current search results;
                    // an empty list is sent instead.
                    if (!searchMode) {
                        searchChats.clear()
                        viewState.updateShareChats(chats)
                    } else
                        viewState.updateShareChats(ArrayList())
                    viewState.onLoadChats(false)
                }, {
                    // A failed load only clears the loading state; lists stay as they were.
                    viewState.onLoadChats(false)
                })
    }

    fun setSearchMode(on: Boolean) {
        // Repeated calls with the same value change nothing and cause no refresh.
        if (searchMode == on) return
        searchMode = on
        if (!on)
            searchChats.clear()
        // Both entering and leaving search first show the full list.
        viewState.updateShareChats(chats)
    }

    fun searchChat(text: String) {
        if (!searchMode) return
        // An empty query shows every chat as the search result.
        if (text.isEmpty()) {
            searchChats.clear()
            searchChats.addAll(chats)
            viewState.updateShareChats(searchChats)
            return
        }
        searchChats.clear()
        chats.forEach {
            val name = it.name ?: ""
            // Case-insensitive substring match, so "te" matches "Team"; a chat without a name
            // never matches a non-empty query.
            if (name.toLowerCase().contains(text.toLowerCase())) {
                searchChats.add(it)
            }
        }
        viewState.updateShareChats(searchChats)
    }

    fun onShare() {
        // The let returns Unit, which is not null, so the shareText branch runs only when linkList
        // is null.
        linkList?.let { list ->
            list.forEach {
                when (it.first) {
                    MessageType.IMAGE -> {
                        // Each link is prepared on its own, and every prepared word goes to every
                        // checked chat: two chats and one image word give two sends.
                        val msg = ChatUtils.preparePhotoMessage(arrayListOf(it.second))
                        shareForChats.forEach { chatUI ->
                            msg.forEach { word ->
                                sendMessage(chatUI.id, MessageUI.MessageContent(word, null), it.first, word.url)
                            }
                        }
                    }
                    MessageType.VIDEO -> {
                        val msg = ChatUtils.prepareVideoMessage(arrayListOf(it.second))
                        shareForChats.forEach { chatUI ->
                            msg.forEach { word ->
                                sendMessage(chatUI.id, MessageUI.MessageContent(word, null), it.first, word.url)
                            }
                        }
                    }
                    MessageType.DOCUMENT -> {
                        val msg = ChatUtils.prepareDocumentMessage(arrayListOf(it.second))
                        shareForChats.forEach { chatUI ->
                            msg.forEach { word ->
                                sendMessage(chatUI.id, MessageUI.MessageContent(word, null), it.first, word.url)
                            }
                        }
                    }
                    else -> {}
                }
            }
            // The view is told at once; sends complete in the background and their results are not
            // reported.
            viewState.onShare(shareForChats)
        } ?: shareText?.let { text ->
            // A shared text containing a URL is sent as a link message
            val patternForUrl = "\\b(https?|http?)://[-\\w@:%.+~#=]{2,256}\\b([-\\w@:%+.~#?&/=]*)"
            val matcher = Pattern.compile(patternForUrl).matcher(text)
            // Only the first URL found in the text is used for the preview.
            val url: String? = if (matcher.find()) matcher.group() else null
            // With a URL, sending and the view's onShare call happen later in getLinkDisposable;
            // without one, the whole text goes out as a single JSON message.
            url?.let { link -> getLinkDisposable(text, link) } ?: run {
                val data = arrayListOf(ImageWord(text, null))
                shareForChats.forEach { chatUI ->
                    sendMessage(chatUI.id, MessageUI.MessageContent(data, null), MessageType.JSON, null)
                }
                viewState.onShare(shareForChats)
            }
        } ?: run {
            viewState.onShare(shareForChats)
        }
    }

    private fun <T> sendMessage(chatId: String, message: T, type: MessageType, localMediaUrl: String?) {
        // Both middle arguments are passed as null; success and failure handlers do nothing.
        dataManager.sendMessage(chatId, message, type, null, null, localMediaUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })
    }

    /**
     * Fetches preview data for the link; on success each checked chat gets a LINK message with the
     * full text and the metadata, on failure the same text goes as a plain JSON message, so the
     * share is sent either way.
     */
    private fun getLinkDisposable(sourceText: String, link: String) {
        val shareTextList = arrayListOf(ImageWord(sourceText, null))
        // Shows the sharing state until one of the two handlers below clears it.
        viewState.onSharing(true)
        // Cancels an earlier preview request so a second share cannot send twice from stale
        // results.
        RxUtil.unsubscribe(getLINKMessageDisposable)
        getLINKMessageDisposable = dataManager.updateLINKMessage(link, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // it is the fetched link data; its url, not the matched text, becomes the
                    // link.
                    shareForChats.forEach { chatUI ->
                        sendMessage(chatUI.id, MessageUI.MessageContent(Link(it.url,
                                shareTextList, Metadata(it.title, it.description, it.name, it.imageUrl)), null), MessageType.LINK, null)

                    }
                    viewState.onSharing(false)
                    viewState.onShare(shareForChats)

                }, {
                    shareForChats.forEach { chatUI ->
                        sendMessage(chatUI.id, MessageUI.MessageContent(shareTextList, null), MessageType.JSON, null)
                    }
                    viewState.onSharing(false)
                    viewState.onShare(shareForChats)
                })
    }

    fun checkChat(chatId: String, check: Boolean) {
        // Ids not in the loaded chats are ignored with no view update.
        val chat = mapChats[chatId]
        chat?.let {
            chat.checked = check
            if (check) {
                checkedCount++
                shareForChats.add(it)
            } else {
                checkedCount--
                shareForChats.remove(it)
            }
            // The send button is enabled only while at least one chat is selected.
            viewState.showButtonSend(shareForChats.isNotEmpty())
            viewState.setCheckedCount(checkedCount)

            // The row position is found by identity in the list currently shown.
            (if (searchMode && searchChats.isNotEmpty()) searchChats else chats).indexOfFirst { c -> c === it }.let {
                // -1 means the chat is not in the shown list, so no row is refreshed.
                if (it != -1) viewState.notifyCheckItem(it)
            }
        }
    }
}
