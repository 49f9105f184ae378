/*
 * Shows attachments of one kind in a five-column grid, passes user actions to a presenter, and
 * carries out the presenter's MessageAttachmentView callbacks. newInstance stores the kind in the
 * fragment arguments, and provideMessageAttachmentPresenter reads it back to build the presenter,
 * so the fragment must be created with a nonzero kind. The adapter reports item clicks and
 * delete-mode requests to this fragment, which sends them to the presenter. The presenter reports
 * sound, frame and favorite selections back through the view interface, and they are forwarded to
 * the host's onAttachmentClickListener.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.AttachmentUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.google.android.material.snackbar.Snackbar

class MessageAttachmentFragment : BaseFragment(), MessageAttachmentView, MessageAttachmentAdapter.OnAttachmentClickListener {

    @InjectPresenter
    lateinit var messageAttachmentPresenter: MessageAttachmentPresenter

    lateinit var messageAttachmentAdapter: MessageAttachmentAdapter

    /**
     * The host implements this to receive selections; the index, word, id and active flag pass
     * through unchanged from the presenter's callbacks.
     */
    interface OnAttachmentClickListener {
        fun onSoundSelect(soundIndex: Int, active: Boolean)

        fun onFrameSelect(frameIndex: Int, active: Boolean)

        fun onFavoriteSelect(word: String, pictureId: Int)
    }

    @ProvidePresenter
    fun provideMessageAttachmentPresenter(): MessageAttachmentPresenter {
        // A missing key falls back to 0, which is rejected just below; arguments!! throws when the
        // fragment was built with its plain constructor instead of newInstance.
        val type = if (arguments!!.containsKey(BUNDLE_TYPE)) arguments!!.getInt(BUNDLE_TYPE) else 0
        if (type == 0 )
            throw IllegalArgumentException("Error: bundle is empty(type == 0)")

        return MessageAttachmentPresenter(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_attachment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before initMessageAttachmentRecycleList attaches it, or the
        // lateinit read there throws.
        messageAttachmentAdapter = MessageAttachmentAdapter(activity!!)

        requireView().findViewById<RecyclerView>(R.id.recycler_list_attachment).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            // A touch that lands on no child view, such as empty space below the last row, turns
            // delete mode off; returning false lets the grid and its items handle the touch as
            // usual.
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                val v = rv.findChildViewUnder(event.x, event.y)
                if (v == null) {
                    messageAttachmentPresenter.disableDeleteMode()
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        initMessageAttachmentRecycleList()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner keeps showing until the presenter calls onRefresh(false).
                messageAttachmentPresenter.prepareAttachments()
            }
        })
    }

    override fun onDestroyView() {
        // rotateAnimator is reached through the ItemHolder class rather than a holder instance, so
        // it is not tied to this view; its update listeners are removed here so they do not stay
        // attached after the view is gone.
        MessageAttachmentAdapter.ItemHolder.rotateAnimator.removeAllUpdateListeners()
        // The host has to set the listener again once the view is recreated, otherwise later
        // selections are dropped.
        onAttachmentClickListener = null
        snackbar?.dismiss()
        super.onDestroyView()
    }


    override fun onAttachmentClick(key: Int) {
        messageAttachmentPresenter.onAttachmentClick(key)
    }

    override fun onDeleteMode() {
        messageAttachmentPresenter.changeDeleteMode()
    }

    override fun setTextInfo(show: Boolean, text: String) {
        if (show) {
            val textInfo = requireView().findViewById<TextView>(R.id.txt_info)
            textInfo.visibility = View.VISIBLE
            textInfo.text = text
        } else {
            val textInfo = requireView().findViewById<TextView>(R.id.txt_info)
            textInfo.visibility = View.GONE
        }
    }

    override fun showNoItemsView(show: Boolean) {
        if (show) {
            val textView = requireView().findViewById<TextView>(R.id.txt_no_items)
            // Visibility is written only when it actually changes.
            if (textView.visibility != View.VISIBLE)
                textView.visibility = View.VISIBLE
        } else {
            val textView = requireView().findViewById<TextView>(R.id.txt_no_items)
            if (textView.visibility != View.GONE)
                textView.visibility = View.GONE
        }
    }

    override fun updateAttachments(attachments: List<AttachmentUI>) {
        messageAttachmentAdapter.updateAttachments(attachments)
    }

    override fun notifyItem(pos: Int) {
        messageAttachmentAdapter.notifyItem(pos)
    }

    override fun onRefresh(refresh: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = refresh
    }

    fun resetAttachmentStates() {
        messageAttachmentPresenter.clearStates()
    }

    override fun onSoundSelected(soundIndex: Int, active: Boolean) {
        onAttachmentClickListener?.onSoundSelect(soundIndex, active)
    }

    override fun onFrameSelected(frameIndex: Int, active: Boolean) {
        onAttachmentClickListener?.onFrameSelect(frameIndex, active)
    }

    override fun onFavoriteSelected(word: String, pictureId: Int) {
        onAttachmentClickListener?.onFavoriteSelect(word, pictureId)
    }

    override fun setRefreshEnable(enable: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = enable
    }


    override fun setDeleteMode(enable: Boolean) {
        // Any visible snackbar is dismissed on every delete-mode switch, whether it is turned on
        // or off.
        snackbar?.dismiss()
        messageAttachmentAdapter.deleteModeEnable = enable
    }

    /**
     * While this is null, sound, frame and favorite selections are silently ignored.
     */
    var onAttachmentClickListener: OnAttachmentClickListener? = null

    /**
     * Nothing in this class shows a snackbar; whoever stores one here gets it dismissed on
     * delete-mode changes and in onDestroyView.
     */
    var snackbar: Snackbar? = null

    private fun initMessageAttachmentRecycleList() {
        val gridLayoutManager = GridLayoutManager(activity, 5)
        val animator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_list_attachment).let {
            it.itemAnimator = animator
            it.layoutManager = gridLayoutManager
            // The adapter gets the same span count as the layout, so changing the 5 above also
            // updates the adapter.
            messageAttachmentAdapter.setSpanCount(gridLayoutManager.spanCount)
            // The adapter's item clicks and delete-mode requests arrive in onAttachmentClick and
            // onDeleteMode.
            messageAttachmentAdapter.onAttachmentClickListener = this@MessageAttachmentFragment
            it.adapter = messageAttachmentAdapter
        }
    }


    companion object {
        private const val BUNDLE_TYPE = "BUNDLE_TYPE"

        /**
         * These codes are values for newInstance; provideMessageAttachmentPresenter accepts any
         * nonzero value and refuses only 0.
         */
        const val ATTACHMENT_SOUND = 1
        const val ATTACHMENT_FAVORITE = 2
        const val ATTACHMENT_FRAME = 3

        /**
         * Android keeps fragment arguments across recreation, so the presenter can read the kind
         * again after a configuration change.
         */
        fun newInstance(type: Int) = MessageAttachmentFragment().apply {
            arguments = Bundle().apply {
                putInt(BUNDLE_TYPE, type)
            }
        }
    }
}
