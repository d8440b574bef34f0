/*
 * Announcement request body; is_active is sent as true unless the caller passes false.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class CreateAnnouncementRequest(
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String,
    @SerializedName("is_active") val isActive: Boolean = true
)
