package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * The current user's reaction to a dispatch; createdAt stays the raw server string.
 */
data class UserReaccion(
    @SerializedName("reaction_type")
    val reactionType: String,
    @SerializedName("created_at")
    val createdAt: String?
)
