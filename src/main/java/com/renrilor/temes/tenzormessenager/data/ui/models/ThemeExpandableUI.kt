/*
 * Groups SettingUI children under a title through ExpandableGroup, and adds an id and a mutable
 * checked flag.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class ThemeExpandableUI(
    title: String,
    child: List<SettingUI>,
    val id: String,
    var checked: Boolean
) : ExpandableGroup<SettingUI>(title, child)
