/*
 * Edits one chat handed in through the fragment arguments: its name and, for groups and news, a
 * privacy switch. The presenter is built from the serialized ChatUI, so the fragment must be
 * created through newInstance. onViewCreated fills labels, hint and avatar and wires listeners.
 * Each name edit or switch toggle then runs updateBtnSaveState, which enables save only when
 * something differs from the chat, and also relabels the privacy text. Save sends the typed name
 * to updateChat. Delete only happens through the action of a confirmation snackbar, which calls
 * deleteChat.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.editchat

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditChatFragment : BaseOperationFragment(), EditChatView {

    @InjectPresenter
    lateinit var editChatPresenter: EditChatPresenter

    private var snackbar : Snackbar? = null

    @ProvidePresenter
    fun provideEditChatPresenter() : EditChatPresenter {
        // Requires the entry written by newInstance. If the arguments or the entry are missing,
        // the cast to the non-null ChatUI throws.
        val chat = arguments?.getSerializable(BUNDLE_KEY_CHAT) as ChatUI
        return EditChatPresenter(chat)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)

        requireView().findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("text_edit", R.string.text_edit)
        requireView().findViewById<AppCompatButton>(R.id.btn_save).text = LocaleController().getStringInternal("text_save", R.string.text_save)

        requireView().findViewById<TextView>(R.id.text_profile_type).text = UIModelMapper.chatName(editChatPresenter.chat.type)
        // The name field's hint depends on the chat type: CHANNEL gets one string and every other
        // type gets the other.
        if ( editChatPresenter.chat.type == ChatType.CHANNEL ) {
            requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint = LocaleController().getStringInternal("text_car_number", R.string.text_car_number)
        }else {
            requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint = LocaleController().getStringInternal("txt_info_channel_name", R.string.txt_info_channel_name)
        }

        // The watcher is added before the initial setText below, so filling in the name already
        // runs updateBtnSaveState. At that moment the switch has not been set yet, which is why
        // updateBtnSaveState runs once more at the end.
        requireView().findViewById<TextInputEditText>(R.id.edt_name).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateBtnSaveState()
            }

        })
        requireView().findViewById<TextInputEditText>(R.id.edt_name).setText(editChatPresenter.chat.name ?: "")

        // Disk caching is turned off for this request manager, and the image loaded is whatever
        // ViewUtils.preloadChatAvatar returns for the chat type.
        Glide.with(requireActivity().applicationContext).setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .load(ViewUtils.preloadChatAvatar(requireContext(), editChatPresenter.chat.type))
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))

        // The privacy row is shown only for GROUP and NEWS; for other types the switch stays
        // hidden.
        requireView().findViewById<FrameLayout>(R.id.layout_public).visibility = if(editChatPresenter.chat.type == ChatType.GROUP || editChatPresenter.chat.type == ChatType.NEWS) View.VISIBLE else View.GONE

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onCloseFragment() }

        requireView().findViewById<ImageView>(R.id.img_delete).setOnClickListener { tryToDeleteChat() }

        requireView().findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener {
            editChatPresenter.updateChat(requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString())
        }

        // The switch is set before its listener is attached, so this assignment does not write
        // back into the presenter. A pending choice kept in currentIsPrivate is restored when the
        // view is rebuilt.
        requireView().findViewById<Switch>(R.id.switch_public).isChecked = editChatPresenter.currentIsPrivate

        requireView().findViewById<Switch>(R.id.switch_public).setOnCheckedChangeListener { _, isChecked ->
            editChatPresenter.currentIsPrivate = isChecked
            updateBtnSaveState()
        }

        updateBtnSaveState()
    }

    override fun onDestroyView() {
        // Any pending delete snackbar is dismissed together with the view it was shown on.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onToast(text: String) {
        onError(text)
    }

    override fun showProgress(show: Boolean, text: String) {
        if ( show ) showDialog(text) else hideDialog()
    }

    /**
     * Called from the text watcher, the switch listener and at the end of onViewCreated, so every
     * user change re-evaluates the delete icon, the save button and the privacy labels.
     */
    override fun updateBtnSaveState() {
        // For CHANNEL the delete icon appears only when the stored profileType equals
        // ProfileType.ADMIN's value; all other types always show it.
        requireView().findViewById<ImageView>(R.id.img_delete).visibility = if ( editChatPresenter.chat.type == ChatType.CHANNEL ) {
            if ( editChatPresenter.globalSetting.profileType == ProfileType.ADMIN.value ) View.VISIBLE
            else View.GONE
        } else View.VISIBLE

        requireView().findViewById<AppCompatButton>(R.id.btn_save)?.run {
            // Save is enabled if either the switch differs from chat.private or the typed name
            // differs from getCurrentChatName(). Example: chat.private is false and the user turns
            // the switch on, so save is enabled. Turning it back off with the name unchanged
            // disables it again and tints it gray.
            isEnabled = if (requireView().findViewById<Switch>(R.id.switch_public).isChecked != editChatPresenter.chat.private)
                true
            else if (requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString() != editChatPresenter.getCurrentChatName())
                true
            else false

            backgroundTintList = if ( isEnabled ) ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
            else ColorStateList.valueOf(Color.GRAY)
        }

        // The labels follow currentIsPrivate, which the switch listener keeps equal to the switch.
        // Any type other than GROUP gets the news texts.
        if ( editChatPresenter.currentIsPrivate ) {
            if ( editChatPresenter.chat.type == ChatType.GROUP ) {
                requireView().findViewById<TextView>(R.id.text_public).text = LocaleController().getStringInternal("txt_closed_group", R.string.txt_closed_group)
                requireView().findViewById<TextView>(R.id.text_public_desc).text = LocaleController().getStringInternal("txt_closed_group_desc", R.string.txt_closed_group_desc)
            } else {
                requireView().findViewById<TextView>(R.id.text_public).text = LocaleController().getStringInternal("txt_closed_news", R.string.txt_closed_news)
                requireView().findViewById<TextView>(R.id.text_public_desc).text = LocaleController().getStringInternal("txt_closed_news_desc", R.string.txt_closed_news_desc)
            }
        } else {
            if ( editChatPresenter.chat.type == ChatType.GROUP ) {
                requireView().findViewById<TextView>(R.id.text_public).text = LocaleController().getStringInternal("txt_open_group", R.string.txt_open_group)
                requireView().findViewById<TextView>(R.id.text_public_desc).text = LocaleController().getStringInternal("txt_open_group_desc", R.string.txt_open_group_desc)
            } else {
                requireView().findViewById<TextView>(R.id.text_public).text = LocaleController().getStringInternal("txt_open_news", R.string.txt_open_news)
                requireView().findViewById<TextView>(R.id.text_public_desc).text = LocaleController().getStringInternal("txt_open_news_desc", R.string.txt_open_news_desc)
            }
        }
    }

    override fun onCloseFragment() {
        // Pops the top entry of the activity's back stack.
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun tryToDeleteChat() {
        // The chat name fills the format slot, and a null name becomes an empty string.
        val msg = String.format(LocaleController().getStringInternal("text_delete_participant_hint", R.string.text_delete_participant_hint), editChatPresenter.chat.name ?: "")

        // Dismissing the old snackbar first keeps only one confirmation on screen and referenced.
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), msg, Snackbar.LENGTH_LONG)
            .setAction(LocaleController().getStringInternal("text_delete", R.string.text_delete)) {
                // The deletion runs only if the action is tapped before the long timeout hides the
                // snackbar.
                editChatPresenter.deleteChat()
            }
            .setActionTextColor(Color.RED)
        snackbar?.show()
    }

    companion object {
        /**
         * The same key is written by newInstance and read by provideEditChatPresenter.
         */
        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"

        fun newInstance(chatUI: ChatUI) : EditChatFragment {
            return EditChatFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_KEY_CHAT, chatUI)
                }
            }
        }
    }
}
