/*
 * Screen for editing another user's display name, with a read-only phone field, a delete action
 * behind a snackbar confirmation and a link that asks for an invite SMS. The user travels in the
 * arguments bundle set by newInstance, and provideEditProfilePresenter turns it into the
 * presenter. onViewCreated then reads the presenter's user and globalSetting to fill and wire the
 * views. The presenter reports back through the EditProfileView callbacks: onToast, showProgress,
 * updateBtnSaveState and onCloseFragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editprofile

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditProfileFragment : BaseOperationFragment(), EditProfileView {

    companion object {
        /**
         * The same key is used to write the user in newInstance and to read it back in
         * provideEditProfilePresenter.
         */
        private const val BUNDLE_KEY_USER = "BUNDLE_KEY_USER"

        /**
         * Use this to create the fragment, because a fragment built without this argument makes
         * provideEditProfilePresenter throw.
         */
        fun newInstance(user: UserUI): EditProfileFragment {
            val fragment = EditProfileFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_USER, user)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned by the generated binder rather than in this class, so reading it before binding
     * throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var editProfilePresenter: EditProfilePresenter

    /**
     * Kept so that an open delete confirmation can be dismissed when a new one is shown or when
     * the view is destroyed.
     */
    private var snackbar: Snackbar? = null

    @ProvidePresenter
    fun provideEditProfilePresenter(): EditProfilePresenter {
        // The `!!` throws NullPointerException when the fragment has no arguments at all, before
        // the explicit check below can run.
        val bundle = this.arguments!!
        // Both a missing key and a stored null give null, which ends in the
        // IllegalArgumentException below.
        val user = if (bundle.containsKey(BUNDLE_KEY_USER)) {
            if (bundle.getSerializable(BUNDLE_KEY_USER) != null) {
                bundle.getSerializable(BUNDLE_KEY_USER) as UserUI
            } else null
        } else null

        if (null != user) {
            return EditProfilePresenter(user)
        }

        throw IllegalArgumentException("Error: bundle is empty(user == null)")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onCloseFragment()
        }

        val btnDeleteUser = requireView().findViewById<ImageView>(R.id.img_delete)

        // Admins may delete non-admin users, columned users may delete drivers; nobody deletes themselves
        btnDeleteUser.visibility =
                if (editProfilePresenter.globalSetting.profileType == ProfileType.ADMIN.value && editProfilePresenter.user.id != editProfilePresenter.globalSetting.profileId) {
                    // For example, an ADMIN viewer looking at another user's DRIVER profile sees
                    // the button, a COLUMNED viewer looking at an ADMIN does not, and anyone
                    // looking at their own id never does. The viewer's type is compared through
                    // `.value`, while the edited user's type is compared as the enum itself.
                    if (editProfilePresenter.user.profileType != ProfileType.ADMIN)
                        View.VISIBLE else View.GONE
                } else {
                    if (editProfilePresenter.globalSetting.profileType == ProfileType.COLUMNED.value && editProfilePresenter.user.id != editProfilePresenter.globalSetting.profileId) {
                        if (editProfilePresenter.user.profileType == ProfileType.DRIVER)
                            View.VISIBLE else View.GONE
                    } else {
                        View.GONE
                    }
                }

        val profileName = UIModelMapper.profileName(editProfilePresenter.user.profileType)

        requireView().findViewById<TextView>(R.id.text_profile_type).text = profileName

        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
                LocaleController().getStringInternal("txt_edit", R.string.txt_edit)

        requireView().findViewById<TextView>(R.id.txt_send_sms).text =
                LocaleController().getStringInternal("txt_device_name", R.string.txt_device_name)

        requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint =
                LocaleController().getStringInternal("txt_device_name", R.string.txt_device_name)

        // The watcher is attached before the setText call below, so filling in the initial name
        // already runs updateBtnSaveState and sets the starting state of the save button.
        requireView().findViewById<TextInputEditText>(R.id.edt_name).addTextChangedListener(object :
                TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateBtnSaveState()
            }
        })

        // A null name shows as an empty field.
        requireView().findViewById<TextInputEditText>(R.id.edt_name).setText(editProfilePresenter.user.name ?: "")

        requireView().findViewById<TextInputLayout>(R.id.edt_phone_hint).hint =
                LocaleController().getStringInternal("txt_phone_number", R.string.txt_phone_number)

        requireView().findViewById<TextInputEditText>(R.id.edt_phone).setText(editProfilePresenter.user.phone)
        // The phone number is only displayed; updateProfile receives the name alone.
        requireView().findViewById<TextInputEditText>(R.id.edt_phone).isEnabled = false

        requireView().findViewById<AppCompatButton>(R.id.btn_save).text =
                LocaleController().getStringInternal("txt_save", R.string.txt_save)

        requireView().findViewById<TextView>(R.id.txt_send_sms).text =
            LocaleController().getStringInternal("txt_send_sms", R.string.txt_send_sms)


        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
            .containerBackgroundColor = Color.WHITE

        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)


        // Loads the placeholder avatar for the user's profile type with disk caching turned off.
        // Using the application context means the request does not follow this fragment's
        // lifecycle.
        Glide.with(requireActivity().applicationContext)
            .setDefaultRequestOptions(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.NONE
                )
            )
            .load(
                ViewUtils.preloadUserAvatar(
                    requireActivity().applicationContext,
                    editProfilePresenter.user.profileType
                )
            )
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))


        // Sends the trimmed-free raw field text; the button is only enabled while that text
        // differs from the presenter's currentUserName.
        requireView().findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener {
            editProfilePresenter.updateProfile(
                requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString()
            )
        }

        requireView().findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            tryToDeleteProfile()
        }

        // The SMS link copies the delete button's visibility, so it must run after that visibility
        // has been computed above.
        requireView().findViewById<TextView>(R.id.txt_send_sms).visibility = requireView().findViewById<ImageView>(R.id.img_delete).visibility

        requireView().findViewById<TextView>(R.id.txt_send_sms).paint.isUnderlineText = true

        requireView().findViewById<TextView>(R.id.txt_send_sms).setOnClickListener {
            editProfilePresenter.sendInviteSMS()
        }
    }

    override fun onDestroyView() {
        // Dismissing here keeps a pending delete action from firing after the view is gone.
        snackbar?.dismiss()

        // Runs before super so that requireView still finds the name field.
        AndroidUtil.hideKeyboardInFragment(activity, requireView().findViewById<TextInputEditText>(R.id.edt_name))

        super.onDestroyView()
    }

    /**
     * Presenter messages reuse the base class's error display.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    /**
     * The text is only used when showing the dialog; hiding ignores it.
     */
    override fun showProgress(show: Boolean, text: String) {
        if (show)
            showDialog(text)
        else
            hideDialog()
    }

    override fun updateBtnSaveState() {
        requireView().findViewById<AppCompatButton>(R.id.btn_save)?.let { btnSave ->
            val currentName = requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString()
            // For example, with currentUserName "Anna", the field text "Anna" disables the button
            // and turns it gray, while "Anna K" enables it with colorPrimary.
            btnSave.isEnabled = currentName != editProfilePresenter.currentUserName
            btnSave.backgroundTintList = if (btnSave.isEnabled) ColorStateList.valueOf(
                ContextCompat.getColor(
                    btnSave.context, R.color.colorPrimary
                )
            )
            else ColorStateList.valueOf(Color.GRAY)
        }
    }

    override fun onCloseFragment() {
        // Pops the top back-stack entry of the host activity; `!!` throws if the fragment is no
        // longer attached.
        activity!!.supportFragmentManager.popBackStack()
    }

    private fun tryToDeleteProfile() {
        // The user's name, or an empty string when it is null, is inserted into the localized hint
        // through String.format.
        val deleteInfoMessage = String.format(LocaleController().getStringInternal("text_delete_participant_hint", R.string.text_delete_participant_hint), editProfilePresenter.user.name ?: "")

        // Only one confirmation is shown at a time; a repeated tap replaces the old one.
        snackbar?.dismiss()

        snackbar = Snackbar.make(view!!, deleteInfoMessage, Snackbar.LENGTH_LONG)
            .setAction(
                LocaleController().getStringInternal("text_delete", R.string.text_delete)
            ) {
                // Deletion happens only when the action is tapped; if the snackbar simply times
                // out, nothing is deleted.
                editProfilePresenter.deleteProfile()
            }
            .setActionTextColor(Color.RED)

        snackbar?.show()
    }

}
