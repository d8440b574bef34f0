/*
 * Holds a Gson model of a user's identity reply: account fields plus an optional profile, tier,
 * titles, stats, friends, badges, garage and staff flags.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Only id, username, name and date_joined are non-null in Kotlin, but Gson skips that check, so a
 * missing key still leaves null. The stats_summary and stats keys are separate, each with its own
 * type.
 */
data class UserIdentity(
    @SerializedName("id") val id: Int,
    @SerializedName("username") val username: String,
    @SerializedName("name") val name: String,
    @SerializedName("date_joined") val date_joined: String,
    @SerializedName("profile") val profile: UserProfileData?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("tier") val tier: String?,
    @SerializedName("archetype") val archetype: String?,
    @SerializedName("titles") val titles: List<TitleAssignment>?,
    @SerializedName("stats_summary") val stats_summary: StatsSummaryData?,
    @SerializedName("stats") val stats: StatsAlias?,
    @SerializedName("computed_identity") val computed_identity: ComputedIdentity?,
    @SerializedName("qr_token") val qr_token: String?,
    @SerializedName("friends") val friends: List<FriendData>?,
    @SerializedName("badges") val badges: List<BadgeWithStatus>?,
    @SerializedName("garage") val garage: List<BikeData>?,
    @SerializedName("is_staff") val isStaff: Boolean?,
    @SerializedName("is_superuser") val isSuperuser: Boolean?,
)
