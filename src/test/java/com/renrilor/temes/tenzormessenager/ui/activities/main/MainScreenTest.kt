package com.renrilor.temes.tenzormessenager.ui.activities.main

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.rxbus.events.ChangeUnreadMessageEvent
import com.renrilor.temes.tenzormessenager.ui.components.BadgeDrawable
import com.renrilor.temes.tenzormessenager.ui.customviews.CustomSpinner
import com.renrilor.temes.tenzormessenager.ui.customviews.NavigationBottomView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status.StatusAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MainScreenTest {

    /**
     * setup() takes the activity through create, start and resume; every test then starts only
     * once the chats tab is showing.
     */
    private fun open(intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("the chats tab") { tab(activity) is ChatListFragment }
        return activity
    }

    private fun navigation(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name) as NavigationFragment

    /**
     * Null-safe, so open's wait can poll before the NavigationFragment or its child exists.
     */
    private fun tab(activity: MainActivity) = activity.supportFragmentManager
        .findFragmentByTag(NavigationFragment::class.java.name)?.childFragmentManager?.findFragmentById(R.id.frame_main_fragment_container)

    /**
     * navigation casts without a check, so this works only once open has returned.
     */
    private fun bar(activity: MainActivity) = navigation(activity).requireView().findViewById<NavigationBottomView>(R.id.view_navigation)

    private fun chats(activity: MainActivity) = (tab(activity) as ChatListFragment).requireView().findViewById<RecyclerView>(R.id.recycler_chat_list)

    /**
     * The safe cast gives null when no ChatFragment is there, which the tests read as no chat
     * opened.
     */
    private fun openedChat(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) as? ChatFragment

    @Test
    fun theTabsShowTheirScreensAndUnreadCountsShowOnTheBadge() {
        signIn("+15550000001")
        val activity = open()
        // The chats tab's presenter has no supportChats set, while the cars and info tabs each
        // restrict it to one chat type.
        assertNull((tab(activity) as ChatListFragment).chatListPresenter.supportChats)

        bar(activity).getChildAt(1).performClick()
        waitFor("the cars tab") { (tab(activity) as? ChatListFragment)?.chatListPresenter?.supportChats == setOf(ChatType.CHANNEL) }
        bar(activity).getChildAt(2).performClick()
        waitFor("the info tab") { (tab(activity) as? ChatListFragment)?.chatListPresenter?.supportChats == setOf(ChatType.NEWS) }
        bar(activity).getChildAt(3).performClick()
        // The profile tab is matched by its class's simple name.
        waitFor("the profile tab") { tab(activity)?.javaClass?.simpleName == "OwnProfileFragment" }

        // The count the chats tab's presenter publishes for its chats.
        val item = bar(activity).getChildAt(0)
        // getBadge is reached by reflection; the badge's width before any count serves as the
        // baseline.
        val badge = item.javaClass.getDeclaredMethod("getBadge").apply { isAccessible = true }.invoke(item) as BadgeDrawable
        val empty = badge.intrinsicWidth
        // An unread event on the presenter's bus must make the badge wider than it was empty.
        navigation(activity).navigationPresenter.rxEventBus.unreadMessageSubject.onNext(ChangeUnreadMessageEvent(4, 2, 1))
        waitFor("the badge") { badge.intrinsicWidth > empty }
    }

    @Test
    fun aDriverHasNoCarsTab() {
        TestBackend.backend.seedProfile("+15550000002", "Dan", "driver", null)
        signIn("+15550000002")
        val activity = open()
        // For a driver, item 1 is gone while item 2 stays visible, so the items keep their
        // indexes.
        assertEquals(View.GONE, bar(activity).getChildAt(1).visibility)
        assertEquals(View.VISIBLE, bar(activity).getChildAt(2).visibility)
    }

    @Test
    fun theChatListShowsTheChatsOpensOneAndPinsIt() {
        val dataManager = signIn("+15550000003")
        // The chat is made before the activity opens, so it is the list's first row.
        val chat = await(dataManager.createChat(CreateChat(ChatType.GROUP, null, "Dispatch", false, false)).firstOrError())
        val activity = open()
        waitFor("the chat row") { chats(activity).findViewHolderForAdapterPosition(0) != null }

        chats(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the chat screen") { openedChat(activity) != null }

        // A chat arriving from the server joins the list.
        dataManager.subscribeOnNewFullChat().onNext(chat.copy(id = "arrived", name = "Arrived"))
        // A copy with another id counts as a second chat, making two rows.
        waitFor("the arrived chat") { chats(activity).adapter!!.itemCount == 2 }

        (tab(activity) as ChatListFragment).onPin(chat.id, true)
        waitFor("the pin") { await(dataManager.getFullChatFromDB(chat.id).toSingle()).pin }
        (tab(activity) as ChatListFragment).onMute(chat.id, true, chat)
        waitFor("the mute") { await(dataManager.getFullChatFromDB(chat.id).toSingle()).mute }
    }

    @Test
    fun aDriverSetsTheCarStatusAndStartsAConsultation() {
        // Both profiles are seeded before the driver signs in.
        TestBackend.backend.seedProfile("+15550000009", "Carl", "driver", null)
        TestBackend.backend.seedProfile("+15550000010", "Cora", "consultant", "1")
        signIn("+15550000009")
        val activity = open()
        val list = tab(activity) as ChatListFragment
        val spinner = { list.requireView().findViewById<CustomSpinner>(R.id.spinner_status) }
        // More than one row means the server's statuses have arrived.
        waitFor("the statuses") { (spinner().adapter?.count ?: 0) > 1 }

        // Row 0 is "not set"; row 2 is the server's second status ("Loading", code 2).
        spinner().adapter.getDropDownView(2, null, spinner()).performClick()
        // The status counts as set once some row with code 2 is checked.
        waitFor("the new status") { (spinner().adapter as StatusAdapter).let { a -> (0 until a.count).any { a.getItem(it)!!.checked == true && a.getItem(it)!!.statusCode == 2 } } }

        // The action button shows an AlertDialog listing themes; clicking its first item must
        // start a consultation, which opens a chat.
        list.requireView().findViewById<View>(R.id.fab_action).performClick()
        waitFor("the themes") { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        waitFor("the consultation") { openedChat(activity) != null }
    }

    @Test
    fun leavingADialogFromItsMenuTakesTheUserOutOfIt() {
        // seedProfile's result is the other profile's id, used to open the dialog.
        val other = TestBackend.backend.seedProfile("+15550000004", "Olga", "forwarder", null)
        val dataManager = signIn("+15550000005")
        val dialog = await(dataManager.getOrCreateDialog(CreateDialog(other)).firstOrError())
        val activity = open()
        waitFor("the dialog row") { chats(activity).findViewHolderForAdapterPosition(0) != null }

        // A long press on the row brings up the leave dialog, and its positive button confirms.
        chats(activity).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitFor("the leave dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The signed-in profile's id, read through a new MainPresenter's global setting, is used
        // to list that user's chats.
        val me = MainPresenter().globalSetting.profileId!!
        waitFor("the chat left") { await(dataManager.getUserChats(me, 50, 0)).none { it.chat.id == dialog.id } }
    }

    @Test
    fun aChatIdInTheIntentOpensThatChat() {
        val dataManager = signIn("+15550000006")
        val chat = await(dataManager.createChat(CreateChat(ChatType.GROUP, null, "Night shift", false, false)).firstOrError())
        // A chat id in the starting intent must open that chat with no tap.
        val activity = open(MainActivity.newIntent(RuntimeEnvironment.getApplication(), chat.id))
        waitFor("the chat screen") { openedChat(activity) != null }
    }

    @Test
    fun sharedTextAndFilesReachTheShareDialog() {
        signIn("+15550000007")
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Load at gate 4")
        // The share dialog is looked up by its class-name tag in each activity.
        val dialogFor = { activity: MainActivity -> activity.supportFragmentManager.findFragmentByTag(ShareMessageDialog::class.java.name) }
        val first = open(text)
        waitFor("the text share dialog") { dialogFor(first) != null }

        val file = File.createTempFile("waybill", ".pdf")
        val stream = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        // A second activity is opened for the file, each intent having its own activity.
        val second = open(stream)
        waitFor("the file share dialog") { dialogFor(second) != null }
        assertTrue(dialogFor(second) is ShareMessageDialog)
    }

    @Test
    fun aChatThatCannotBeFoundIsReportedAndNothingOpens() {
        signIn("+15550000008")
        // An unknown id must show a toast and leave the chat container empty.
        val activity = open(MainActivity.newIntent(RuntimeEnvironment.getApplication(), "no-such-chat"))
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertNull(openedChat(activity))
    }
}
