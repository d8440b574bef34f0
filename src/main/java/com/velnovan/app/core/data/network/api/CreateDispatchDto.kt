/*
 * Body for DispatchApi.createDispatch; only title and body are required, while defaults send no
 * cover image, an empty tag list and status published.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class CreateDispatchDto(
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("cover_image") val coverImage: String? = null,
    @SerializedName("tags") val tags: List<String> = emptyList(),
    @SerializedName("status") val status: String = "published"
)
