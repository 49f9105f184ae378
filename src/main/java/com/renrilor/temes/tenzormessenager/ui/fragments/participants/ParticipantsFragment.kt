/*
 * Shows a chat's participants as an MVP view built on the com.arellomobile.mvp annotations. The
 * presenter is built from the ChatUI in the arguments and calls back through the ParticipantsView
 * methods for items, progress and search state. Back, search, refresh and add actions go to the
 * presenter. Row callbacks from ParticipantAdapter either open a profile or show a confirmation
 * snackbar, and the presenter deletes or promotes only after the snackbar is confirmed. Profile
 * and add screens replace the second container and go on the back stack. A tag check stops a
 * repeated tap from stacking a duplicate.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.participants

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_participants.view.*

class ParticipantsFragment : BaseOperationFragment(), ParticipantsView, ParticipantAdapter.OnParticipantListener {

    // Assigned by the presenter binder; because it is lateinit, reading it before that throws.
    @InjectPresenter
    lateinit var participantsPresenter: ParticipantsPresenter

    // The binder calls this when a presenter must be created. It casts the argument stored by
    // newInstance, so a fragment built without that argument throws here.
    @ProvidePresenter
    fun provideParticipantsPresenter() = ParticipantsPresenter(arguments?.getSerializable(BUNDLE_KEY_CHAT) as ChatUI)

    // Lazy, so the adapter is built on first use, after the presenter is injected and a context is
    // attached. It starts with the presenter's chat, and updateItems refreshes that chat later.
    private val participantAdapter by lazy { ParticipantAdapter(requireContext(), participantsPresenter.chatUI) }
    // Holds the one visible confirmation so a new one can replace it and onDestroyView can close
    // it.
    private var snackbar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_participants, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pops the activity back stack, removing the most recently added fragment.
        requireView().img_back.setOnClickListener { activity!!.supportFragmentManager.popBackStack() }
        requireView().text_toolbar_info.text = LocaleController().getStringInternal("text_participants", R.string.text_participants)

        requireView().tolbar_tenzor.showSearchMenu(true)
        // Toolbar search events go straight to the presenter; the presenter drives the mode back
        // through enableSearchMode.
        requireView().tolbar_tenzor.onSearchListener = (object : TenzorTollbarView.OnSearchListener {
            override fun onChangeSearchMode(search: Boolean) {
                participantsPresenter.setSearchMode(search)
            }

            override fun onSearch(text: String) {
                participantsPresenter.searchUser(text)
            }
        })

        requireView().fab_action.setColorFilter(Color.WHITE)
        requireView().fab_action.setOnClickListener { participantsPresenter.getFilterAndOpenAddParticipantFragment() }
        // The presenter reloads, and it stops the spinner through showUpdateProgress.
        requireView().swipe_recycler_items.setOnRefreshListener { participantsPresenter.updateParticipants() }

        initItemsRecycleList()

        // Runs after the list is set up to decide whether the add button is shown for this chat
        // and profile.
        updateChatInfo()
    }

    override fun onDestroyView() {
        // Clears the adapter so the lazily kept adapter no longer refers to the destroyed
        // RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
        snackbar?.dismiss()
    }

    override fun onParticipant(participantUI: ParticipantUI) {
        // The tag check keeps a fast double tap from stacking two profile screens.
        if (activity!!.supportFragmentManager.findFragmentByTag(ProfileFragment::class.java.name) == null) {
            val fragment: Fragment = ProfileFragment.newInstance(participantUI.userUI)
            activity!!
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_fragment_second_container, fragment, ProfileFragment::class.java.name)
                    .addToBackStack(ProfileFragment::class.java.name)
                    .commit()
        }
    }

    override fun onDelete(participantUI: ParticipantUI) {
        tryToDeleteParticipant(participantUI)
    }

    override fun onAssignToAdmin(participantUI: ParticipantUI) {
        tryToAssignToAdmin(participantUI)
    }

    // Position changes reported by the adapter are ignored here.
    override fun onNewPosition(position: Int) {

    }

    override fun updateItems(items: List<ParticipantUI>) {
        // The chat is copied before the items so rows bind against the presenter's current chat,
        // which may differ from the one the adapter was created with.
        participantAdapter.chatUI = participantsPresenter.chatUI
        participantAdapter.update(items)
    }

    override fun enableSearchMode(enable: Boolean) {
        requireView().tolbar_tenzor.setSearchMode(enable)
    }

    override fun showUpdateProgress(show: Boolean) {
        requireView().swipe_recycler_items.isRefreshing = show
    }

    override fun onToast(text: String) {
        // Presenter messages use the base fragment's error display.
        onError(text)
    }

    override fun showProgress(show: Boolean, text: String) {
        if (show)
            showDialog(text)
        else
            hideDialog()
    }

    override fun openCreateUserFragment(profileTypeList: ArrayList<ProfileType>) {
        if (activity!!.supportFragmentManager.findFragmentByTag(AddParticipantFragment::class.java.name) == null) {
            val fragment: Fragment = AddParticipantFragment.newInstance(participantsPresenter.chatUI, profileTypeList, false, false)
            activity!!
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_fragment_second_container, fragment, AddParticipantFragment::class.java.name)
                    .addToBackStack(AddParticipantFragment::class.java.name)
                    .commit()
        }
    }

    // Shows the add-participant button only to users allowed to add participants to this chat
    override fun updateChatInfo() {
        // For example, in a GROUP chat only the creator sees the button. In a NEWS chat, DRIVER,
        // DRIVER_PERSONAL and EMPLOYEE profiles do not see it and every other type does. Any other
        // chat type shows it only to COLUMNED or ADMIN profiles.
        val isEnable = when (participantsPresenter.chatUI.type) {
            ChatType.GROUP -> {
                participantsPresenter.globalSetting.profileId == participantsPresenter.chatUI.creatorId
            }
            ChatType.NEWS -> {
                !(participantsPresenter.globalSetting.profileType == ProfileType.DRIVER.value
                        || participantsPresenter.globalSetting.profileType == ProfileType.DRIVER_PERSONAL.value
                        || participantsPresenter.globalSetting.profileType == ProfileType.EMPLOYEE.value)
            }
            else -> {
                (participantsPresenter.globalSetting.profileType == ProfileType.COLUMNED.value
                        || participantsPresenter.globalSetting.profileType == ProfileType.ADMIN.value)
            }
        }

        if (isEnable)
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            requireView().fab_action.visibility = View.VISIBLE
        else
            requireView().fab_action.visibility = View.GONE
    }

    private fun tryToDeleteParticipant(participantUI: ParticipantUI) {
        // Puts the participant name into the localized format; a null name becomes an empty
        // string.
        val text: String = String.format(LocaleController().getStringInternal("text_delete_participant_hint", R.string.text_delete_participant_hint), participantUI.userUI.name?:"")
        // Closes the previous confirmation so only one action is pending at a time.
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
                .setAction(LocaleController().getStringInternal("text_delete", R.string.text_delete), object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The listener captures participantUI, so the deletion targets the row
                        // that was tapped even if the list changes.
                        participantsPresenter.deleteParticipant(participantUI)
                    }
                })
        snackbar?.setActionTextColor(Color.RED)
        snackbar?.show()
    }

    private fun tryToAssignToAdmin(participantUI: ParticipantUI) {
        // Unlike the delete hint, this text does not include the participant name.
        val text: String = LocaleController().getStringInternal("text_assign_participant_hint", R.string.text_assign_participant_hint)
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
                .setAction(LocaleController().getStringInternal("text_ok", R.string.text_ok), object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Promotion runs only when the snackbar action is tapped; letting it time
                        // out does nothing.
                        participantsPresenter.assignToAdmin(participantUI)
                    }
                })
        snackbar?.setActionTextColor(Color.RED)
        snackbar?.show()
    }

    private fun initItemsRecycleList() {
        val mLayoutManager = LinearLayoutManager(activity)
        val itemAnimator: DefaultItemAnimator = DefaultItemAnimator()

        requireView().recycler_items.itemAnimator = itemAnimator
        requireView().recycler_items.layoutManager = mLayoutManager
        // The listener is set before the adapter is attached, so row callbacks reach this fragment
        // from the first bind.
        participantAdapter.onParticipantListener = this
        requireView().recycler_items.adapter = participantAdapter
    }

    companion object {

        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"

        fun newInstance(chatUI: ChatUI): ParticipantsFragment {
            val fragment = ParticipantsFragment()
            val bundle = Bundle()
            // provideParticipantsPresenter depends on the chat stored under this key.
            bundle.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            fragment.arguments = bundle
            return fragment
        }

    }
}
