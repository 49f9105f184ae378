/*
 * Drives the contacts and profile screens end to end under Robolectric. Each test seeds a profile
 * on the shared test back end, signs in, launches MainActivity and reaches the contacts list from
 * the chat list's toolbar. Helpers re-read the fragment in the main container after every
 * navigation. Each step polls with waitFor for a screen type or a row count, so no step depends on
 * timing. One test searches, opens a profile and writes from it; the other, signed in as an admin,
 * creates a user, finds him and deletes him through a confirmation dialog.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.activities.main.BackendApp
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.TestBackend
import com.renrilor.temes.tenzormessenager.ui.activities.main.signIn
import com.renrilor.temes.tenzormessenager.ui.activities.main.waitFor
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ContactsAndProfileTest {
    /**
     * Assigned only in openContacts, and screen(), rows() and search() all read it, so each test
     * must call openContacts before them.
     */
    private lateinit var activity: MainActivity

    /**
     * This is the top-level fragment in the activity's main container, and it is null until a
     * fragment is committed there. Callers use as? where that can happen and !! once a wait has
     * proved a screen.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.frame_fragment_container)

    /** The main screen, then contacts from the chat list's toolbar. */
    private fun openContacts() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The chat list sits one level down, in NavigationFragment's child manager. The lambda
        // looks it up again on each poll and yields null while the navigation screen is not yet
        // shown.
        val tabs = { (screen() as? NavigationFragment)?.childFragmentManager?.findFragmentById(R.id.frame_main_fragment_container) }
        // Polls until the nested tab really is the chat list, so the cast and click below never
        // meet a missing fragment.
        waitFor("the chat list") { tabs() is ChatListFragment }
        (tabs() as ChatListFragment).requireView().findViewById<View>(R.id.img_contacts).performClick()
        waitFor("the contacts") { screen() is ContactsFragment }
    }

    /**
     * Looked up again on every call because the screen behind it changes between steps.
     */
    private fun rows() = screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler_contacts)

    private fun search(text: String) {
        // Calls the toolbar's search listener directly instead of typing, switching search mode on
        // before passing the query.
        val toolbar = screen()!!.requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
        toolbar.onSearchListener!!.onChangeSearchMode(true)
        toolbar.onSearchListener!!.onSearch(text)
    }

    private fun openFirstProfile() {
        // A view holder for position 0 exists only once the adapter has bound that row. The click
        // then goes to the row's relative_content child.
        waitFor("the contact row") { rows().findViewHolderForAdapterPosition(0) != null }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.relative_content).performClick()
        waitFor("the profile") { screen() is ProfileFragment }
    }

    @Test
    fun contactsAreListedAndSearchedAndAProfileOpensAChat() {
        // The contact is seeded before signing in, so the server already has him when the contacts
        // load.
        TestBackend.backend.seedProfile("+15550002001", "Boris Contact", "driver", null)
        signIn("+15550002002")
        openContacts()
        // The ?: 0 covers the moment before the adapter is set.
        waitFor("the server's contacts") { (rows().adapter?.itemCount ?: 0) >= 1 }

        // This is a lower-case query for "Boris Contact", and the test expects it to match that
        // one row.
        search("boris contact")
        waitFor("one match") { rows().adapter!!.itemCount == 1 }
        openFirstProfile()
        // For this signed-in user, the delete button on another driver's profile is expected to
        // stay GONE.
        assertEquals(View.GONE, screen()!!.requireView().findViewById<View>(R.id.btn_delete).visibility)

        screen()!!.requireView().findViewById<View>(R.id.btn_write).performClick()
        waitFor("the dialog") { screen() is ChatFragment }
    }

    @Test
    fun anAdminAddsAUserThenDeletesTheProfile() {
        // Ada is seeded with the admin role and signs in with the same phone, so the session
        // carries that role into the contacts screen and its add button.
        TestBackend.backend.seedProfile("+15550002010", "Ada", "admin", null)
        signIn("+15550002010")
        openContacts()

        screen()!!.requireView().findViewById<View>(R.id.fab_add_contact).performClick()
        waitFor("the form") { screen() is CreateUserFragment }
        screen()!!.requireView().findViewById<EditText>(R.id.edt_name).setText("Gleb Added")
        screen()!!.requireView().findViewById<EditText>(R.id.edt_phone).setText("+15550002011")
        screen()!!.requireView().findViewById<View>(R.id.btn_create).performClick()
        waitFor("back to the contacts") { screen() is ContactsFragment }

        search("gleb added")
        waitFor("the new user") { rows().adapter!!.itemCount == 1 }
        openFirstProfile()
        screen()!!.requireView().findViewById<View>(R.id.btn_delete).performClick()
        waitFor("the confirmation") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both conditions must hold: the app is back on contacts, and the list, still searched for
        // the deleted name, has no rows.
        waitFor("the contacts without him") { screen() is ContactsFragment && rows().adapter?.itemCount == 0 }
    }
}
