/*
 * Builds the initial tab menu: the file manager item first, then the media item, which starts
 * checked to match the presenter showing FRAGMENT_MEDIA on first attach; onMenuClick relies on
 * exactly one checked item.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import android.graphics.Color
import com.renrilor.temes.tenzormessenager.R

class MenuItemList : ArrayList<MediaAdditionalPresenter.MenuItem>() {

    init {
        add(
            MediaAdditionalPresenter.MenuItem(
                MediaAdditionalPresenter.FRAGMENT_FILE_MANAGER,
                Color.parseColor("#35BAED"),
                false,
                R.drawable.ic_file
            )
        )
        add(
            MediaAdditionalPresenter.MenuItem(
                MediaAdditionalPresenter.FRAGMENT_MEDIA,
                Color.parseColor("#60C255"),
                true,
                R.drawable.ic_media
            )
        )
    }

}
