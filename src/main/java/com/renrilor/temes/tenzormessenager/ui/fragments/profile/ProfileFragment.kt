/*
 * Shows one user's profile from the UserUI its presenter holds and turns taps into presenter calls
 * or new screens. onViewCreated fills the fields once and uses canManage to decide whether the
 * edit item and delete button appear. The presenter answers through the ProfileView methods at the
 * end: opening the chat, showing progress or errors, or closing the screen.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfileFragment
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils

/**
 * Another user's profile: write to the user (their one-to-one chat, created if needed) and, for
 * whoever may manage the profile, edit it (toolbar menu) or delete it. Screens opened from here
 * go into the same container as this one.
 */
class ProfileFragment : BaseOperationFragment(), ProfileView, Toolbar.OnMenuItemClickListener {

    /**
     * Bound through ProfileFragment$$PresentersBinder, which gets it from provideProfilePresenter.
     */
    @InjectPresenter
    lateinit var profilePresenter: ProfilePresenter

    @ProvidePresenter
    fun provideProfilePresenter() = ProfilePresenter(requireArguments().getParcelable(BUNDLE_USER)!!)

    companion object {
        private const val BUNDLE_USER = "BUNDLE_USER"

        // The user is stored as a Parcelable in the arguments, so it comes back with them when the
        // fragment is recreated.
        fun newInstance(user: UserUI) = ProfileFragment().apply {
            arguments = Bundle().apply { putParcelable(BUNDLE_USER, user) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = profilePresenter.user
        // Worked out once per view creation, so a change in the viewer's role shows only when the
        // view is built again.
        val manage = canManage(user)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { onCloseFragment() }
            inflateMenu(R.menu.fragment_profile)
            menu.findItem(R.id.action_edit).isVisible = manage
            setOnMenuItemClickListener(this@ProfileFragment)
        }
        view.findViewById<TextView>(R.id.txt_name).text = user.name ?: ""
        view.findViewById<TextView>(R.id.txt_phone).text = user.phone
        view.findViewById<TextView>(R.id.text_profile_type).text = UIModelMapper.profileName(user.profileType)
        view.findViewById<TextView>(R.id.txt_last_seen).text = ChatUtils.lastSeen(requireContext(), user.lastSeen, user.online)
        ViewUtils.fillUserAvatar(requireContext(), user.avatarUrl,
            DrawableImageViewTarget(view.findViewById<ImageView>(R.id.img_avatar)), 96.toPx(), user.profileType)
        view.findViewById<TextView>(R.id.btn_write).apply {
            text = LocaleController().getStringInternal("txt_write_message", R.string.txt_write_message)
            // The tap only asks the presenter; this fragment opens a chat screen only in
            // goToSingleChat.
            setOnClickListener { profilePresenter.getOrCreateDialog() }
        }
        view.findViewById<TextView>(R.id.btn_delete).apply {
            text = LocaleController().getStringInternal("text_delete", R.string.text_delete)
            // GONE, so the button takes no space for viewers who may not manage this user.
            visibility = if (manage) View.VISIBLE else View.GONE
            setOnClickListener { confirmDelete() }
        }
    }

    /** As on the edit screen: admins manage non-admins, columned users drivers, nobody themselves. */
    private fun canManage(user: UserUI): Boolean {
        val setting = profilePresenter.globalSetting
        // && binds tighter than ||, so the own-id check covers both role clauses. Example: a
        // COLUMNED viewer with id 5 gets true for DRIVER 7 and false for ADMIN 7, and always false
        // for id 5. The viewer's type is compared by its value, the user's by the ProfileType
        // itself.
        return user.id != setting.profileId &&
                (setting.profileType == ProfileType.ADMIN.value && user.profileType != ProfileType.ADMIN ||
                        setting.profileType == ProfileType.COLUMNED.value && user.profileType == ProfileType.DRIVER)
    }

    private fun confirmDelete() {
        // Cancel has no listener and only closes the dialog; deletion runs only from the positive
        // button.
        AlertDialog.Builder(requireContext())
            .setMessage(LocaleController().getStringInternal("text_delete_profile_hint", R.string.text_delete_profile_hint))
            .setNegativeButton(LocaleController().getStringInternal("text_cancel", R.string.text_cancel), null)
            .setPositiveButton(LocaleController().getStringInternal("text_delete", R.string.text_delete)) { _, _ ->
                profilePresenter.deleteProfile()
            }
            .show()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Other items return false, so they are left to other handlers.
        if (item.itemId != R.id.action_edit) return false
        open(EditProfileFragment.newInstance(profilePresenter.user), EditProfileFragment::class.java.name)
        return true
    }

    private fun open(fragment: androidx.fragment.app.Fragment, tag: String) {
        // id is this fragment's container id, so the new screen takes this one's place in the same
        // container and Back brings this one back.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(id, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun onToast(text: String) = onError(text)

    override fun showProgress(show: Boolean, text: String) = if (show) showDialog(text) else hideDialog()

    override fun onCloseFragment() {
        // Pops the newest entry of the activity's back stack, not this fragment by name.
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * The chat opens in this screen's container, so Back returns to the profile.
     */
    override fun goToSingleChat(chatUI: ChatUI) = open(ChatFragment.newInstance(chatUI), ChatFragment::class.java.name)
}
