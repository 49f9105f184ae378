/*
 * Shows the settings of one chat and lets the user change them: notifications, history, reminder
 * period, participants, editing and leaving. The chat arrives through the fragment arguments, and
 * the presenter holds it together with the global profile settings. Each rule below depends on the
 * chat type, the profile type or the profile id. onViewCreated sets the fixed texts and the
 * listeners, then calls updateChatInfo. updateChatInfo applies the visibility rules and the switch
 * states, and the presenter can call it again through ChatInfoView after the chat changes. Leave
 * and delete actions only run after the user confirms them in a snackbar.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.renrilor.temes.tenzormessenager.ui.customviews.LinearTimerView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_chat_info.view.*

class ChatInfoFragment : BaseOperationFragment(), ChatInfoView {

    // Lateinit and filled in by the binder, so reading it before the presenter is bound throws.
    @InjectPresenter
    lateinit var chatInfoPresenter: ChatInfoPresenter
    @ProvidePresenter
    fun provideChatInfoPresenter() : ChatInfoPresenter {
        // Requires the arguments that newInstance sets; without them the cast of a null value to
        // ChatUI throws.
        val chat = (arguments?.getSerializable(BUNDLE_KEY_CHAT) as ChatUI)
        return ChatInfoPresenter(chat)
    }

    // Builds the five reminder choices, with values in seconds: off, 30 minutes, 1 hour, 2 hours
    // and 3 hours. Exactly one of them comes back checked.
    private fun getReminderValues():Array<LinearTimerView.Point>{
        val txtOff = LocaleController().getStringInternal("text_off", R.string.text_off)
        val halfHour = String.format( LocaleController().getStringInternal("text_minutes", R.string.text_minutes), 30)
        val oneHour = String.format( LocaleController().getStringInternal("text_hours", R.string.text_hours), 1)
        val twoHours = String.format( LocaleController().getStringInternal("text_hours", R.string.text_hours), 2)
        val threeHours = String.format( LocaleController().getStringInternal("text_hours", R.string.text_hours), 3)
        val values = arrayOf(
            LinearTimerView.Point(0L, txtOff, false),
            LinearTimerView.Point(1800L, halfHour, false),
            LinearTimerView.Point(3600L, oneHour, false),
            LinearTimerView.Point(7200L, twoHours, false),
            LinearTimerView.Point(10800L, threeHours, false)
        )
        val chatPeriod = chatInfoPresenter.chat.remindPeriod
        // Example: a remindPeriod of 3600 checks index 2 (one hour). A period that is not in the
        // list, such as 900, falls back to checking "off" at index 0.
        val idPos = values.indexOfFirst { it.value == chatPeriod.toLong() }
        if (idPos!=-1){
            // The point is replaced with a copy instead of being changed in place.
            values[idPos] = values[idPos].copy(checked = true)
        }else{
            values[0] = values[0].copy(checked = true)
        }
        return values
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment manager attaches the view later, so it is not attached to the container
        // here.
        return inflater.inflate(R.layout.fragment_chat_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().tolbar_tenzor.containerBackgroundColor = Color.WHITE
        requireView().tolbar_tenzor.showSearchMenu(false)


        requireView().text_chat_type.text = UIModelMapper.chatName(chatInfoPresenter.chat.type)
        requireView().btn_exit.text = LocaleController().getStringInternal("text_leave", R.string.text_leave)
        requireView().text_story.text = LocaleController().getStringInternal("text_history", R.string.text_history)
        requireView().text_notifications.text = LocaleController().getStringInternal("text_notifications", R.string.text_notifications)
        requireView().text_participant.text = LocaleController().getStringInternal("text_participants", R.string.text_participants)

        requireView().text_title_reminder.text = LocaleController().getStringInternal("text_informing_about_unread_msg_title", R.string.text_informing_about_unread_msg_title)
        requireView().text_descr_reminder.text = LocaleController().getStringInternal("text_informing_about_unread_msg_desc", R.string.text_informing_about_unread_msg_desc)

        // In consultations the toolbar shows the other side. A consultant sees the chat name, and
        // everyone else sees the driver's name, or an empty string when there is no driver. The
        // participants row is hidden in this case.
        if (chatInfoPresenter.chat.type==ChatType.CONSULTATION){
            requireView().text_toolbar_info.text = if (chatInfoPresenter.globalSetting.profileType==ProfileType.CONSULTANT.value)
                chatInfoPresenter.chat.name else chatInfoPresenter.chat.driver?.name ?: ""
            requireView().text_toolbar_info.visibility = View.VISIBLE
            requireView().frame_participant.visibility = View.GONE
        }else{
            requireView().text_toolbar_info.visibility = View.GONE
            requireView().frame_participant.visibility = View.VISIBLE
        }

        requireView().frame_participant.setOnClickListener {
            // Checking the tag stops repeated taps from stacking several participants screens. The
            // back stack entry makes Back return to this screen.
            if (requireActivity().supportFragmentManager.findFragmentByTag(ParticipantsFragment::class.java.name) == null) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.frame_fragment_second_container,
                        ParticipantsFragment.newInstance(
                            chatUI = chatInfoPresenter.chat
                        ),
                        ParticipantsFragment::class.java.name
                    ).addToBackStack(ParticipantsFragment::class.java.name).commit()
            }
        }

        val profileType =chatInfoPresenter.globalSetting.profileType
        // Consultation chats allow only drivers and consultants to leave. Other chats allow the
        // six listed profile types. The leave button is hidden for everyone else.
        val canLeave = if (chatInfoPresenter.chat.type==ChatType.CONSULTATION){
            profileType == ProfileType.DRIVER.value || profileType == ProfileType.CONSULTANT.value
        }else {
            profileType == ProfileType.COLUMNED.value ||
                    profileType == ProfileType.ADMIN.value ||
                    profileType == ProfileType.FORWARDER.value ||
                    profileType == ProfileType.DRIVER_PERSONAL.value ||
                    profileType == ProfileType.EMPLOYEE.value ||
                    profileType == ProfileType.CONSULTANT.value
        }
        requireView().btn_exit.visibility = if (canLeave) View.VISIBLE else View.GONE

        // The delete icon and the leave button both go through the same confirmation.
        requireView().img_delete.setOnClickListener {
            tryToLeave()
        }
        requireView().btn_exit.setOnClickListener {
            tryToLeave()
        }

        // Loads the placeholder avatar for this chat type with disk caching turned off. The
        // request is tied to the application context rather than to the fragment.
        Glide.with(requireActivity().applicationContext)
            .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.NONE))
            .load(ViewUtils.preloadChatAvatar(
                context = requireContext(),
                chatType = chatInfoPresenter.chat.type)
            ).into(requireView().img_avatar)

        requireView().img_back.setOnClickListener { onCloseFragment() }
        requireView().img_edit.setOnClickListener {
            if (requireActivity().supportFragmentManager.findFragmentByTag(EditChatFragment::class.java.name) == null) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.frame_fragment_second_container,
                        EditChatFragment.newInstance(
                            chatUI = chatInfoPresenter.chat
                        ),
                        EditChatFragment::class.java.name
                    ).addToBackStack(EditChatFragment::class.java.name).commit()
            }
        }
        // These listeners ignore the new checked value and instead flip the chat's current flag.
        // updateChatInfo detaches them, then installs them again.
        requireView().switch_notifications.setOnCheckedChangeListener { _, _ ->
            chatInfoPresenter.muteChat(!chatInfoPresenter.chat.mute)
        }
        requireView().switch_story.setOnCheckedChangeListener { _, _ ->
            chatInfoPresenter.historyChat(!chatInfoPresenter.chat.story)
        }
        requireView().linear_timer_reminder.startPadding = toPx(26)
        requireView().linear_timer_reminder.endPadding = toPx(26)
        requireView().linear_timer_reminder.changeTimeListener = (object : LinearTimerView.ChangeTimeListener {
            override fun onChangeTime(point: LinearTimerView.Point) {
                // The point value is in seconds and is narrowed to Int for the presenter.
                chatInfoPresenter.changeRemindPeriod(point.value.toInt())
            }
        })
        requireView().linear_timer_reminder.lineColor = Color.parseColor("#c8c7cc")
        requireView().linear_timer_reminder.activePointColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        // Runs last, so the chat-dependent state is applied after all views and listeners are set
        // up.
        updateChatInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any pending confirmation so it does not outlive the view.
        snackbar?.dismiss()
    }

    override fun updateChatInfo() {
        // GROUP chats let only the creator edit. NEWS chats let everyone except drivers, personal
        // drivers and employees edit. All other types allow only columned and admin profiles. The
        // result controls both the history row and the edit icon.
        val canEditStory = when(chatInfoPresenter.chat.type){
            ChatType.GROUP -> {
                chatInfoPresenter.globalSetting.profileId == chatInfoPresenter.chat.creatorId
            }
            ChatType.NEWS -> {
                val profileType = chatInfoPresenter.globalSetting.profileType
                !(profileType == ProfileType.DRIVER.value ||
                        profileType == ProfileType.DRIVER_PERSONAL.value ||
                        profileType == ProfileType.EMPLOYEE.value)
            }
            else -> {
                chatInfoPresenter.globalSetting.profileType == ProfileType.COLUMNED.value ||
                        chatInfoPresenter.globalSetting.profileType == ProfileType.ADMIN.value
            }
        }

        if (canEditStory){
            requireView().layout_story.visibility = View.VISIBLE
            requireView().img_edit.visibility = View.VISIBLE
        }else {
            requireView().layout_story.visibility = View.GONE
            requireView().img_edit.visibility = View.GONE
        }
        // The reminder is shown only in CHANNEL chats and only to columned or admin profiles. The
        // points are rebuilt on every call, so the checked point follows the current remindPeriod.
        requireView().frame_timer_reminder.visibility = if (chatInfoPresenter.chat.type!=ChatType.CHANNEL)
            View.GONE
        else if(chatInfoPresenter.globalSetting.profileType == ProfileType.COLUMNED.value){
            requireView().linear_timer_reminder.updateItems(points = getReminderValues())
            View.VISIBLE
        } else if(chatInfoPresenter.globalSetting.profileType == ProfileType.ADMIN.value){
            requireView().linear_timer_reminder.updateItems(points = getReminderValues())
            View.VISIBLE
        } else
            View.GONE


        requireView().text_chat_name.text = chatInfoPresenter.chat.name ?: ""
        // "Checked" means notifications are on, which is the opposite of mute. The listener is
        // removed before the programmatic change so the change does not call muteChat again.
        // Example: mute=true while the switch is checked unchecks the switch without reaching the
        // presenter.
        if (requireView().switch_notifications.isChecked!=!chatInfoPresenter.chat.mute){
            requireView().switch_notifications.setOnCheckedChangeListener(null)
            requireView().switch_notifications.isChecked = !chatInfoPresenter.chat.mute
        }
        // The same guard applies to history: the switch is set without calling historyChat.
        if (requireView().switch_story.isChecked!= chatInfoPresenter.chat.story){
            requireView().switch_story.setOnCheckedChangeListener(null)
            requireView().switch_story.isChecked= chatInfoPresenter.chat.story
        }
        // The listeners are always reattached here, because the steps above may have cleared them.
        requireView().switch_notifications.setOnCheckedChangeListener { _, _ ->
            chatInfoPresenter.muteChat(!chatInfoPresenter.chat.mute)
        }
        requireView().switch_story.setOnCheckedChangeListener { _, _ ->
            chatInfoPresenter.historyChat(!chatInfoPresenter.chat.story)
        }
    }

    private var snackbar: Snackbar? = null
    // Closing pops this fragment's back stack entry.
    override fun onCloseFragment() = requireActivity().supportFragmentManager.popBackStack()
    override fun onToast(text: String) = onError(text)
    // A progress request opens or closes the dialog from BaseOperationFragment.
    override fun showProgress(show: Boolean, text: String) = if (show) showDialog(text) else hideDialog()

    private fun tryToDeleteConsultation(){
        // Uses the same confirmation flow as tryToLeave, with delete wording; its action also
        // calls leave.
        val snackBarText = LocaleController().getStringInternal("text_delete_chat", R.string.text_delete_chat)
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), snackBarText, Snackbar.LENGTH_LONG)
            .setAction(LocaleController().getStringInternal("text_delete", R.string.text_delete)) {
                chatInfoPresenter.leave()
            }
            .setActionTextColor(Color.RED)
        snackbar?.show()
    }


    private fun tryToLeave(){
        // Replaces any visible snackbar with a long confirmation. Only tapping its action calls
        // presenter.leave.
        val snackBarText = LocaleController().getStringInternal("text_leave_question", R.string.text_leave_question)
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), snackBarText, Snackbar.LENGTH_LONG)
            .setAction(LocaleController().getStringInternal("text_leave", R.string.text_leave)) {
                chatInfoPresenter.leave()
            }
            .setActionTextColor(Color.RED)
        snackbar?.show()
    }
    companion object {
        private const val BUNDLE_KEY_CHAT ="BUNDLE_KEY_CHAT"
        /**
         * Stores the chat under the key that provideChatInfoPresenter reads, so this is the way to
         * create the fragment with a usable presenter.
         */
        fun newInstance(chatUI: ChatUI): ChatInfoFragment {
            val fragment = ChatInfoFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            fragment.arguments = bundle
            return fragment
        }
    }
}
