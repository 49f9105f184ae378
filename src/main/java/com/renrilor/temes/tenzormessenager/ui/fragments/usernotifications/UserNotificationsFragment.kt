/*
 * Screen that lists the chats of the user whose id is passed to newInstance and lets each chat be
 * muted or unmuted. The id travels in the arguments bundle to provideUserNotificationsPresenter,
 * which Moxy calls through the binder. The presenter then drives the screen through the
 * UserNotificationsView methods, which push chats into the adapter and toggle the dialog and the
 * pull-to-refresh spinner. Mute taps and refresh swipes go back to the presenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

class UserNotificationsFragment : BaseOperationFragment(),
        UserNotificationsView,
        UserNotificationsAdapter.OnParticipantListener {

    companion object {

        private const val BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID"

        /**
         * Factory that puts the user id into the arguments before the presenter is built.
         */
        fun newInstance(
                userId: String
        ): UserNotificationsFragment = UserNotificationsFragment().apply {
            arguments = bundleOf(BUNDLE_KEY_USER_ID to userId)
        }
    }

    @InjectPresenter
    lateinit var userNotificationsPresenter: UserNotificationsPresenter

    /**
     * Created on first use in onViewCreated and kept for the fragment's life, so the same adapter
     * and its list are reattached when the view is rebuilt.
     */
    private val userNotificationsAdapter by lazy { UserNotificationsAdapter(requireContext()) }

    @ProvidePresenter
    fun provideUserNotificationsPresenter(): UserNotificationsPresenter {
        // Both !! throw if the arguments or the id are absent, so instances must come from
        // newInstance.
        return UserNotificationsPresenter(arguments!!.getString(BUNDLE_KEY_USER_ID)!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)

        initItemsRecycleList()

        // Pops the top entry of the activity's fragment back stack; the activity must be attached.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
                LocaleController().getStringInternal("text_notifications", R.string.text_notifications)
        // Pulling down asks the presenter to reload the chats; the spinner stays on until
        // showListUpdateProgress(false) is called.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).setOnRefreshListener {
            userNotificationsPresenter.getUserChats()
        }
    }

    override fun onHandleMute(
            chatModel: ChatModel
    ) {
        userNotificationsPresenter.handleChatMute(
                chatModel = chatModel
        )
    }

    override fun updateChatModels(chatModels: List<ChatModel>) {
        userNotificationsAdapter.update(chatModels)
    }

    override fun showProgress(show: Boolean, text: String) {
        // showDialog and hideDialog come from BaseOperationFragment; the text is used only when
        // showing.
        if (show) showDialog(text) else hideDialog()
    }

    override fun showListUpdateProgress(show: Boolean) {
        // requireView throws when no view exists, so this must only run while the view is alive.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).isRefreshing = show
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so detaching it lets the RecyclerView drop its hold on
        // the adapter before the view is destroyed.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
    }

    private fun initItemsRecycleList() {
        requireView().findViewById<RecyclerView>(R.id.recycler_items).apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
            // The listener is set here, before any row is bound, because the adapter reads it at
            // bind time.
            adapter = userNotificationsAdapter.apply {
                onParticipantListener = this@UserNotificationsFragment
            }
        }
    }
}
