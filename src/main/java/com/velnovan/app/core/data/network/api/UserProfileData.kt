package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * The profile block of UserIdentity. Every field may be absent.
 */
data class UserProfileData(
    @SerializedName("avatar_url") val avatar_url: String?,
    @SerializedName("featured_tier_slug") val featured_tier_slug: String?,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean?,
    @SerializedName("bio") val bio: String?,
    @SerializedName("location_label") val location_label: String?,
    @SerializedName("allow_live_tracking") val allow_live_tracking: Boolean?,
)
