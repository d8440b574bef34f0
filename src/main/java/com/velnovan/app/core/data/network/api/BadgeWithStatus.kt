/*
 * Holds one badge with unlock state and optional progress.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys, so code, group, type and unlocked fill id,
 * category, difficulty and is_earned.
 */
data class BadgeWithStatus(
    @SerializedName("code")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("emoji")
    val icon_emoji: String?,
    @SerializedName("group")
    val category: String?,
    @SerializedName("type")
    val difficulty: String?,
    @SerializedName("unlocked")
    val is_earned: Boolean?,
    @SerializedName("unlocked_at")
    val earned_at: String?,
    @SerializedName("progress")
    val progress: BadgeProgress?
)
