/*
 * Shows a screen for a driver-type device profile that either adds a new device to a chat or edits
 * an existing one, depending on which object newInstance put into the arguments. The presenter is
 * built from those arguments in provideAddDevicePresenter, and the view wires its buttons to the
 * presenter's create and delete calls. The presenter drives the view back through DeviceView
 * callbacks: a progress dialog, toasts, closing the screen, or opening chat info once a device has
 * joined the chat.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class DeviceFragment : BaseOperationFragment(), DeviceView {

    @InjectPresenter
    lateinit var devicePresenter: DevicePresenter

    companion object {
        /**
         * Holds the whole serialized ChatUI, not just an id; provideAddDevicePresenter reads it
         * back under the same key.
         */
        private const val BUNDLE_KEY_CHAT_ID = "BUNDLE_KEY_CHAT_ID"
        private const val BUNDLE_KEY_USER = "BUNDLE_KEY_USER"

        /**
         * A null argument leaves its key out of the bundle, so the presenter later reads it as
         * null; passing both non-null makes provideAddDevicePresenter throw.
         */
        fun newInstance(userUI: UserUI?, chatUI: ChatUI?): DeviceFragment {
            val fragment = DeviceFragment()
            val bundle = Bundle()
            if (chatUI != null) {
                bundle.putSerializable(BUNDLE_KEY_CHAT_ID, chatUI)
            }
            if (userUI != null) {
                bundle.putSerializable(BUNDLE_KEY_USER, userUI)
            }
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Moxy calls this to construct the presenter, after newInstance has set the arguments; the as?
     * casts turn a missing or mistyped entry into null.
     */
    @ProvidePresenter
    fun provideAddDevicePresenter(): DevicePresenter {
        val chatUI = arguments?.getSerializable(BUNDLE_KEY_CHAT_ID) as? ChatUI
        val userUI = arguments?.getSerializable(BUNDLE_KEY_USER) as? UserUI
        // At most one of the two may be given: a chat means add mode and a user means edit mode,
        // while both null still yields a presenter.
        if (chatUI != null && userUI != null) throw IllegalArgumentException("Wrong data: chatId != null && userUI != null)")
        return DevicePresenter(userUI, chatUI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.text_profile_type).text = LocaleController().getStringInternal("txt_device", R.string.txt_device)
        requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint = LocaleController().getStringInternal("txt_device_name", R.string.txt_device_name)
        requireView().findViewById<TextInputLayout>(R.id.edt_phone_hint).hint = LocaleController().getStringInternal("txt_phone_number", R.string.txt_phone_number)
        // Without a chat the screen edits an existing device, otherwise it adds one to the chat
        if (devicePresenter.chatUI == null) {
            requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("txt_edit", R.string.txt_edit)
            requireView().findViewById<AppCompatButton>(R.id.btn_create).text = LocaleController().getStringInternal("txt_save", R.string.txt_save)
        } else {
            requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("txt_add_device", R.string.txt_add_device)
            requireView().findViewById<AppCompatButton>(R.id.btn_create).text = LocaleController().getStringInternal("txt_add", R.string.txt_add)
        }
        // Back pops the top back stack entry rather than finishing the activity.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { activity!!.supportFragmentManager.popBackStack() }
        requireView().findViewById<ImageView>(R.id.img_delete).setOnClickListener { devicePresenter.deleteProfile() }
        // The current text of both inputs is read at click time and passed unchanged, and the
        // emptiness checks happen in the presenter.
        requireView().findViewById<AppCompatButton>(R.id.btn_create).setOnClickListener { devicePresenter.createProfileAndAddToChat(requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString(), requireView().findViewById<TextInputEditText>(R.id.edt_phone).text.toString()) }
        // Disk caching is turned off for this request, and the avatar loaded is the one ViewUtils
        // prepares for the DRIVER profile type.
        Glide.with(requireActivity().applicationContext).setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .load(ViewUtils.preloadUserAvatar(requireActivity().applicationContext, ProfileType.DRIVER))
                .into(requireView().findViewById<ImageView>(R.id.img_avatar))
    }

    /**
     * Presenter messages go through the base fragment's onError, so informational and error texts
     * look the same.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    override fun showProgress(show: Boolean, text: String) {
        if (show) showDialog(text) else hideDialog()
    }

    override fun onCloseFragment() {
        activity!!.supportFragmentManager.popBackStack()
    }

    /**
     * Reached only after a device has been created and added, which requires a non-null chatUI, so
     * the !! below holds on that path.
     */
    override fun openChatInfo() {
        val activity = this.activity
        if (activity != null) {
            var fragment = activity.supportFragmentManager!!.findFragmentByTag(ChatInfoFragment::class.java.name)
            // Nothing is done if a ChatInfoFragment is already registered under its class-name
            // tag, so a second copy is never stacked.
            if (fragment == null) {
                fragment = ChatInfoFragment.newInstance(devicePresenter.chatUI!!)
                // Trims the activity's back stack through the base helper with 1 before replacing
                // the container.
                clearActivityFragmentStackTill(1, activity)
                activity.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_fragment_container, fragment, ChatInfoFragment::class.java.name)
                        .addToBackStack(ChatInfoFragment::class.java.name)
                        .commit()
            }
        }
    }
}
