/*
 * Shows a chat's info screen: the user's profile, a notifications switch, a consultations entry
 * and a delete action, all driven by a DialogInfoPresenter built from the ChatUI given to
 * newInstance. onViewCreated fills the profile fields once and wires the clicks. updateChatInfo
 * syncs the switch and the delete entry from presenter.chat, and because it is also a
 * DialogInfoView method the presenter can run it again. User actions go to the presenter through
 * muteChat and deleteDialog, while navigation, progress and messages come back through the view
 * methods.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar

class DialogInfoFragment : BaseOperationFragment(), DialogInfoView {
    @InjectPresenter
    lateinit var dialogInfoPresenter: DialogInfoPresenter

    companion object {
        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"

        /**
         * The chat is stored as a Serializable fragment argument, so it is kept when the fragment
         * is recreated and is read again in provideProfilePresenter.
         */
        fun newInstance(chat: ChatUI): DialogInfoFragment {
            val fragment = DialogInfoFragment()
            val bundleKey = Bundle()
            bundleKey.putSerializable(BUNDLE_KEY_CHAT, chat)
            fragment.arguments = bundleKey
            return fragment
        }
    }

    private var snackbar: Snackbar? = null

    @ProvidePresenter
    fun provideProfilePresenter(): DialogInfoPresenter {
        // Throws if the arguments are null or hold no chat, so the fragment must be created
        // through newInstance.
        val bundle = arguments!!
        var chatUI: ChatUI? = null
        if (!bundle.containsKey(BUNDLE_KEY_CHAT) || bundle.getSerializable(BUNDLE_KEY_CHAT) == null) {
            throw IllegalArgumentException("Error: bundle is empty(user == null)")
        } else {
            chatUI = bundle.getSerializable(BUNDLE_KEY_CHAT) as ChatUI
        }
        return DialogInfoPresenter(chatUI!!)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_info, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)

        view.findViewById<TextView>(R.id.text_notifications).text = LocaleController().getStringInternal("text_notifications", R.string.text_notifications)

        view.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onCloseFragment()
        }

        // The consultations entry appears only when the global profile type is COLUMNED or ADMIN
        // and the shown user is a DRIVER. For example, an ADMIN viewing a driver sees it, while
        // any other global type hides it for every user.
        view.findViewById<FrameLayout>(R.id.frame_consultations).visibility = if (dialogInfoPresenter.globalSetting.profileType != ProfileType.COLUMNED.value
                && dialogInfoPresenter.globalSetting.profileType != ProfileType.ADMIN.value) {
            View.GONE
        } else {
            if (dialogInfoPresenter.user.profileType == ProfileType.DRIVER) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        view.findViewById<TextView>(R.id.text_consultations).text = LocaleController().getStringInternal("text_consultations", R.string.text_consultations)

        view.findViewById<FrameLayout>(R.id.frame_consultations).setOnClickListener {
            activity!!.run {
                // The tag is looked up first so repeated taps do not stack several consultations
                // screens; if one already exists, the tap does nothing.
                var fragment = supportFragmentManager?.findFragmentByTag(ConsultationsFragment::class.java.name)
                if (fragment == null) {
                    fragment = ConsultationsFragment.newInstance(dialogInfoPresenter.user)
                    supportFragmentManager?.beginTransaction()
                        ?.replace(R.id.frame_fragment_second_container, fragment, ConsultationsFragment::class.java.name)
                        ?.addToBackStack(ConsultationsFragment::class.java.name)
                        ?.commit()
                }
            }
        }

        view.findViewById<FrameLayout>(R.id.frame_delete_dialog).setOnClickListener {
            tryToDeleteDialog()
        }

        view.findViewById<TextView>(R.id.text_delete_dialog).text = LocaleController().getStringInternal("text_delete_dialog", R.string.text_delete_dialog)

        view.findViewById<TextView>(R.id.text_profile_type).text = UIModelMapper.profileName(dialogInfoPresenter.user.profileType)

        view.findViewById<TextView>(R.id.text_profile_name).text = dialogInfoPresenter.user.name ?: ""

        view.findViewById<TextView>(R.id.text_profile_phone).text = dialogInfoPresenter.user.phone ?: ""

        view.findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("txt_profile", R.string.txt_profile)

        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)
        // Loads the placeholder avatar for the user's profile type with the disk cache turned off.
        Glide.with(requireActivity().applicationContext)
                .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .load(ViewUtils.preloadUserAvatar(requireActivity().applicationContext, dialogInfoPresenter.user.profileType)).into(view.findViewById<ImageView>(R.id.img_avatar))

        updateChatInfo()
    }


    override fun onDestroyView() {
        // Dismissing the snackbar here keeps it from outliving the layout it was attached to.
        snackbar?.dismiss()
        super.onDestroyView()
    }


    override fun goToSingleChat(chatUI: ChatUI) {
        // Does nothing when this chat is already the open one, or when a ChatFragment already
        // exists. Otherwise the back stack is cut with clearActivityFragmentStackTill(1, ...) and
        // the chat replaces the second container.
        if (chatUI.id != NotificationCenter.currentOpenChat) {
            activity?.run {
                val fragmentName = ChatFragment::class.java.name
                if (supportFragmentManager.findFragmentByTag(fragmentName) == null) {
                    clearActivityFragmentStackTill(1, this)
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.frame_fragment_second_container, ChatFragment.newInstance(chatUI), fragmentName)
                            .addToBackStack(fragmentName)
                            .commit()
                }
            }
        }
    }

    /**
     * Reads only presenter.chat, so it can run any number of times, but view!! throws if it is
     * called after the view is destroyed.
     */
    override fun updateChatInfo() {
        // The listener is detached while the switch is synced so the sync does not toggle mute
        if (view!!.findViewById<Switch>(R.id.switch_notifications).isChecked != !dialogInfoPresenter.chat.mute) {
            view!!.findViewById<Switch>(R.id.switch_notifications).setOnCheckedChangeListener(null)
            // Checked means notifications are on, so the switch shows !mute; with mute=true it is
            // off.
            view!!.findViewById<Switch>(R.id.switch_notifications).isChecked = !dialogInfoPresenter.chat.mute
        }

        // The delete entry is visible only when the chat is active and the user is an active
        // participant; if either flag is false, it is hidden.
        view!!.findViewById<FrameLayout>(R.id.frame_delete_dialog).visibility = if (dialogInfoPresenter.chat.active) {
            if (dialogInfoPresenter.chat.activeParticipant) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

        // The listener is reattached after every sync. It toggles based on presenter.chat.mute
        // rather than the switch's new value, so each change asks the presenter to flip the stored
        // state.
        view!!.findViewById<Switch>(R.id.switch_notifications).setOnCheckedChangeListener { compoundButton, b ->
            dialogInfoPresenter.muteChat(!dialogInfoPresenter.chat.mute)
        }
    }


    override fun showProgress(show: Boolean, text: String) {
        // Maps the presenter's progress command onto the base fragment's dialog; the text is used
        // only when showing.
        if (show) showDialog(text)
        else hideDialog()
    }


    override fun onCloseFragment() {
        // Pops the top back-stack entry, which closes this screen when it was pushed with
        // addToBackStack.
        activity!!.supportFragmentManager.popBackStack()
    }

    override fun onToast(text: String) {
        // Messages from the presenter are shown through the base fragment's error display.
        onError(text)
    }

    fun sendSMS(phoneNo: String) {
        // Opens a messaging app addressed to phoneNo through an sms: URI.
        val smsIntent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:$phoneNo"))
        startActivity(smsIntent)
    }

    fun call(phoneNo: String) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$phoneNo")
        startActivity(callIntent)
    }

    /**
     * Deleting takes two steps: deleteDialog runs only if the user taps the red action before the
     * long snackbar hides.
     */
    private fun tryToDeleteDialog() {
        val deleteMessage = LocaleController().getStringInternal("text_delete_chat", R.string.text_delete_chat)
        // Any earlier confirmation is closed first so that only one is ever visible.
        snackbar?.dismiss()
        snackbar = Snackbar.make(view!!, deleteMessage, Snackbar.LENGTH_LONG)
                .setAction(LocaleController().getStringInternal("text_delete", R.string.text_delete)) {
                    dialogInfoPresenter.deleteDialog()
                }
                .setActionTextColor(Color.RED)
        snackbar?.show()
    }
}
