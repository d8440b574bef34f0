/*
 * Holds a badge's progress values as parsed by Gson.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Every value may be null.
 */
data class BadgeProgress(
    @SerializedName("current_value")
    val current_value: Double?,
    @SerializedName("target_value")
    val target_value: Double?,
    @SerializedName("progress_ratio")
    val progress_ratio: Double?
)
