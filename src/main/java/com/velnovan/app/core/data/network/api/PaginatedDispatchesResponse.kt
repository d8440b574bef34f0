/*
 * One page of DispatchDto results with a total count; next and previous are nullable strings, and
 * every field is mapped through an explicit key.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class PaginatedDispatchesResponse(
    @SerializedName("count") val count: Int,
    @SerializedName("next") val next: String?,
    @SerializedName("previous") val previous: String?,
    @SerializedName("results") val results: List<DispatchDto>
)
