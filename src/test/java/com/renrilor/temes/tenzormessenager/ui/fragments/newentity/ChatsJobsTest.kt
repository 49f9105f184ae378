package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateChat
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.await
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DeviceFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ChatsJobsTest {

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { a ->
        waitFor("the main screen") { a.supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name) != null }
    }

    private fun <F : Fragment> show(a: MainActivity, f: F, container: Int = R.id.frame_fragment_second_container): F {
        a.supportFragmentManager.beginTransaction().replace(container, f, f.javaClass.name).addToBackStack(f.javaClass.name).commit()
        waitFor(f.javaClass.simpleName) { f.isResumed }
        return f
    }

    private fun found(a: MainActivity, c: Class<*>) = a.supportFragmentManager.findFragmentByTag(c.name)?.takeIf { it.isResumed }

    private fun confirm(a: MainActivity) {
        waitFor("the confirmation") { a.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        a.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
    }

    private fun group(dm: DataManager, name: String): ChatUI = await(dm.createChat(CreateChat(ChatType.GROUP, null, name, false, false)).firstOrError())

    private fun members(dm: DataManager, chatId: String) = await(dm.getAndUpdateChatParticipants(chatId)).map { it.userUI.name }

    private fun myChats(dm: DataManager) = await(dm.getUserChats(MainPresenter().globalSetting.profileId!!, 50, 0)).map { it.chat.id }

    @Test
    fun aGroupIsCreatedAndParticipantsAdded() {
        TestBackend.backend.seedProfile("+15550101002", "Petr", "driver", null)
        val dm = signIn("+15550101001")
        val a = open()
        val f = show(a, NewEntityFragment.newInstance(ChatType.GROUP), R.id.frame_fragment_container)
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("Dispatch")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("the participant picker") { found(a, AddParticipantFragment::class.java) != null }

        val add = found(a, AddParticipantFragment::class.java) as AddParticipantFragment
        val list = add.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("the candidates") { list.adapter!!.itemCount > 0 }
        add.addParticipantPresenter.searchMode = true
        add.addParticipantPresenter.searchUser("Petr")
        waitFor("Petr's row") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, add.addParticipantPresenter.selectedSet.size)
        add.requireView().findViewById<View>(R.id.fab_action).performClick()

        waitFor("the chat info") { found(a, ChatInfoFragment::class.java) != null }
        val chat = (found(a, ChatInfoFragment::class.java) as ChatInfoFragment).chatInfoPresenter.chat
        assertEquals("Dispatch", chat.name)
        assertEquals(true, "Petr" in members(dm, chat.id))
    }

    @Test
    fun anEmptyNameCreatesNothing() {
        signIn("+15550101003")
        val a = open()
        val f = show(a, NewEntityFragment.newInstance(ChatType.GROUP), R.id.frame_fragment_container)
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("   ")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertNull(a.supportFragmentManager.findFragmentByTag(AddParticipantFragment::class.java.name))
    }

    @Test
    fun participantsAreListedAndOneRemoved() {
        val other = TestBackend.backend.seedProfile("+15550101005", "Ivan", "driver", null)
        val dm = signIn("+15550101004")
        val chat = group(dm, "Yard")
        await(dm.addParticipant(chat.id, other).toSingleDefault(Unit))
        val a = open()
        val f = show(a, ParticipantsFragment.newInstance(chat))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("both participants") { list.adapter!!.itemCount == 2 }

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
        f.requireView().findViewById<View>(R.id.switch_notifications).performClick()
        waitFor("the mute") { await(dm.getFullChatFromDB(chat.id).toSingle()).mute }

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
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("New name")
        f.onMenuItemClick(RoboMenuItem(R.id.action_edit))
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
        waitFor("the rename") { f.editChatPresenter.chat.name == "Final" }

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
        val f = show(a, ConsultationsFragment.newInstance(await(dm.getAndUpdateUserProfile(driver))))
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_items)
        waitFor("the empty list") { f.requireView().findViewById<View>(R.id.text_blank).visibility == View.VISIBLE }

        f.requireView().findViewById<View>(R.id.fab_action).performClick()
        waitFor("the consultation chat") { a.supportFragmentManager.findFragmentById(R.id.frame_fragment_second_container) is ChatFragment }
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
        val f = show(a, DeviceFragment.newInstance(null, chat), R.id.frame_fragment_container)
        f.requireView().findViewById<EditText>(R.id.edt_name).setText("Truck 7")
        f.requireView().findViewById<EditText>(R.id.edt_phone).setText("+15550101012")
        f.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("the chat info") { found(a, ChatInfoFragment::class.java) != null }
        assertEquals(true, "Truck 7" in members(dm, chat.id))
    }
}
