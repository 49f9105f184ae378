/*
 * Shows a horizontal list of menu items over a full-screen backdrop and puts the chosen page
 * either in a child container or in the activity's content container. Menu clicks go to the
 * presenter, and setSelectedFragment then receives the fragment to show. Each page is tagged with
 * its class name, so later selections, onClose and resetInnerFragmentsStates find the same
 * instance. The presenter is built from a chat id in the arguments, so instances should come from
 * newInstance. Closing resets the presenter's selected type and notifies
 * onAdditionalFragmentClickListener.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

class MediaAdditionalFragment : BaseOperationFragment(), MediaAdditionalView,
    FileManagerFragment.OnFileManagerListener,
    MediaAttachmentFragment.OnEventListener,
    MediaAdditionalAdapter.OnMenuItemListener{

    @InjectPresenter
    lateinit var mediaAdditionalPresenter: MediaAdditionalPresenter

    /**
     * Created on first access, and requireContext throws before attach, so it is only touched from
     * onViewCreated onward. It is kept across view recreation, which is why onDestroyView detaches
     * it.
     */
    private val mediaAdditionalAdapter by lazy { MediaAdditionalAdapter(requireContext()) }

    @ProvidePresenter
    fun provideChatPresenter(): MediaAdditionalPresenter {
        // Both a missing key and a key stored with a null value lead to null here, and then to the
        // exception below.
        val chatId: String? = when (arguments!!.containsKey(BUNDLE_KEY_CHATID)) {
            true -> {
                when (arguments!!.getString(BUNDLE_KEY_CHATID) != null) {
                    true -> arguments!!.getString(BUNDLE_KEY_CHATID)
                    else -> null
                }
            }
            false -> null
        }

        return when (chatId) {
            null -> {
                throw IllegalArgumentException("Error: bundle is empty(chatId == null)")
            }
            else -> MediaAdditionalPresenter(chatId)
        }
    }

    /**
     * Notified after a page is moved to the activity container and from onClose. Nothing is sent
     * while it is null.
     */
    var onAdditionalFragmentClickListener: OnAdditionalFragmentClickListener? = null

    interface OnAdditionalFragmentClickListener {
        fun onAdditionalClose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#A8000000"))
            // An empty listener still makes the backdrop clickable, so taps on it are consumed and
            // do not reach views underneath.
            setOnClickListener { }
            // Inflating with attachToRoot false still builds FrameLayout.LayoutParams from this
            // root, which the cast below depends on. The view is then added by hand.
            inflater.inflate(R.layout.fragment_media_additional, this, false).also {
                (it).run {
                    // The width is capped at four times toPx(120), even if secondFragmentWidth is
                    // wider.
                    val width = Math.min(AndroidUtil.secondFragmentWidth(context), toPx(120) * 4)
                    layoutParams.width = width
                    (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
                    addView(this)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItemsRecycleList()
    }

    override fun onDestroyView() {
        // Detaching the adapter stops the lazily held adapter, which outlives the view, from
        // keeping a reference to the destroyed RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
    }

    override fun onFocusLost() {

    }

    override fun onMenuClick(id: Int) {
        mediaAdditionalPresenter.onMenuClick(id)
    }

    override fun setSelectedFragment(selectedFragment: Fragment, menuItemType: Int) {
        val fragmentName = selectedFragment.javaClass.name
        // Type 3 goes to the activity's container_content. Every other type goes to this
        // fragment's container_additional.
        when (menuItemType == 3) {
            true -> {
                val addedFragment = activity!!.supportFragmentManager.findFragmentByTag(fragmentName)
                // A fragment that already has this tag is reused, and no new back-stack entry is
                // added. Only a fresh instance is pushed with addToBackStack.
                when (addedFragment == null) {
                    true -> {
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container_content, selectedFragment, fragmentName)
                            .addToBackStack(fragmentName)
                            .commit()
                    }
                    else -> {
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container_content, addedFragment, fragmentName)
                            .commit()
                    }
                }
                // Once the page has moved to the activity, this overlay's selection is cleared and
                // its owner is asked to close it.
                mediaAdditionalPresenter.resetSelectedType()
                onAdditionalFragmentClickListener?.onAdditionalClose()
            }
            else -> {
                val foundFragment = childFragmentManager.findFragmentByTag(fragmentName)
                // The listener is attached to whichever instance will actually be shown, so a
                // reused page reports back here too.
                val addedFragment = foundFragment ?: selectedFragment
                when (addedFragment) {
                    is FileManagerFragment -> {
                        addedFragment.onFileManagerListener = this
                    }
                    is MediaAttachmentFragment -> {
                        addedFragment.onEventListener = this
                    }
                }
                when (foundFragment == null) {
                    true -> {
                        childFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_up, R.anim.exit_fade_out)
                            .replace(R.id.container_additional, selectedFragment, fragmentName)
                            .addToBackStack(fragmentName)
                            .commitAllowingStateLoss()
                    }
                    else -> {
                        childFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_up, R.anim.exit_fade_out)
                            .replace(R.id.container_additional, foundFragment, fragmentName)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun updateMenuItems(list: List<MediaAdditionalPresenter.MenuItem>) {
        mediaAdditionalAdapter.updateItems(list)
    }

    override fun onClose() {
        // Throws if the presenter's pageFragment has no entry for key 2. Only that page's tag is
        // looked up and removed.
        val fragmentId = mediaAdditionalPresenter.pageFragment[2]!!
        val fragmentName = fragmentId.javaClass.name
        val currentFragment = childFragmentManager.findFragmentByTag(fragmentName)
        if (currentFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(currentFragment)
                .commitAllowingStateLoss()
        }

        mediaAdditionalPresenter.resetSelectedType()
        onAdditionalFragmentClickListener?.onAdditionalClose()
    }

    override fun onSlide(scale: Float) {
        when (scale.isNaN()) {
            true -> return
            else -> {
                // The height grows linearly from toPx(72) at scale 0 to twice that at scale 1. For
                // example, at scale 0.5 it is 1.5 × toPx(72).
                val height = toPx(72) + scale * toPx(72)
                val control = view!!.findViewById<CardView>(R.id.card_container)
                // Layout is requested only when the integer height really changes, which avoids a
                // relayout on every slide event with the same value.
                when (control != null && height.toInt() != control.layoutParams.height) {
                    true -> {
                        control.layoutParams.height = height.toInt()
                        control.requestLayout()
                    }
                    else -> {}
                }
            }
        }
    }

    // Сбросить состояния.
    fun resetInnerFragmentsStates() {
        // It returns without effect when the fragment is not attached to an activity. The lookups
        // use the same class-name tags that setSelectedFragment assigns.
        when (activity) {
            null -> return
            else -> {
                val attachmentFragment = childFragmentManager.findFragmentByTag(MediaAttachmentFragment::class.java.name)
                (attachmentFragment as? MediaAttachmentFragment)?.resetState()

                val fileFragment = childFragmentManager.findFragmentByTag(FileManagerFragment::class.java.name)
                (fileFragment as? FileManagerFragment)?.resetState()
            }
        }
    }

    private fun initItemsRecycleList() {
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val itemAnimator = DefaultItemAnimator()
            // A change duration of 0 makes item updates from updateMenuItems redraw immediately
            // instead of cross-fading.
            itemAnimator .changeDuration = 0L
        view!!.findViewById<RecyclerView>(R.id.recycler_items).itemAnimator = itemAnimator
        view!!.findViewById<RecyclerView>(R.id.recycler_items).layoutManager = layoutManager
        // The listener is set before the adapter is attached, so clicks on the first rows already
        // reach onMenuClick.
        mediaAdditionalAdapter.onMenuItemListener = this
        view!!.findViewById<RecyclerView>(R.id.recycler_items).adapter = mediaAdditionalAdapter
    }

    companion object {
        const val BUNDLE_KEY_CHATID = "BUNDLE_KEY_CHATID"

        /**
         * This is the one shown way to store the chat id under BUNDLE_KEY_CHATID, which
         * provideChatPresenter requires.
         */
        fun newInstance(chatId: String): MediaAdditionalFragment {
            return MediaAdditionalFragment().apply {
                this.arguments = Bundle().apply {
                    putString(BUNDLE_KEY_CHATID, chatId)
                }
            }
        }
    }
}
