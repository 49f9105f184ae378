/*
 * Holds a language's id, name, its themes and a mutable update flag.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class LanguageUI(
        val id: String,
        val name: String,
        var update: Boolean,
        val themeUIs: List<ThemeUI>
)
