/*
 * Exercises the chat management screens of the main activity against a local back end. The tests
 * cover creating groups, devices and consultations; listing, removing and promoting participants;
 * muting, leaving, renaming and deleting chats; group and dialog info; and the channel tab with
 * search and join. Each test signs in with signIn and sets up data through the returned
 * DataManager, blocking with await. It then shows a screen and acts through its views or
 * presenter. Finally it polls with waitFor until the server or the local database reflects the
 * change. Other users are made with seedProfile, whose result serves as their profile id.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateConsultation
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib.CropView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DeviceFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ChatsJobsTest {

    /**
     * NavigationFragment, tagged with its class name, appears once the main screen has finished
     * starting.
     */
    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { a ->
        waitFor("the main screen") { a.supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name) != null }
    }

    /**
     * Tags the fragment and names its back-stack entry with its class name, so found can locate
     * it. commit is asynchronous, so the method waits until the fragment is resumed. The default
     * is the second container, where detail screens go.
     */
    private fun <F : Fragment> show(a: MainActivity, f: F, container: Int = R.id.frame_fragment_second_container): F {
        a.supportFragmentManager.beginTransaction().replace(container, f, f.javaClass.name).addToBackStack(f.javaClass.name).commit()
        waitFor(f.javaClass.simpleName) { f.isResumed }
        return f
    }

    /**
     * Returns the fragment only while it is resumed, so a screen that is covered or not yet
     * resumed reads as null.
     */
    private fun found(a: MainActivity, c: Class<*>) = a.supportFragmentManager.findFragmentByTag(c.name)?.takeIf { it.isResumed }

    private fun confirm(a: MainActivity) {
        // The confirmation is a snackbar. Its action view is looked up anywhere in the window and
        // clicked once it exists.
        waitFor("the confirmation") { a.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        a.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
    }

    /**
     * Creates a group named name with no avatar and both flags false. firstOrError makes the await
     * fail if nothing is emitted.
     */
    private fun group(dm: DataManager, name: String): ChatUI = await(dm.createChat(CreateChat(ChatType.GROUP, null, name, false, false)).firstOrError())

    /**
     * Refreshes the participant list from the server and keeps only the names.
     */
    private fun members(dm: DataManager, chatId: String) = await(dm.getAndUpdateChatParticipants(chatId)).map { it.userUI.name }

    /**
     * Reads up to 50 of the signed-in profile's chats from offset 0 and keeps their ids. That is
     * ample for the one or two chats each test makes.
     */
    private fun myChats(dm: DataManager) = await(dm.getUserChats(MainPresenter().globalSetting.profileId!!, 50, 0)).map { it.chat.id }

    @Test
    fun aGroupIsCreatedAndParticipantsAdded() {
        TestBackend.backend.seedProfile("+15550101002", "Petr", "driver", null)
        val dm = signIn("+15550101001")
        val a = open()
        // The create screen goes into the main container, not the detail one.
        val f = show(a, NewEntityFragment.newInstance(ChatType.GROUP), R.id.frame_fragment_container)
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("Dispatch")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("the participant picker") { found(a, AddParticipantFragment::class.java) != null }

        val add = found(a, AddParticipantFragment::class.java) as AddParticipantFragment
        val list = add.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("the candidates") { list.adapter!!.itemCount > 0 }
        // Search mode is switched on through the presenter before searching, so the list narrows
        // to the one match.
        add.addParticipantPresenter.searchMode = true
        add.addParticipantPresenter.searchUser("Petr")
        // The row must be laid out, not just counted, before it can be clicked.
        waitFor("Petr's row") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, add.addParticipantPresenter.selectedSet.size)
        // The action button creates the group with the selected participant and moves on to its
        // info screen.
        add.requireView().findViewById<View>(R.id.fab_action).performClick()

        waitFor("the chat info") { found(a, ChatInfoFragment::class.java) != null }
        val chat = (found(a, ChatInfoFragment::class.java) as ChatInfoFragment).chatInfoPresenter.chat
        assertEquals("Dispatch", chat.name)
        // The added member is checked on the server, not only on the screen.
        assertEquals(true, "Petr" in members(dm, chat.id))
    }

    @Test
    fun anEmptyNameCreatesNothing() {
        signIn("+15550101003")
        val a = open()
        val f = show(a, NewEntityFragment.newInstance(ChatType.GROUP), R.id.frame_fragment_container)
        // A name of spaces only counts as empty.
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("   ")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        // Any toast will do; its wording is not checked.
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        // The participant picker must never open.
        assertNull(a.supportFragmentManager.findFragmentByTag(AddParticipantFragment::class.java.name))
    }

    @Test
    fun participantsAreListedAndOneRemoved() {
        val other = TestBackend.backend.seedProfile("+15550101005", "Ivan", "driver", null)
        val dm = signIn("+15550101004")
        val chat = group(dm, "Yard")
        // toSingleDefault turns the Completable into a Single so the shared await helper can block
        // on it.
        await(dm.addParticipant(chat.id, other).toSingleDefault(Unit))
        val a = open()
        val f = show(a, ParticipantsFragment.newInstance(chat))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Two rows: the signed-in creator and the added profile.
        waitFor("both participants") { list.adapter!!.itemCount == 2 }

        // onDelete is given the added participant as read back from the server. Nothing is removed
        // until the snackbar is confirmed.
        f.onDelete(await(dm.getAndUpdateChatParticipants(chat.id)).first { it.userUI.id == other })
        confirm(a)
        waitFor("the removal") { list.adapter!!.itemCount == 1 }
        assertEquals(false, "Ivan" in members(dm, chat.id))
    }

    @Test
    fun chatInfoMutesAndLeaves() {
        val dm = signIn("+15550101006")
        val chat = group(dm, "Night")
        val a = open()
        val f = show(a, ChatInfoFragment.newInstance(chat))
        // One click on the notifications switch mutes the chat. The flag is read from the local
        // database, not the server.
        f.requireView().findViewById<View>(R.id.switch_notifications).performClick()
        waitFor("the mute") { await(dm.getFullChatFromDB(chat.id).toSingle()).mute }

        // Leaving needs the snackbar confirmation. The chat must then disappear from the server's
        // list of the user's chats.
        f.requireView().findViewById<View>(R.id.btn_exit).performClick()
        confirm(a)
        waitFor("the chat left") { chat.id !in myChats(dm) }
    }

    @Test
    fun groupInfoRenamesInEditMode() {
        val dm = signIn("+15550101007")
        val chat = group(dm, "Old name")
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(chat))
        // The edit menu item toggles edit mode: the first click enables the name field, the second
        // saves the typed name.
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("New name")
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
        // The presenter's copy of the chat must show the new name, and the next line checks the
        // server too.
        waitFor("the new name") { f.groupInfoPresenter.getInfoChat().name == "New name" }
        assertEquals("New name", await(dm.getAndUpdateChatInfo(chat.id)).name)
    }

    @Test
    fun editChatRenamesAndDeletes() {
        val dm = signIn("+15550101008")
        val chat = group(dm, "Draft")
        val a = open()
        val f = show(a, EditChatFragment.newInstance(chat))
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("Final")
        f.requireView().findViewById<View>(R.id.btn_save).performClick()
        // Saving must update the presenter's copy of the chat before deletion is tried.
        waitFor("the rename") { f.editChatPresenter.chat.name == "Final" }

        // Deleting needs the snackbar confirmation. The screen then closes and the chat leaves the
        // server's list.
        f.requireView().findViewById<View>(R.id.img_delete).performClick()
        confirm(a)
        waitFor("the screen closed") { !f.isAdded }
        waitFor("the chat gone") { chat.id !in myChats(dm) }
    }

    @Test
    fun aConsultantListsADriversConsultationsAndStartsOne() {
        val driver = TestBackend.backend.seedProfile("+15550101009", "Dmitry", "driver", null)
        TestBackend.backend.seedProfile("+15550101010", "Vera", "consultant", "1")
        val dm = signIn("+15550101010")
        val a = open()
        // The screen gets the driver's profile as read from the server. No consultation exists
        // yet, so the blank text shows.
        val f = show(a, ConsultationsFragment.newInstance(await(dm.getAndUpdateUserProfile(driver))))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("the empty list") { f.requireView().findViewById<View>(R.id.text_blank).visibility == View.VISIBLE }

        // The action button starts a consultation and opens its chat in the detail container.
        f.requireView().findViewById<View>(R.id.fab_action).performClick()
        waitFor("the consultation chat") { a.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment }
        // Going back resumes the list. It is then reloaded from the server with update = true
        // before its single row is expected.
        a.supportFragmentManager.popBackStack()
        waitFor("the listed consultation") { f.isResumed }
        f.consultationsPresenter.getParticipants(update = true)
        waitFor("the listed consultation") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun aDriverDeviceIsCreatedAndAddedToTheChat() {
        val dm = signIn("+15550101011")
        val chat = group(dm, "Fleet")
        val a = open()
        // The screen gets null and the chat, and the test expects the created device to end up in
        // that chat.
        val f = show(a, DeviceFragment.newInstance(null, chat), R.id.frame_fragment_container)
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("Truck 7")
        f.requireView().findViewById<EditText>(R.id.edt_phone).setText("+15550101012")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("the chat info") { found(a, ChatInfoFragment::class.java) != null }
        // The device appears among the chat's participants under the typed name.
        assertEquals(true, "Truck 7" in members(dm, chat.id))
    }

    // ---------------------------------------------------------------- participants, group info

    @Test
    fun aParticipantIsMadeTheGroupsCreator() {
        val other = TestBackend.backend.seedProfile("+15550101013", "Gleb", "driver", null)
        val dm = signIn("+15550101014")
        val chat = group(dm, "Depot")
        await(dm.addParticipant(chat.id, other).toSingleDefault(Unit))
        val a = open()
        val f = show(a, ParticipantsFragment.newInstance(chat))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Both rows must be laid out before their holders are read.
        waitFor("both participants") { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        // The row is picked by the trailing digits of its phone, so the test does not depend on
        // row order.
        val row = (0..1).map { list.findViewHolderForAdapterPosition(it) as ParticipantAdapter.ItemHolder }.first { it.txtPhone.text.endsWith("0101013") }
        // Clicking the row's creator button and confirming must make that profile the creator on
        // the server. After that, the screen hides its add button.
        row.imgChargeCreator.performClick()
        confirm(a)
        waitFor("the new creator") { await(dm.getAndUpdateChatInfo(chat.id)).creatorId == other }
        waitFor("the add button hidden") { f.requireView().findViewById<View>(R.id.fab_action).visibility == View.GONE }
    }

    @Test
    fun groupInfoMakesTheGroupPrivate() {
        val dm = signIn("+15550101015")
        val chat = group(dm, "Open door")
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(chat))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Row 1 of the info list holds the switch that makes the group private.
        waitFor("the private switch") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.switch_enable).performClick()
        waitFor("the private group") { await(dm.getAndUpdateChatInfo(chat.id)).private }
        // The flag must reach both the server and the presenter's copy of the chat.
        assertTrue(f.groupInfoPresenter.getInfoChat().private)
    }

    @Test
    fun groupInfoTurnsOnStoriesInAnOpenGroup() {
        val dm = signIn("+15550101041")
        val chat = group(dm, "Night shift")
        val f = show(open(), GroupInfoFragment.newInstance(chat))
        // A failure in the screen's callback, which crashes the app on a phone.
        val crashes = ArrayList<Throwable>()
        // Errors that reach RxJava's global handler are collected instead of thrown, so the test
        // can assert there were none. The finally block removes the handler.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            // What the adapter's story switch calls (GroupInfoFragment.onStory).
            f.groupInfoPresenter.story(true)
            // The story flag must reach the server first, then the presenter's copy of the chat.
            waitFor("the group with stories") { await(dm.getAndUpdateChatInfo(chat.id)).story }
            waitFor("the story flag on the screen's chat") { f.groupInfoPresenter.getInfoChat().story }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun groupInfoChangesTheAvatarInEditMode() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "group.png")
        // A blank 200x200 PNG written to app storage serves as the picked photo.
        photo.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dm = signIn("+15550101016")
        val chat = group(dm, "Faces")
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(chat))
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
        // The change-photo overlay shows only in edit mode, so the avatar is clicked after it
        // appears.
        waitFor("the avatar in edit mode") { f.requireView().findViewById<View>(R.id.relative_change_photo).visibility == View.VISIBLE }
        f.requireView().findViewById<View>(R.id.circle_image_avatar).performClick()
        waitFor("the gallery") { a.supportFragmentManager.findFragmentByTag(PhotoGalleryDialog::class.java.name) != null }
        (a.supportFragmentManager.findFragmentByTag(PhotoGalleryDialog::class.java.name) as PhotoGalleryDialog).onSetImage!!.onPhotoSelected(photo.path)
        // Applying waits until the crop view has its bitmap loaded.
        waitFor("the crop") { (a.supportFragmentManager.findFragmentByTag(CropPhotoFragment::class.java.name) as? CropPhotoFragment)
            ?.view?.findViewById<CropView>(R.id.crop_view)?.imageBitmap != null }
        a.supportFragmentManager.findFragmentByTag(CropPhotoFragment::class.java.name)!!.requireView().findViewById<View>(R.id.txt_apply).performClick()
        // The crop fragment is gone once applying has finished.
        waitFor("the upload") { a.supportFragmentManager.findFragmentByTag(CropPhotoFragment::class.java.name) == null }
        // The second edit click leaves edit mode. The presenter's avatar URL must then be set and
        // match the server's.
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
        waitFor("the new avatar") { f.groupInfoPresenter.getInfoChat().avatarUrl != null }
        assertEquals(f.groupInfoPresenter.getInfoChat().avatarUrl, await(dm.getAndUpdateChatInfo(chat.id)).avatarUrl)
    }

    @Test
    fun groupInfoShowsTheAvatarFullScreen() {
        val dm = signIn("+15550101017")
        // The group is made with an avatar URL on the media host, so the avatar has an image to
        // open.
        val chat = await(dm.createChat(CreateChat(ChatType.GROUP, TestBackend.backend.mediaUrl() + "/static/a.png", "Portrait", false, false)).firstOrError())
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(chat))
        f.requireView().findViewById<View>(R.id.circle_image_avatar).performClick()
        waitFor("the viewer") { f.groupInfoPresenter.showPreview }
        // A single back key-down sent to the fragment's view closes the viewer.
        f.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor("the viewer closed") { !f.groupInfoPresenter.showPreview }
    }

    @Test
    fun groupInfoRefreshesTheParticipants() {
        val other = TestBackend.backend.seedProfile("+15550101018", "Lev", "driver", null)
        val dm = signIn("+15550101019")
        val chat = group(dm, "Roll call")
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(chat))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // The list starts at 2 rows and must reach 4 once the refresh brings in the participant
        // added below.
        waitFor("the settings rows") { list.adapter!!.itemCount == 2 }
        // Added on the server after the screen has loaded, so the screen only learns of it by
        // refreshing.
        await(dm.addParticipant(chat.id, other).toSingleDefault(Unit))
        val swipe = f.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_update)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Also waits for the refresh indicator to stop.
        waitFor("both participants") { list.adapter!!.itemCount == 4 && !swipe.isRefreshing }
    }

    @Test
    fun aColumnedResendsTheSmsInviteToAChannelsDriver() {
        TestBackend.backend.seedProfile("+15550101022", "Rita", "columned", null)
        val driver = TestBackend.backend.seedProfile("+15550101023", "Yuri", "driver", null)
        val dm = signIn("+15550101022")
        // A channel the columned profile creates, with the driver then added as a participant.
        val car = await(dm.createChat(CreateChat(ChatType.CHANNEL, null, "TRUCK 5", false, false)).firstOrError())
        await(dm.addParticipant(car.id, driver).toSingleDefault(Unit))
        val a = open()
        val f = show(a, GroupInfoFragment.newInstance(await(dm.getAndUpdateChatInfo(car.id))))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // Row 1 of this channel's info list holds the resend-invite action.
        waitFor("the resend row") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.layout_resend_sms).performClick()
        waitFor("the resend screen") { found(a, RepeatSmsFragment::class.java) != null }
        val sms = found(a, RepeatSmsFragment::class.java)!!
        // The resend screen fills in the driver's phone. Only its trailing digits are compared, so
        // formatting does not matter.
        waitFor("the driver's phone") { sms.requireView().findViewById<TextView>(R.id.edt_phone).text.endsWith("0101023") }
        sms.requireView().findViewById<View>(R.id.btn_send_sms).performClick()
        // Sending closes the resend screen.
        waitFor("the invite sent") { !sms.isAdded }
    }

    // ---------------------------------------------------------------- dialog info

    /** A dialog with [partner], opened from the main screen; its header opens the partner's info. */
    private fun dialogInfo(me: String, partner: String): Pair<MainActivity, DialogInfoFragment> {
        val dm = signIn(me)
        // Takes the first emitted chat of the dialog with partner.
        val chat = await(dm.getOrCreateDialog(CreateDialog(partner)).firstOrError())
        // The main activity is started with the chat id in its intent, which must bring up that
        // chat in the detail container.
        val a = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(RuntimeEnvironment.getApplication(), chat.id)).setup().get()
        waitFor("the dialog") { a.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment }
        // Clicking the chat header opens the partner's info screen.
        a.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container)!!.requireView().findViewById<View>(R.id.layout_chat_info).performClick()
        waitFor("the dialog info") { found(a, DialogInfoFragment::class.java) != null }
        return a to found(a, DialogInfoFragment::class.java) as DialogInfoFragment
    }

    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aDialogWithAGroupMemberIsMadeOnTheServerWhenNoneIsStored() {
        val partner = TestBackend.backend.seedProfile("+15550101042", "Lev", "driver", null)
        val dm = signIn("+15550101043")
        val user = UserUI(partner, true, "Lev", "+15550101042", null, null, null, ProfileType.DRIVER)
        // Nothing is stored locally for this user yet. The call must return a dialog that includes
        // the partner on the server.
        val chat = await(dm.getOrCreateChatWithGroupUser(user, "Lev"))
        assertEquals(ChatType.DIALOG, chat.type)
        assertTrue("Lev" in members(dm, chat.id))
    }

    @Test
    fun dialogInfoShowsThePartnersDetails() {
        val partner = TestBackend.backend.seedProfile("+15550101024", "Oleg", "driver", null)
        val (_, f) = dialogInfo("+15550101025", partner)
        assertEquals("Oleg", text(f, R.id.text_profile_name))
        assertTrue(text(f, R.id.text_profile_phone).endsWith("0101024"))
        // The type label is only checked to be non-empty, whatever its wording.
        assertTrue(text(f, R.id.text_profile_type).isNotEmpty())
        // A forwarder is not shown a driver's consultations.
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.frame_consultations).visibility)
    }

    @Test
    fun dialogInfoMutesTheDialog() {
        val partner = TestBackend.backend.seedProfile("+15550101026", "Inna", "driver", null)
        val (_, f) = dialogInfo("+15550101027", partner)
        f.requireView().findViewById<View>(R.id.switch_notifications).performClick()
        // The presenter's own DataManager is used, because dialogInfo does not return the
        // signed-in one.
        val dm = f.dialogInfoPresenter.dataManager
        waitFor("the mute") { await(dm.getFullChatFromDB(f.dialogInfoPresenter.chat.id).toSingle()).mute }
    }

    @Test
    fun dialogInfoDeletesTheDialog() {
        val partner = TestBackend.backend.seedProfile("+15550101028", "Zoya", "driver", null)
        val (a, f) = dialogInfo("+15550101029", partner)
        val chatId = f.dialogInfoPresenter.chat.id
        val dm = f.dialogInfoPresenter.dataManager
        // Deleting asks for the snackbar confirmation.
        f.requireView().findViewById<View>(R.id.frame_delete_dialog).performClick()
        confirm(a)
        // The screen closes when the server's chat update comes over the live connection (no broker here).
        waitFor("the dialog left") { chatId !in myChats(dm) }
    }

    @Test
    fun dialogInfoOpensThePartnersConsultations() {
        // The signed-in profile is the columned one. The consultation with the driver is created
        // directly, before the info screen's consultations row is opened.
        TestBackend.backend.seedProfile("+15550101030", "Nina", "columned", null)
        TestBackend.backend.seedProfile("+15550101031", "Vlad", "consultant", "2")
        val driver = TestBackend.backend.seedProfile("+15550101032", "Egor", "driver", null)
        val (a, f) = dialogInfo("+15550101030", driver)
        await(f.dialogInfoPresenter.dataManager.createConsultation(CreateConsultation("2", driver)))
        f.requireView().findViewById<View>(R.id.frame_consultations).performClick()
        waitFor("the consultations") { found(a, ConsultationsFragment::class.java) != null }
        val list = found(a, ConsultationsFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        // The opened list must show exactly the one consultation made above.
        waitFor("the driver's consultation") { list.adapter!!.itemCount == 1 }
    }

    // ---------------------------------------------------------------- channels (the cars tab)

    private fun carsTab(a: MainActivity): ChatListFragment {
        val navigation = a.supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name) as NavigationFragment
        // Navigation item 1 opens a chat list. The wait confirms it is the one whose presenter
        // supports only channels.
        navigation.onNavigationItemClick(1)
        waitFor("the cars tab") { (navigation.childFragmentManager.findFragmentById(R.id.frame_main_fragment_container) as? ChatListFragment)
            ?.chatListPresenter?.supportChats == setOf(ChatType.CHANNEL) }
        return navigation.childFragmentManager.findFragmentById(R.id.frame_main_fragment_container) as ChatListFragment
    }

    @Test
    fun theCarsTabListsOnlyChannels() {
        val dm = signIn("+15550101033")
        // One channel and one group exist, so the channel tab must show exactly one row.
        await(dm.createChat(CreateChat(ChatType.CHANNEL, null, "TRUCK 1", false, false)).firstOrError())
        group(dm, "Office")
        val tab = carsTab(open())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_chat_list)
        waitFor("the channel row") { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aChannelFoundInTheCarsTabIsJoined() {
        val owner = signIn("+15550101034")
        val car = await(owner.createChat(CreateChat(ChatType.CHANNEL, null, "TRUCK 2", false, false)).firstOrError())
        // The second sign-in's DataManager is the one checked at the end, so the joining account
        // is not the channel's owner.
        val dm = signIn("+15550101035")
        val a = open()
        val tab = carsTab(a)
        val toolbar = tab.requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
        // Search is driven through the toolbar's listener: it enters search mode, then searches in
        // lower case for the channel named in capitals.
        toolbar.onSearchListener!!.onChangeSearchMode(true)
        toolbar.onSearchListener!!.onSearch("truck 2")
        // The search screen opens inside the tab's own child fragment manager.
        waitFor("the search screen") { tab.childFragmentManager.findFragmentByTag(SearchFragment::class.java.name)?.isResumed == true }
        val results = tab.childFragmentManager.findFragmentByTag(SearchFragment::class.java.name)!!.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("the found channel") { results.adapter!!.itemCount == 1 && results.findViewHolderForAdapterPosition(0) != null }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking a channel the account is not in offers to join it in an alert. Accepting opens
        // the channel.
        waitFor("the join offer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the channel opened") { a.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment }
        // The joined channel must now be among the second account's chats on the server.
        assertTrue(car.id in myChats(dm))
    }
}
