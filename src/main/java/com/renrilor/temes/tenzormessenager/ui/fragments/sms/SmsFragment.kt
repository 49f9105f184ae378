/*
 * Drives the phone-verification screen. A five-digit code can be typed by the user, read from an
 * SMS delivered through SmsRetriever, or taken from the last five digits of an incoming call's
 * number, and it is handed to SmsPresenter to create the user. Arguments written by newInstance
 * are read back in provideSmsPresenter, which the binder calls to build the presenter. The
 * presenter calls back through the SmsView methods to fill the prompt text, lock the back and
 * resend controls during a countdown, show progress or errors, and open MainActivity on success.
 * The broadcast receiver is registered in onStart and removed in onStop, so broadcast codes reach
 * the field only between those calls.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.google.android.gms.auth.api.phone.SmsRetriever

import kotlinx.android.synthetic.main.fragment_sms.*

import java.util.regex.Pattern

class SmsFragment : BaseFragment(), SmsView, View.OnClickListener {

    companion object {
        const val BUNDLE_KEY_PHONE_NUMBER = "BUNDLE_KEY_PHONE_NUMBER"
        const val BUNDLE_KEY_PHONE_CODE = "BUNDLE_KEY_PHONE_CODE"
        const val BUNDLE_KEY_COUNTRY_ID = "BUNDLE_KEY_COUNTRY_ID"
        const val BUNDLE_KEY_ONLY_SMS = "BUNDLE_KEY_ONLY_SMS"

        /**
         * Packs all four values under the keys above. provideSmsPresenter throws
         * IllegalArgumentException if any key is absent, so the fragment must be created through
         * this method or with equivalent arguments.
         */
        fun newInstance(phoneCode: String, phoneNumber: String, countryId: String, onlySms: Boolean)
                : SmsFragment {
            val fragment = SmsFragment()
            val args = Bundle()
            args.putString(BUNDLE_KEY_PHONE_NUMBER, phoneNumber)
            args.putString(BUNDLE_KEY_PHONE_CODE, phoneCode)
            args.putString(BUNDLE_KEY_COUNTRY_ID, countryId)
            args.putBoolean(BUNDLE_KEY_ONLY_SMS, onlySms)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned by the binder's bind call with the instance built in provideSmsPresenter.
     */
    @InjectPresenter
    lateinit var smsPresenter: SmsPresenter

    /**
     * Reassigned each time five characters are entered, just before the keyboard is hidden.
     */
    private lateinit var imm: InputMethodManager

    /**
     * Set to the inverse of the last enableButtonBackAndSendSMS argument, so it is true while the
     * back and resend controls are locked.
     */
    var blockButtonBack: Boolean = false

    @ProvidePresenter
    fun provideSmsPresenter(): SmsPresenter {
        // Each key is checked with containsKey before it is read, so a missing argument fails with
        // a named IllegalArgumentException. If no Bundle was set at all, arguments!! throws first.
        return arguments!!.run {
            if (!containsKey(BUNDLE_KEY_PHONE_NUMBER)) throw IllegalArgumentException("Bundle doesn't contain phoneNumber")
            val phoneNumber = getString(BUNDLE_KEY_PHONE_NUMBER)!!

            if (!containsKey(BUNDLE_KEY_PHONE_CODE)) throw IllegalArgumentException("Bundle doesn't contain phoneCode")
            val phoneCode = getString(BUNDLE_KEY_PHONE_CODE)!!

            if (!containsKey(BUNDLE_KEY_COUNTRY_ID)) throw IllegalArgumentException("Bundle doesn't contain countryId")
            val countryId = getString(BUNDLE_KEY_COUNTRY_ID)!!

            if (!containsKey(BUNDLE_KEY_ONLY_SMS)) throw IllegalArgumentException("Bundle doesn't contain onlySMS")
            val onlySMS = getBoolean(BUNDLE_KEY_ONLY_SMS)
            // The language comes from the system-wide configuration's first locale, not from the
            // app's resources, for example "ru" on a device set to Russian.
            val language = Resources.getSystem().configuration.let {
                ConfigurationCompat.getLocales(it)[0]!!.language
            }

            SmsPresenter(phoneNumber, phoneCode, countryId, onlySMS, language)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_next.setOnClickListener(this)
        img_back.setOnClickListener(this)
        // The watcher is removed again in onDestroyView.
        edt_pin_entry.addTextChangedListener(smsEditWatcher)

        // Focus is requested after the view is attached and laid out. The null check covers the
        // view being destroyed before the posted Runnable runs.
        edt_pin_entry.post(object : Runnable {
            override fun run() {
                if (edt_pin_entry != null)
                    edt_pin_entry.requestFocus()
            }
        })

        // The retrieved message arrives as SMS_RETRIEVED_ACTION at the receiver registered in
        // onStart.
        val client = SmsRetriever.getClient(requireActivity())
        client.startSmsRetriever()
    }

    override fun onStart() {
        super.onStart()
        // The same receiver object is registered for two filters: phone-state changes with no
        // permission, and SmsRetriever broadcasts accepted only from senders holding
        // SmsRetriever.SEND_PERMISSION.
        val phoneStateFilter = IntentFilter()
        phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        activity!!.registerReceiver(receiver, phoneStateFilter)
        val smsFilter = IntentFilter()
        smsFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        activity!!.registerReceiver(receiver, smsFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    override fun onStop() {
        activity!!.unregisterReceiver(receiver)
        super.onStop()
    }

    override fun onDestroyView() {
        edt_pin_entry?.removeTextChangedListener(smsEditWatcher)
        super.onDestroyView()
    }

    private val smsEditWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Submission is automatic: as soon as the text is exactly five characters, whether typed,
        // pasted or set by the receiver, the next button appears and, when online, createUser is
        // called at once. Offline, it only hides the keyboard and shows a toast, leaving the
        // button for a retry. Any other length hides the button, for example deleting one digit
        // from 12345.
        override fun afterTextChanged(s: Editable?) {
            if (s!!.length == 5) {
                btn_next.visibility = View.VISIBLE
                if (InternetUtil.isOnline(activity!!)) {
                    imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(edt_pin_entry.windowToken, 0)
                    smsPresenter.createUser(edt_pin_entry.text.toString())
                } else {
                    imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(edt_pin_entry.windowToken, 0)
                    Toast.makeText(activity, LocaleController().getStringInternal("check_internet", R.string.check_internet), Toast.LENGTH_SHORT).show()
                }

            } else {
                btn_next.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_back -> activity!!.onBackPressed()
            // Sends whatever is in the field, without the five-character check the watcher
            // applies.
            R.id.btn_next -> smsPresenter.createUser(edt_pin_entry.text.toString())
            // btn_request_sms gets this listener only in enableButtonBackAndSendSMS(true), so this
            // branch cannot fire while the button is locked.
            R.id.btn_request_sms -> smsPresenter.requestSmsCode(true)
        }
    }

    override fun fillUIElements(onlySms: Boolean) {
        val phoneNumber = "${smsPresenter.phoneNumber}"
        val message = if (onlySms) {
            String.format(
                    getString(R.string.text_verification_code_sms), phoneNumber
            )
        } else {
            String.format(
                    getString(R.string.text_verification_code_call), phoneNumber
            )
        }
        // Locates the number inside the formatted text so that only that range is styled blue,
        // bold and 22dp. The string resource must contain the number, because indexOf returning -1
        // would give setSpan a negative start and make it throw.
        val index = message.indexOf(phoneNumber)
        val spannableString = SpannableString(message)
        val foregroundColorSpan = ContextCompat.getColor(requireContext(), R.color.fill_blue)
        spannableString.setSpan(ForegroundColorSpan(foregroundColorSpan), index, index + phoneNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), index, index + phoneNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The true flag makes 22 a dip value rather than pixels.
        spannableString.setSpan(AbsoluteSizeSpan(22, true), index, index + phoneNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        txt_info.text = spannableString
        txt_info.visibility = View.VISIBLE
    }

    /**
     * Switches between two states. Enabled shows the resend button, hides the countdown text, and
     * restores the back arrow's colour and listener. Disabled hides the resend button, shows the
     * countdown in its place, and greys out and detaches the back arrow.
     */
    override fun enableButtonBackAndSendSMS(enable: Boolean) {
        blockButtonBack = !enable
        if (enable) {
            btn_request_sms.isEnabled = true
            btn_request_sms.setOnClickListener(this)
            btn_request_sms.visibility = View.VISIBLE
            txt_request_sms_timer.visibility = View.GONE
            img_back.isEnabled = true
            img_back.setOnClickListener(this)
            img_back.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        } else {
            btn_request_sms.isEnabled = false
            btn_request_sms.setOnClickListener(null)
            btn_request_sms.visibility = View.GONE
            txt_request_sms_timer.visibility = View.VISIBLE
            img_back.isEnabled = false
            img_back.setOnClickListener(null)
            img_back.setColorFilter(ContextCompat.getColor(requireContext(), R.color.text_second_color))
        }

    }

    /**
     * Writes the raw number, so a time of 42 shows as "42".
     */
    override fun onResendTimer(time: Int, onlySms: Boolean) {
        txt_request_sms_timer.text = time.toString()
    }

    /**
     * msgRes must be non-null when show is true, because it is the string resource used for the
     * dialog text.
     */
    override fun showProgress(show: Boolean, msgRes: Int?) {
        if (show) {
            showDialog(getString(msgRes!!))
        } else {
            hideDialog()
        }
    }

    override fun onError(err: String) {
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show()
    }

    /**
     * The activity is captured before MainActivity is started and is finished 500 ms later.
     * Finishing then targets the hosting activity even if the fragment has been detached in the
     * meantime.
     */
    override fun onSuccessUserCreated() {
        val activity = getActivity()
        startActivity(MainActivity.newIntent(requireActivity()))

        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                activity?.finish()
            }
        }, 500)
    }

    override fun onShowPhoneNumber(phoneNumber: String) {
    }


    /**
     * Feeds codes into edt_pin_entry, whose watcher then submits them. Both broadcast kinds end in
     * setText, so a code from a call and one from an SMS follow the same path.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val bundle = intent?.extras
            val action = intent?.action
            if (action != null) {
                when (action) {
                    TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                        if (bundle != null) {
                            val state = bundle.getString(TelephonyManager.EXTRA_STATE)
                            // Only the ringing state is acted on, and any other state is ignored.
                            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING, ignoreCase = false)) {
                                val phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
                                if (phoneNumber != null) {
                                    try {
                                        // The code is the last five digits of the incoming caller's number
                                        val code = phoneNumber.substring(phoneNumber.length - 5, phoneNumber.length)
                                        edt_pin_entry.setText(code)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                    SmsRetriever.SMS_RETRIEVED_ACTION -> {
                        if (bundle != null) {
                            val message = bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                            if (TextUtils.isEmpty(message)) return
                            // Takes the first run of five digits anywhere in the message, so "Your
                            // code 48213" gives 48213. A longer run such as 123456 yields its
                            // first five digits, 12345.
                            val pattern = Pattern.compile("[0-9]{5}")
                            val matcher = pattern.matcher(message)
                            if (matcher.find()) {
                                try {
                                    edt_pin_entry.setText(matcher.group(0))
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
