/*
 * Drives a two-tab attachment screen for one chat, holding one prebuilt fragment per tab and a
 * menu list with one checked item. On first attach it sends the menu and shows the media tab, and
 * onMenuClick then moves the check mark, switches the fragment and resends the menu.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import androidx.fragment.app.Fragment
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment

@InjectViewState
class MediaAdditionalPresenter(val chatId: String) : MvpPresenter<MediaAdditionalView>() {

    companion object {
        const val FRAGMENT_MEDIA = 2
        const val FRAGMENT_FILE_MANAGER = 4
        const val FRAGMENT_COLLAGE = 3
    }

    /**
     * Keyed by the FRAGMENT_ constants; setFragment needs its key to be present here, since the !!
     * throws on a missing one.
     */
    val pageFragment = HashMap<Int, Fragment>()

    private val menuItems = MenuItemList()

    init {
        pageFragment[FRAGMENT_MEDIA] =
                MediaAttachmentFragment.newInstance(
                    chatId
                )
        pageFragment[FRAGMENT_FILE_MANAGER] =
                FileManagerFragment.newInstance(
                    chatId
                )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.updateMenuItems(menuItems)
        setFragment(FRAGMENT_MEDIA)
    }

    override fun attachView(view: MediaAdditionalView?) {
        super.attachView(view)
    }

    fun resetSelectedType() {
        onMenuClick(FRAGMENT_MEDIA)
    }

    fun setFragment(type: Int){
        val fragment = pageFragment[type]!!
        viewState.setSelectedFragment(fragment,type)
    }

    fun onMenuClick(id: Int) {
        // The id must belong to a menu item, or first throws; a click on the already checked item
        // does nothing.
        val menuSelectedItem = menuItems.first { it.id == id }
        if (menuSelectedItem.checked)
            return
        val newSelectedItem = menuSelectedItem.copy(checked = true)

        // Relies on exactly one checked item. Example: with media checked, a click on 4 unchecks
        // index 1 and checks index 0.
        val oldSelectedIndex = menuItems.indexOf(menuItems.first { it.checked })
        menuItems[oldSelectedIndex] = menuItems[oldSelectedIndex].copy(checked = false)
        val newSelectedIndex = menuItems.indexOf(menuSelectedItem)
        menuItems[newSelectedIndex] = newSelectedItem
        setFragment(newSelectedItem.id)

        viewState.updateMenuItems(menuItems)
    }

    data class MenuItem(val id: Int, val color: Int, val checked: Boolean, val resId: Int)

}
