/*
 * Shows the user's own profile and the entry points to the settings screens. onViewCreated fills
 * every label through the locale lookup and reads GlobalSetting once to set the two switches. Each
 * row tap builds a fresh screen and puts it into the activity's shared container with a back-stack
 * entry. The presenter calls back updateProfileFields to refresh the name, phone and avatar, and
 * calls logout to move on to the welcome screen.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils

/**
 * The own profile tab: name, phone and avatar, the notification and mobile-data switches, log out,
 * and the rows that open the settings screens over the tabs (in the activity's container, as the
 * tab's other screens are).
 */
class OwnProfileFragment : BaseOperationFragment(), OwnProfileView {

    /**
     * Set through OwnProfileFragment$$PresentersBinder; its globalSetting is the source of every
     * value shown here.
     */
    @InjectPresenter
    lateinit var ownProfilePresenter: OwnProfilePresenter

    companion object {
        /**
         * Sets an empty Bundle, because this screen takes no arguments.
         */
        fun newInstance() = OwnProfileFragment().apply { arguments = Bundle() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_own_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val setting = ownProfilePresenter.globalSetting
        // This runs here and not in onCreateView because it finds views through the fragment's
        // view, which exists only after onCreateView has returned.
        updateProfileFields()
        // Each row gets a label key, its string resource id and a factory lambda, so the target
        // screen is built anew on each tap.
        row(R.id.txt_edit_profile, "text_edit_own_profile", R.string.text_edit_own_profile) { SettingsFragment.newInstance() }
        row(R.id.txt_group_sound, "text_notification_sound", R.string.text_notification_sound) {
            BaseSettingsFragment.newInstance(BaseSettingsFragment.SETTING_TYPE_RECEIVE_SOUNDS)
        }
        row(R.id.txt_language, "text_language", R.string.text_language) {
            BaseSettingsFragment.newInstance(BaseSettingsFragment.SETTING_TYPE_LANGUAGE)
        }
        row(R.id.txt_data_and_storage, "text_data_and_storage", R.string.text_data_and_storage) { DataAndStorageFragment.newInstance() }
        // The state is set before the listener, so showing the saved value changes nothing.
        view.findViewById<SwitchCompat>(R.id.switch_enable).apply {
            text = string("text_notifications", R.string.text_notifications)
            isChecked = setting.enableNotification
            // Each toggle is passed straight to the presenter with its new state.
            setOnCheckedChangeListener { _, checked -> ownProfilePresenter.enableNotification(checked) }
        }
        view.findViewById<SwitchCompat>(R.id.switch_enable_auto).apply {
            text = string("text_auto_download_3g", R.string.text_auto_download_3g)
            isChecked = setting.enable3gAutoDownload
            setOnCheckedChangeListener { _, checked -> ownProfilePresenter.enable3gAutoDownload(checked) }
        }
        view.findViewById<TextView>(R.id.txt_logout).apply {
            text = string("text_logout", R.string.text_logout)
            setOnClickListener { confirmLogout() }
        }
    }

    /**
     * A new LocaleController is made on each call, and both the key and the resource id are passed
     * to it.
     */
    private fun string(key: String, resId: Int) = LocaleController().getStringInternal(key, resId)

    private fun row(id: Int, key: String, resId: Int, screen: () -> Fragment) {
        requireView().findViewById<TextView>(id).apply {
            text = string(key, resId)
            setOnClickListener {
                val fragment = screen()
                // The screen's class name tags both the fragment and its back-stack entry, so the
                // two BaseSettingsFragment rows share one tag and differ only in their arguments.
                val tag = fragment::class.java.name
                // This uses the activity's fragment manager and container, so the new screen
                // replaces what that container holds and Back restores it.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_fragment_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit()
            }
        }
    }

    /**
     * The negative button has no listener, so it only closes the dialog; only the positive button
     * calls the presenter's logout.
     */
    private fun confirmLogout() {
        AlertDialog.Builder(requireContext())
            .setMessage(string("text_cancel_exit_1", R.string.text_cancel_exit_1))
            .setNegativeButton(string("text_cancel_exit", R.string.text_cancel_exit), null)
            .setPositiveButton(string("text_attach_exit", R.string.text_attach_exit)) { _, _ -> ownProfilePresenter.logout() }
            .show()
    }

    override fun updateProfileFields() {
        // Does nothing while the fragment has no view; onViewCreated calls this again once a view
        // exists.
        val view = view ?: return
        val setting = ownProfilePresenter.globalSetting
        // A null nickname or phone number is shown as empty text.
        view.findViewById<TextView>(R.id.txt_name).text = setting.nickName ?: ""
        view.findViewById<TextView>(R.id.txt_phone).text = setting.phoneNumber ?: ""
        // Both sizes are given in dp and converted to pixels by toPx.
        ViewUtils.fillAvatar(requireContext(), setting.avatarUrl, view.findViewById<ImageView>(R.id.img_avatar), 96.toPx(), 48.toPx())
    }

    /** Local data is cleared by now: the welcome screen starts afresh and this activity ends. */
    override fun logout() {
        startActivity(Intent(activity, WelcomeActivity::class.java))
        // Finishing after the welcome screen has started means Back cannot return to this
        // activity.
        requireActivity().finish()
    }
}
