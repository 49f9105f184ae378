/*
 * Tests SearchPresenter against the back end that BackendApp points at. signIn gives a data
 * manager for a phone, and search attaches a recording Screen as the view. It then starts a search
 * by pushing a SearchEvent through the presenter's rxEventBus. Results reach the view
 * asynchronously, so each check polls with waitFor until the matching Screen field changes.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.rxbus.events.SearchEvent
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class SearchPresenterTest {

    /**
     * Keeps only the latest list, blank state, join offer and opened chat; calls for refreshing,
     * progress and language are ignored.
     */
    private class Screen : SearchView {
        var items: List<ComplexSearchUI>? = null
        var blank: Pair<String?, String?>? = null
        var joinOffered: ComplexSearchUI? = null
        var opened: ChatUI? = null
        override fun updateSearchChats(items: List<ComplexSearchUI>) { this.items = items }
        override fun showRefreshing(refresh: Boolean) {}
        /**
         * Null means the blank text is hidden; otherwise the text-and-error pair is stored, so a
         * shown message with null text can be told apart from a hidden one.
         */
        override fun showBlankText(show: Boolean, text: String?, error: String?) { blank = if (show) text to error else null }
        override fun openChat(chatUI: ChatUI) { opened = chatUI }
        override fun showJoinDialog(complexSearchUI: ComplexSearchUI) { joinOffered = complexSearchUI }
        override fun showProgressDialog(show: Boolean, msg: String?) {}
        override fun changeLanguage() {}
    }

    private fun search(text: String): Pair<SearchPresenter, Screen> {
        val presenter = SearchPresenter(null)
        val screen = Screen()
        presenter.attachView(screen)
        // The search begins only when the text arrives on the bus's searchSubject, not through a
        // direct presenter call.
        presenter.rxEventBus.searchSubject.onNext(SearchEvent(text))
        return presenter to screen
    }

    @Test
    fun findsOwnAndServerChatsOpensOneAndJoinsTheOther() {
        val first = signIn("+15550001001")
        await(first.createChat(CreateChat(ChatType.GROUP, null, "Harbor crew", false, false)).firstOrError())
        val dataManager = signIn("+15550001002")
        val own = await(dataManager.createChat(CreateChat(ChatType.GROUP, null, "Harbor office", false, false)).firstOrError())

        // The lower-case query must match both capitalised names, and the searching user's own
        // chat is expected first (in chat), with the other user's chat found only on the server
        // (in chatRemote).
        val (presenter, screen) = search("harbor")
        waitFor("both chats") { screen.items?.size == 2 }
        assertEquals(own.id, screen.items!![0].chat!!.id)
        assertEquals("Harbor crew", screen.items!![1].chatRemote!!.name)

        // The user's own chat opens at once, so opened is checked without waiting.
        presenter.getChat(screen.items!![0])
        assertEquals(own.id, screen.opened!!.id)
        // A server chat the user has not joined yields a join offer instead of opening.
        presenter.getChat(screen.items!![1])
        waitFor("the join offer") { screen.joinOffered != null }
        val remoteId = screen.items!![1].chatRemote!!.id
        presenter.joinChat(remoteId)
        waitFor("the joined chat") { screen.opened?.id == remoteId }
    }

    @Test
    fun anEmptyResultSaysSoAndAFailedJoinOffersARetry() {
        signIn("+15550001003")
        val (presenter, screen) = search("no chat has this name")
        waitFor("the empty result") { screen.blank != null }
        assertEquals("Nothing found", screen.blank!!.first)
        assertEquals(0, screen.items!!.size)

        // Joining an id that does not exist is expected to show an error with no blank text.
        presenter.joinChat("no-such-chat")
        waitFor("the error") { screen.blank?.second != null }
        assertNull(screen.blank!!.first)
        // Clearing blank lets the next wait see a new error, not the one already recorded.
        screen.blank = null
        presenter.retryRequest()
        waitFor("the error again") { screen.blank?.second != null }
    }
}
