/*
 * Carries participants from "pcp_list" beside the User profiles in "profile_list" of one response.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

class ParticipantListModel(
    @SerializedName("profile_list")
    val profiles: List<User>,
    @SerializedName("pcp_list")
    val pcpList: List<Participant>)
