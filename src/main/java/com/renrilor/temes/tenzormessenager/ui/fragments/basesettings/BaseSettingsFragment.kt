/*
 * Shows one list of settings, either languages or receive sounds, picked by an int that
 * newInstance stores under ARG_TYPE in the fragment arguments. provideBaseSettingsPresenter reads
 * that int back to build the presenter, and the presenter pushes lists to the screen through
 * updateList. Taps in the adapter arrive through the SettingsClickListener callbacks, and each one
 * forwards straight to the presenter. baseSettingsAdapter is lateinit, so updateList depends on
 * onViewCreated having run first.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

class BaseSettingsFragment : BaseFragment(),
                        BaseSettingsView,
                        BaseSettingsAdapter.SettingsClickListener,
                        Toolbar.OnMenuItemClickListener{

    /**
     * The two type codes are what the presenter's when in updateSettings matches; any other int
     * gives a presenter that never fills its list.
     */
    companion object {
        const val SETTING_TYPE_LANGUAGE = 1
        const val SETTING_TYPE_RECEIVE_SOUNDS = 2
        const val ARG_TYPE = "type_id"
        /**
         * Build the fragment only through this method, because the presenter provider requires
         * ARG_TYPE in the arguments.
         */
        fun newInstance(typeList: Int): BaseSettingsFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_TYPE, typeList)
            return BaseSettingsFragment().apply { arguments = bundle }
        }
    }

    /**
     * Assigned in initSettingsRecycleList; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseSettingsAdapter: BaseSettingsAdapter

    @InjectPresenter
    lateinit var baseSettingsPresenter: BaseSettingsPresenter
    /**
     * Called by the presenter binder to create the presenter; throws IllegalArgumentException when
     * ARG_TYPE is missing, and arguments!! throws if the fragment has no arguments at all.
     */
    @ProvidePresenter
    fun provideBaseSettingsPresenter(): BaseSettingsPresenter {
        if (!arguments!!.containsKey(ARG_TYPE)) {
            throw IllegalArgumentException(
                "Bundle doesn't contain wrong settings type"
            )
        }
        return BaseSettingsPresenter(
            arguments!!.getInt(ARG_TYPE)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_base_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the toolbar setup; it reaches the RecyclerView through view!!, which is
        // already set once onViewCreated is called.
        initSettingsRecycleList()

        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        view.findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)
        view.findViewById<TextView>(R.id.text_toolbar_info).text =
            LocaleController().getStringInternal("text_sounds", R.string.text_sounds)

        // popBackStack removes this screen only if the transaction that showed it was added to the
        // back stack.
        view.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    override fun onChoiceLanguage(language: String) {
        baseSettingsPresenter.changeLanguage(language)
    }

    /**
     * Send and receive choices both go to changeSound, which saves the default sound only for the
     * receive-sounds type.
     */
    override fun onChoiceSendSound(settingUI: SettingUI) {
        baseSettingsPresenter.changeSound(settingUI)
    }

    override fun onChoiceReceiveSound(settingUI: SettingUI) {
        baseSettingsPresenter.changeSound(settingUI)
    }

    /**
     * Plays the sound for a row without changing the selection.
     */
    override fun onTrySound(settingUI: SettingUI) {
        baseSettingsPresenter.listenToSound(settingUI)
    }

    /**
     * Reuses onError from BaseFragment to show the presenter's message.
     */
    override fun showToast(text: String) {
        onError(text)
    }

    override fun updateList(list: List<SettingUI>) {
        baseSettingsAdapter.updateSettings(list)
    }

    /**
     * Returning false leaves every menu item unhandled here.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }

    private fun initSettingsRecycleList() {
        baseSettingsAdapter = BaseSettingsAdapter(activity!!)

        val layoutManager = LinearLayoutManager(activity)
        val animator = DefaultItemAnimator()
        val recyclerItems = view!!.findViewById<RecyclerView>(R.id.recycler_items)

        recyclerItems.itemAnimator = animator
        recyclerItems.layoutManager = layoutManager
        // The RecyclerView's own size does not depend on the adapter's content, so content changes
        // do not relayout the RecyclerView itself.
        recyclerItems.setHasFixedSize(true)
        baseSettingsAdapter = BaseSettingsAdapter(activity!!)
        // Without this listener, taps on rows never reach the presenter.
        baseSettingsAdapter.settingsClickListener = this
        recyclerItems.adapter = baseSettingsAdapter
    }
}
