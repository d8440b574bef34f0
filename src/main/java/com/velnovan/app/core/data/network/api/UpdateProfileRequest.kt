/*
 * Holds a profile update body; allow_tracking is sent as allow_live_tracking, and the other fields
 * are sent under their property names.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class UpdateProfileRequest(
    @SerializedName("allow_live_tracking") val allow_tracking: Boolean? = null,
    val bio: String? = null,
    val location_label: String? = null,
    val avatar_base64: String? = null,
    @SerializedName("active_title_id") val active_title_id: String? = null,
)
