/*
 * Gson request body that sends the themeVersions list under the JSON key "items".
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class WordPackageRequest(
    @SerializedName("items")
    val themeVersions: List<ThemeVersions>
)
