/*
 * Shows one user's consultations in a refreshable list and forwards every user action to
 * ConsultationsPresenter. newInstance puts the user into the fragment's arguments, and
 * provideConsultationPresenter reads it back to build the presenter, so the fragment must be
 * created through newInstance. onViewCreated sets up the toolbar, the list, swipe refresh and the
 * add button, and each of these calls into the presenter. The presenter answers through the
 * ConsultationsView methods, which fill the adapter, toggle the refresh spinner, the progress
 * dialog and the blank text, or open a chat screen.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ConsultationsFragment : BaseOperationFragment(), ConsultationsView,
    ConsultationsAdapter.OnItemListener {

    companion object {
        private const val BUNDLE_KEY_USER = "BUNDLE_KEY_USER"

        /**
         * The user is stored as Serializable under BUNDLE_KEY_USER, which is the only key
         * provideConsultationPresenter reads.
         */
        fun newInstance(user: UserUI): ConsultationsFragment {
            val frgmnt = ConsultationsFragment()
            val bundle = Bundle()
            bundle.putSerializable(ConsultationsFragment.BUNDLE_KEY_USER, user)
            frgmnt.arguments = bundle
            return frgmnt
        }
    }

    @InjectPresenter
    lateinit var consultationsPresenter: ConsultationsPresenter

    /**
     * Built on first access in initItemsRecycleList, which runs from onViewCreated, so
     * requireContext is called while the fragment is attached.
     */
    private val consultationsAdapter: ConsultationsAdapter by lazy {
        ConsultationsAdapter(requireContext())
    }

    @ProvidePresenter
    fun provideConsultationPresenter(): ConsultationsPresenter {
        // Throws NullPointerException if the fragment has no arguments. If the user key is missing
        // or its value is null, the else branch always throws IllegalArgumentException, so the
        // presenter is never built without a user.
        val bndl = arguments!!
        return ConsultationsPresenter(
            if (bndl!!.containsKey(BUNDLE_KEY_USER) &&
                bndl!!.getSerializable(BUNDLE_KEY_USER) != null
            )
                bndl!!.getSerializable(BUNDLE_KEY_USER) as UserUI
            else
                null ?: throw IllegalArgumentException("Error: bundle is empty(user == null)")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consultations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is given a white background and its search menu is hidden.
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
            .containerBackgroundColor = Color.WHITE
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)
        // The back arrow pops the activity's fragment back stack.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener({ v ->
            requireActivity().getSupportFragmentManager().popBackStack()
        })

        // Both the title and the blank-list text are looked up through LocaleController by a
        // string key together with a resource id.
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
            LocaleController().getStringInternal("text_consultations", R.string.text_consultations)

        requireView().findViewById<TextView>(R.id.text_blank).text =
            LocaleController()
                .getStringInternal("text_consultations_blank", R.string.text_consultations_blank)

        // Must run after the view exists, because it finds the RecyclerView through requireView.
        initItemsRecycleList()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items)
            .setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener {
                    // A pull starts getParticipants(true). The spinner stays visible until the
                    // presenter calls onUpdatingConsultations(false).
                    consultationsPresenter.getParticipants(true)
                }
            )

        // Sets the button's starting visibility. The scroll listener checks the same flag, so a
        // hidden button stays hidden.
        if (consultationsPresenter.enableShowAddFAB)
            requireView().findViewById<FloatingActionButton>(R.id.fab_action).show()
        else
            requireView().findViewById<FloatingActionButton>(R.id.fab_action).hide()

        requireView().findViewById<FloatingActionButton>(R.id.fab_action).setOnClickListener({ v ->
            consultationsPresenter.createConsultation()
        })


    }

    override fun onNewPosition(position: Int) {
        consultationsPresenter.onVisibleItem(position)
    }

    override fun onChat(consultation: Consultation) {
        consultationsPresenter.openChat(consultation)
    }

    override fun updateConsultations(consultations: List<Consultation>) {
        // toMutableList gives the adapter a new list, separate from the presenter's.
        consultationsAdapter.update(consultations.toMutableList())
    }

    override fun onProgress(show: Boolean, msg: String?) {
        if (show)
            // If show is true, msg must be non-null, or msg!! throws.
            showDialog(msg!!)
        else
            hideDialog()
    }

    override fun onUpdatingConsultations(show: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).isRefreshing = show
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    override fun openChat(chat: ChatUI) {
        activity?.let {
            // For example, a chat with id 42 gets the tag "<ChatFragment class name>_42". If a
            // fragment with that tag already exists, no second copy of that chat is opened.
            val tag = ChatFragment::class.java.name + "_" + chat.id.toString()
            if (it.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                val fragment = ChatFragment.newInstance(chat)

                // Replaces the content of the second container and adds the transaction to the
                // back stack, so pressing back returns to the list.
                it.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_fragment_second_container, fragment, tag)
                    .addToBackStack(tag)
                    .commit()
            }
        }
    }

    override fun showProgressDialog(show: Boolean, msg: String?) {
        if (show)
            // Same behaviour as onProgress: a null msg with show set to true throws.
            showDialog(msg!!)
        else
            hideDialog()
    }

    override fun showBlankText(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden text takes up no layout space.
        requireView().findViewById<TextView>(R.id.text_blank).setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    private fun initItemsRecycleList() {
        val layoutManager = LinearLayoutManager(activity)
        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_items).setItemAnimator(itemAnimator)
        requireView().findViewById<RecyclerView>(R.id.recycler_items).setLayoutManager(layoutManager)

        // The item listener is set before the adapter is attached, so clicks and position reports
        // reach this fragment from the first bind.
        consultationsAdapter.onItemListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_items).setAdapter(consultationsAdapter)


        requireView().findViewById<RecyclerView>(R.id.recycler_items)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // Hide the add button while scrolling down, show it otherwise
                    val shouldBeToggled = (dy > 0)

                    // When adding is disabled, the listener leaves the button as it is.
                    if (consultationsPresenter.enableShowAddFAB){
                        val chatsFab: FloatingActionButton? =
                            requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                        if (shouldBeToggled)
                            chatsFab?.hide()
                        else
                            chatsFab?.show()
                    }


                }

            })

    }


}
