/*
 * Reply to marking badges as shown: a status string plus an integer read from marked_count.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class MarkShownResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("marked_count")
    val markedCount: Int
)
