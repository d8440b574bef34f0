/*
 * Holds the reply Gson parses from a badge call.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * newlyUnlocked and count may be null.
 */
data class BadgeEventResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("newly_unlocked")
    val newlyUnlocked: List<BadgeWithStatus>?,
    @SerializedName("count")
    val count: Int?
)
