/*
 * Holds profile screen values: statistics as ready-to-show strings, badge, friend and archetype
 * lists, and the UserIdentity they came from.
 */
package com.velnovan.app.ui.screens.profile

import com.velnovan.app.core.data.network.api.BadgeWithStatus
import com.velnovan.app.core.data.network.api.FriendData
import com.velnovan.app.core.data.network.api.UserIdentity

/**
 * As a data class, its equality and copy() cover every field, including the rawIdentity.
 */
data class ProfileUiModel(
    val username: String,
    val joinDate: String,
    val tier: String,
    val tierProgress: Float,
    val nextLevelPercent: Int,
    val totalDistanceFormatted: String,
    val totalActivities: String,
    val countriesVisited: String,
    val totalElevationFormatted: String,
    val badges: List<BadgeWithStatus>,
    val friends: List<FriendData>,
    val archetypes: List<String>,
    val rawIdentity: UserIdentity
)
