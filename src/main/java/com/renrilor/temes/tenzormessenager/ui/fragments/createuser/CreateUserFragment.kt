/*
 * Shows a form for adding a contact with name, phone, profile type and, for consultants, a theme,
 * and sends the entered values to CreateUserPresenter when the create button is pressed. The
 * selected type index and theme index are kept on the presenter, and the view reads them each time
 * it redraws. Choosing a type refreshes the avatar and either loads or disables consultant themes.
 * The presenter calls back through CreateUserView to show progress, messages and theme visibility,
 * and to close the form.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.createuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class CreateUserFragment : BaseOperationFragment(), CreateUserView {
    companion object {
        private const val BUNDLE_PROFILE_TYPE_LIST = "BUNDLE_PROFILE_TYPE_LIST"

        /**
         * Packs the list into the arguments bundle as a Serializable. provideCreateUserPresenter
         * reads it back from there, so instances must be created through this method.
         */
        fun newInstance(profileTypeList: ArrayList<ProfileType>): CreateUserFragment {
            return CreateUserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        BUNDLE_PROFILE_TYPE_LIST,
                        profileTypeList
                    )
                }
            }
        }
    }

    @InjectPresenter
    lateinit var createUserPresenter: CreateUserPresenter

    @ProvidePresenter
    fun provideCreateUserPresenter(): CreateUserPresenter {
        // Arguments must hold the list stored by newInstance. With no arguments, the cast of null
        // to a non-null list throws.
        val profileTypeList = (arguments?.getSerializable(
            BUNDLE_PROFILE_TYPE_LIST
        )) as ArrayList<ProfileType>
        return CreateUserPresenter(profileTypeList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_create).setOnClickListener {
            // The profile type sent is the first element of the pair at the presenter's
            // selectedPosition, not the text shown in the field.
            createUserPresenter.createProfile(
                requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.edt_phone).text.toString(),
                createUserPresenter.profileTypes[createUserPresenter.selectedPosition].first
            )
        }

        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
            LocaleController().getStringInternal("txt_add_contact", R.string.txt_add_contact)
        requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint =
            LocaleController().getStringInternal("txt_device_name", R.string.txt_device_name)
        requireView().findViewById<TextInputLayout>(R.id.edt_phone_hint).hint =
            LocaleController().getStringInternal("txt_phone_number", R.string.txt_phone_number)
        requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).hint =
            LocaleController().getStringInternal("txt_type", R.string.txt_type)
        requireView().findViewById<AppCompatButton>(R.id.btn_create).text =
            LocaleController().getStringInternal("txt_add", R.string.txt_add)

        // The dropdown labels are the second elements of profileTypes, so each adapter position
        // matches the same index in profileTypes.
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.support_simple_spinner_dropdown_item,
            createUserPresenter.profileTypes.map { it.second }
        )

        // With a single profile type, the dropdown icon is hidden and the field is disabled, so
        // that one type stays fixed.
        requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).isEndIconVisible =
            createUserPresenter.profileTypeList.size > 1
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).isEnabled =
            createUserPresenter.profileTypeList.size > 1
        // no key listener: the field works only as a dropdown, without keyboard input
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).keyListener = null
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).setAdapter(adapter)
        // Shows the label at the stored selectedPosition. Passing false keeps the text change from
        // filtering the list and opening the dropdown.
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).setText(
            adapter.getItem(createUserPresenter.selectedPosition).toString(), false
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type)
            .setOnItemClickListener { _, _, position, _ ->
                createUserPresenter.selectedPosition = position
                updateAvatar()
                updateConsultantThemes()
            }
        // Runs once on view creation so the avatar and theme field match the current selection
        // before the user picks anything.
        updateAvatar()
        updateConsultantThemes()
    }

    override fun onToast(text: String) {
        // Messages are shown through the base class error display.
        onError(text)
    }

    override fun showProgress(show: Boolean, text: String) {
        if (show)
            showDialog(text)
        else
            hideDialog()
    }

    override fun onCloseFragment() {
        // Closes the form the same way as the back arrow, by popping the back stack.
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun showConsultantThemes(show: Boolean, err: Boolean) {
        // The theme field is visible when themes are not loaded yet (null) or the loaded list has
        // entries. An empty loaded list hides it even when show is true.
        if (show && (createUserPresenter.consultantThemes == null || createUserPresenter.consultantThemes?.isNotEmpty() == true))
            requireView().findViewById<TextInputLayout>(R.id.spinner_consultant_themes_hint).visibility = View.VISIBLE
        else
            requireView().findViewById<TextInputLayout>(R.id.spinner_consultant_themes_hint).visibility = View.GONE
    }

    override fun updateConsultantSpinner() {
        requireView().findViewById<TextInputLayout>(R.id.spinner_consultant_themes_hint).hint =
            LocaleController().getStringInternal("txt_theme", R.string.txt_theme)
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).keyListener = null
        val consultantThemes = createUserPresenter.consultantThemes
        // Before themes are loaded, the field shows a single placeholder item, and tapping the
        // field triggers loading through the click listener below.
        val adapter =  if(consultantThemes == null) {
                requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).setText(
                    LocaleController().getStringInternal("txt_choice_theme", R.string.txt_choice_theme), false
                )
                ArrayAdapter(
                    requireContext(),
                    R.layout.support_simple_spinner_dropdown_item,
                    arrayOf(LocaleController().getStringInternal("txt_choice_theme", R.string.txt_choice_theme))
                )
            } else {
                val list = consultantThemes.map { it.name }
                requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).setText(
                    list.getOrNull(createUserPresenter.themeSelectedPosition) ?: "", false
                )
                ArrayAdapter(
                    requireContext(),
                    R.layout.support_simple_spinner_dropdown_item,
                    list
                )
            }
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).setOnClickListener {
            // Fetches only while nothing has been loaded. After a load, taps trigger no request.
            if(createUserPresenter.consultantThemes == null)
                createUserPresenter.getConsultantThemes()
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_consultant_themes).setOnItemClickListener { _, _, position, _ ->
            createUserPresenter.themeSelectedPosition = position
        }
    }

    private fun updateAvatar() {
        Glide.with(requireActivity().applicationContext).let {
            // With disk caching off, this avatar is neither written to nor read from Glide's disk
            // cache.
            it.setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            }
            .load(ViewUtils.preloadUserAvatar(
                requireActivity().applicationContext,
                createUserPresenter.profileTypes[createUserPresenter.selectedPosition].first
            ))
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))
    }

    private fun updateConsultantThemes() {
        // Only the CONSULTANT type requests themes. Any other type makes the presenter disable
        // them.
        if(createUserPresenter.profileTypes[createUserPresenter.selectedPosition].first == ProfileType.CONSULTANT) {
            createUserPresenter.getConsultantThemes()
        } else {
            createUserPresenter.disableConsultantThemes()
        }
        // The spinner is rebuilt right away from whatever consultantThemes holds at this moment,
        // which may still be null.
        updateConsultantSpinner()
    }
}
