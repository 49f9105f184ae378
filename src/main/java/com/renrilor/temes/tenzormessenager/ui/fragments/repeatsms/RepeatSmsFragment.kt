/*
 * Shows the screen that re-sends an SMS invitation to a chat's driver. newInstance puts the chat
 * in the arguments bundle and provideRepeatSmsPresenter reads it back, so the fragment must be
 * created through newInstance. The presenter fills the disabled phone field. The send button
 * passes that number to getUser, onSmsSend hands the found id to postSms, and onSuccessUserAdded
 * pops the back stack.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.fragments.base.BaseFragment

class RepeatSmsFragment : BaseFragment(), RepeatSmsView {
    @InjectPresenter
    lateinit var repeatSmsPresenter: RepeatSmsPresenter

    @ProvidePresenter
    fun provideRepeatSmsPresenter(): RepeatSmsPresenter {
        // Resolves to null when the key is missing or holds null; arguments itself must be set, or
        // the !! throws.
        val chat = if (this.arguments!!.containsKey(BUNDLE_KEY_CHAT) && this.arguments!!.getSerializable(BUNDLE_KEY_CHAT) != null) this.arguments!!.
                getSerializable(BUNDLE_KEY_CHAT) as ChatUI else null
        chat?.let {
            return RepeatSmsPresenter(chat)
        } ?: run {
            // A presenter cannot be built without a chat, so a missing bundle entry fails here at
            // creation time.
            throw IllegalArgumentException("Error: bundle is empty(chat == null)")
        }
    }

    companion object {
        const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"

        fun newInstance(chatUI: ChatUI): RepeatSmsFragment {
            val fragment = RepeatSmsFragment()
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.repeat_sms_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_send_sms).setOnClickListener {
            // While the field is empty, for example before the driver's number arrives, a click
            // does nothing.
            if (requireView().findViewById<AutoCompleteTextView>(R.id.edt_phone).text.isNotEmpty()) {
                repeatSmsPresenter.getUser(requireView().findViewById<AutoCompleteTextView>(R.id.edt_phone).text.toString())
            }
        }

        // The field is filled only by getUserPhoneNumber, never by typing.
        requireView().findViewById<AutoCompleteTextView>(R.id.edt_phone).isEnabled = false

    }



    override fun showProgress(show: Boolean, msgRes: Int?) {
        if (show) {
            // msgRes must be non-null whenever show is true; hiding ignores it.
            showDialog(getString(msgRes!!))
        } else {
            hideDialog()
        }
    }

    override fun onSuccessUserAdded() {
        activity!!.supportFragmentManager.popBackStack()
    }

    override fun onSmsSend(id: String) {
        repeatSmsPresenter.postSms(id)
    }

    override fun getUserPhoneNumber(phone: String) {
        requireView().findViewById<AutoCompleteTextView>(R.id.edt_phone).setText(phone)
    }
}
