/*
 * Login screen acting as the view for a Moxy presenter: the user types a phone number into
 * edt_phone and picks a country from spinner_countries, and btn_send passes the number to
 * LoginPresenter.requestCall. The presenter answers through the LoginView callbacks here, which
 * show a number confirmation dialog, permission prompts, progress, error toasts and the country
 * list, and on success replace this fragment with SmsFragment. Country choices from the spinner
 * and from onActivityResult both go to getSelectedCountry. Every presenter call needs
 * loginPresenter to have been assigned by the binder first.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.ui.fragments.base.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText

class LoginFragment : BaseFragment(), LoginView,
    View.OnClickListener {

    /**
     * Assigned by the presenter binder from provideLoginPresenter; being lateinit, any access
     * before that throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var loginPresenter: LoginPresenter
    @ProvidePresenter
    fun provideLoginPresenter() = LoginPresenter()

    private var snackbar: Snackbar? = null
    /**
     * Last spinner position forwarded to the presenter; -1 means none yet, so the first selection
     * report always passes the check in updateCountries.
     */
    private var lastSelectedPos = -1

    companion object {
        /**
         * Request codes given to requestPermissions; onRequestPermissionsResult switches on them
         * to tell the two requests apart.
         */
        const val PERM_PHONE_STATE = 3435
        const val PERM_PHONE_LOG = 3432

        const val BUNDLE_KEY_START_COUNTRY = "BUNDLE_KEY_START_COUNTRY"
        const val BUNDLE_KEY_START_COUNTRIES = "BUNDLE_KEY_START_COUNTRIES"

        /**
         * Stores the start country and the full country list in the arguments bundle under the two
         * keys above.
         */
        fun newInstance(countryUI: CountryUI, countriesUI: ArrayList<CountryUI>) = LoginFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_KEY_START_COUNTRY, countryUI)
                putParcelableArrayList(BUNDLE_KEY_START_COUNTRIES, countriesUI)
            }
        }

        /**
         * Gives the fragment an empty but non-null arguments bundle.
         */
        fun newInstance() = LoginFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addTransitionAnimation()
        requireView().findViewById<AppCompatButton>(R.id.btn_send).setOnClickListener(this)
    }

    override fun onDestroyView() {
        if (snackbar != null)
            // Dismissed here so a visible snackbar does not outlast the fragment's view.
            snackbar?.dismiss()
        super.onDestroyView()
    }

    /**
     * Only a result with request code 4 and RESULT_OK that carries BUNDLE_KEY_SELECTED_COUNTRY is
     * handled; the country goes to getSelectedCountry, the same call the spinner listener makes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null intent returns early, so super is not called in that case.
        data ?: return
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data.extras!!.containsKey("BUNDLE_KEY_SELECTED_COUNTRY")) {
                val newOb =
                    data.extras!!.getParcelable<Parcelable>("BUNDLE_KEY_SELECTED_COUNTRY")!! as CountryUI
                loginPresenter.getSelectedCountry(newOb)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(item: View) {
        when (item.id) {
            R.id.btn_send -> {
                // The keyboard is hidden first, then the raw edt_phone text goes to requestCall
                // with both flags false; the confirmed retry in showAlertPhoneDialog passes true,
                // true instead.
                AndroidUtil.hideKeyboardInFragment(
                    requireActivity(), requireView().findViewById<TextInputEditText>(R.id.edt_phone)
                )
                val phone = requireView().findViewById<TextInputEditText>(R.id.edt_phone).text?.toString()
                loginPresenter.requestCall(
                    requireView().findViewById<TextInputEditText>(R.id.edt_phone).text.toString(),
                    null,
                    false,
                    false
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The presenter is told to stop showing the matching prompt whatever grantResults holds,
        // so a denial and a grant take the same path.
        when (requestCode) {
            PERM_PHONE_STATE -> loginPresenter.disableShowPhoneStateDialog()
            PERM_PHONE_LOG -> loginPresenter.disableShowPhoneLogPermission()
        }
    }

    override fun onError(err: String) {
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show()
    }

    /**
     * The message is the number, a blank line, then the note text. The note keeps an 18dp span
     * while the message view is set to 24sp in the show listener, so the number shows larger than
     * the note.
     */
    override fun showAlertPhoneDialog(number: String) {
        val alertDialog = AlertDialog.Builder(requireContext()).apply {
            val builderOk = SpannableStringBuilder().apply {
                append("$number\n\n")
                val spNote = SpannableString(getString(R.string.text_number_notification)).apply {
                    setSpan(AbsoluteSizeSpan(18, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                append(spNote)
            }
            setTitle(getString(R.string.text_is_this_phone_number_correct))
            setMessage(builderOk)
            // OK resends the current edt_phone text with both flags true; Edit has no listener, so
            // it only closes the dialog and leaves the field for editing.
            setPositiveButton(getString(R.string.text_ok)) { _, _ ->
                loginPresenter.requestCall(
                    requireView().findViewById<TextInputEditText>(R.id.edt_phone).text.toString(),
                    null,
                    true,
                    true
                )
            }
            setNegativeButton(getString(R.string.text_edit), null)
        }.create()
        // Buttons and the message view exist only once the dialog is shown, so styling happens in
        // the show listener; the title and message lookups are null-safe in case those ids are
        // absent.
        alertDialog.setOnShowListener {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.GRAY)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(requireActivity(),R.color.fill_blue))
            alertDialog.findViewById<TextView>(R.id.alertTitle)?.apply {
                textSize = 18F
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            alertDialog.findViewById<TextView>(android.R.id.message)?.apply {
                textSize = 24F
                gravity = Gravity.CENTER
            }
        }
        alertDialog.show()
    }

    override fun showPhoneStateDialog() {
        // When the system asks for a rationale, a dialog explains it first and the request fires
        // from its dismiss listener, so closing the dialog any way (OK, Back or an outside touch)
        // triggers it; otherwise the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            val dialog = AlertDialog.Builder(requireContext()).apply {
                setMessage(getString(R.string.text_phone_state_perm_dialog))
                setPositiveButton(getString(R.string.text_ok)) { _, _ -> }
                setOnDismissListener {
                    // Fragment.requestPermissions delivers the outcome to this fragment's
                    // onRequestPermissionsResult under PERM_PHONE_STATE.
                    requestPermissions(
                        arrayListOf(Manifest.permission.READ_PHONE_STATE).toTypedArray(),
                        PERM_PHONE_STATE
                    )
                }
            }.create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                dialog.findViewById<TextView>(android.R.id.message)?.textSize = 18F
            }
            dialog.show()
        } else {
            requestPermissions(arrayListOf(Manifest.permission.READ_PHONE_STATE).toTypedArray(), PERM_PHONE_STATE)
        }
    }

    override fun showPhoneLogDialog() {
        // Same flow as showPhoneStateDialog, but for READ_CALL_LOG with result code
        // PERM_PHONE_LOG.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.READ_CALL_LOG
            )
        ) {
            val dialog = AlertDialog.Builder(requireContext()).apply {
                setMessage(getString(R.string.text_phone_log_perm_dialog))
                setPositiveButton(getString(R.string.text_ok)) { _, _ -> }
                setOnDismissListener {
                    requestPermissions(
                        arrayListOf(Manifest.permission.READ_CALL_LOG).toTypedArray(),
                        PERM_PHONE_LOG
                    )
                }
            }.create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                dialog.findViewById<TextView>(android.R.id.message)?.textSize = 18F
            }
            dialog.show()
        } else {
            requestPermissions(arrayListOf(Manifest.permission.READ_CALL_LOG).toTypedArray(), PERM_PHONE_LOG)
        }
    }

    override fun updateCountries(countries: List<CountryUI>, startPos: Int) {
        // The adapter gets a mutable copy, while the listener below indexes the original countries
        // list in the same order, so a position maps to the same CountryUI.
        val adapterCountry = CountriesAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            -1,
            countries.toMutableList()
        )
        requireView().findViewById<Spinner>(R.id.spinner_countries).apply {
            adapter = adapterCountry
            setSelection(startPos)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Repeated reports of one position are ignored. Example: if position 2 is
                    // reported first, it passes against -1, sets lastSelectedPos to 2 and notifies
                    // the presenter; another report of 2 does nothing until a different position
                    // is chosen. The value persists across calls to updateCountries.
                    if (position != lastSelectedPos) {
                        lastSelectedPos = position
                        loginPresenter.getSelectedCountry(countries[position])
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    override fun showProgress(show: Boolean, msgRes: Int?) {
        if (show) {
            // msgRes must be non-null when show is true, or the !! throws; the resolved string is
            // handed to showDialog.
            showDialog(getString(msgRes!!))
        } else {
            hideDialog()
        }
    }

    override fun onSuccessRequestSms(phoneCode: String, phoneNumber: String, countryId: String, onlySms: Boolean) {
        // The presenter's success callback; its four values become the SmsFragment arguments.
        goToSmsFragment(phoneCode, phoneNumber, countryId, onlySms)
    }

    override fun setPhoneFormat(format: String) {
    }

    override fun onChangeCountryInfo(countryName: String, phoneCode: String, countryFlag: String) {
    }

    override fun getAllCounties(countriesUI: List<CountryUI>, countryCode: String) {

    }

    private fun addTransitionAnimation() {
        // Enter, re-enter and exit all use the same 300 ms slide from the left; disallowing
        // overlap makes an entering transition wait for the exiting one to finish.
        val animSlideIn = Slide(Gravity.LEFT)
        val animSlideOut = Slide(Gravity.RIGHT)
        animSlideIn.duration = 300L
        animSlideOut.duration = 300L

        enterTransition = animSlideIn
        reenterTransition = animSlideIn
        exitTransition = animSlideIn
        allowEnterTransitionOverlap = false
        allowReturnTransitionOverlap = false
    }

    private fun goToSmsFragment(phoneCode: String, phoneNumber: String, countryId: String, onlySms: Boolean) {
        // The SMS fragment gets its own 300 ms slide from the right for both entering and exiting.
        val toFragment = SmsFragment.newInstance(phoneCode, phoneNumber, countryId, onlySms)
        val animSlideOut = Slide(Gravity.RIGHT).apply {
            duration = 300L
        }

        toFragment.enterTransition = animSlideOut
        toFragment.exitTransition = animSlideOut
        toFragment.allowEnterTransitionOverlap = false
        toFragment.allowReturnTransitionOverlap = false

        // replace swaps this fragment out of frame_fragment_container, and addToBackStack under
        // the SmsFragment class name lets Back reverse the transaction and return to this screen.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.frame_fragment_container, toFragment, SmsFragment::class.java.name)
            .addToBackStack(SmsFragment::class.java.name)
            .commit()
    }
}
