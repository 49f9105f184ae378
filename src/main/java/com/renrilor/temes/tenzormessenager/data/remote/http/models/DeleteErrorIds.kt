/*
 * Wraps a list of Long local ids under the JSON key error_ids.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class DeleteErrorIds(
    @SerializedName("error_ids") val localIds: List<Long>
)
