/*
 * Hosts the bottom navigation bar and swaps tab fragments in a child container as
 * NavigationPresenter directs. A bar click is mapped to a presenter call. The presenter answers
 * through setTapFragment, updateTabs, updateUnreadMessageCount and changeLanguage, and each of
 * these looks the bar up again in the fragment's view. These callbacks use view!!, so they must
 * arrive only while the view exists.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.NavigationBottomView

class NavigationFragment : BaseFragment(), NavigationView,
    NavigationBottomView.OnItemClickListener {


    @InjectPresenter
    lateinit var navigationPresenter: NavigationPresenter

    @ProvidePresenter
    fun provideNavigationPresenter() : NavigationPresenter = NavigationPresenter()

    companion object{
        private const val BUNDLE_KEY_START_FRAGMENT = "BUNDLE_KEY_START_FRAGMENT"

        fun newInstance(): NavigationFragment {
            val fragment = NavigationFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering after inflation routes bar clicks to onNavigationItemClick.
        this.view!!.findViewById<NavigationBottomView>(R.id.view_navigation).setOnItemClickListener(this)
    }

    override fun onNavigationItemClick(type: Int) {
        // The bar index is shifted up by one for the presenter's first argument, so item 2 calls
        // setFragment(3, 2); any other index is ignored.
        when (type) {
            0 -> navigationPresenter.setFragment(1,type)
            1 -> navigationPresenter.setFragment(2,type)
            2 -> navigationPresenter.setFragment(3,type)
            3 -> navigationPresenter.setFragment(4,type)
        }
    }

    override fun setTapFragment(fragment: Fragment, type: Int,navigationType: Int) {
        view!!.findViewById<NavigationBottomView>(R.id.view_navigation).selectItem(navigationType)

        // The tag joins the class name and type, so one instance per class and type is kept and
        // found again on later clicks.
        val tag = fragment::class.java.name + "_"+ type
        val futureFragment = childFragmentManager.findFragmentByTag(tag)

        // Only the first showing of a tag goes on the back stack; later reselects reuse the stored
        // fragment, and the fragment passed in is discarded.
        if (futureFragment == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.frame_main_fragment_container,
                    fragment,
                    tag
                )
                .addToBackStack(tag)
                .commit()
        }else{
            childFragmentManager.beginTransaction()
                .replace(R.id.frame_main_fragment_container,futureFragment,tag)
                .commit()
        }
    }

    override fun updateTabs(tabs: Array<Int>) {
        view!!.findViewById<NavigationBottomView>(R.id.view_navigation).updateEnableSetItems(tabs)
    }

    override fun updateUnreadMessageCount(count: Int, type: Int) {
        view!!.findViewById<NavigationBottomView>(R.id.view_navigation).setUnreadMessageCount(count,type)
    }

    override fun changeLanguage() {
        // Only redraws the bar; nothing else in this fragment is refreshed.
        view!!.findViewById<NavigationBottomView>(R.id.view_navigation).invalidate()
    }

}
