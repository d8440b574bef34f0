/*
 * Describes one dispatch as the network API returns it. Gson fills each property from the JSON key
 * named in its @SerializedName annotation.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Properties typed String? accept a missing or null value in the response. reactions is read from
 * the JSON key reacciones, a map from a string key to a count.
 */
data class DispatchDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("body") val body: String?,
    @SerializedName("excerpt") val excerpt: String? = null,
    @SerializedName("cover_image") val coverImage: String?,
    @SerializedName("tags") val tags: List<String>,
    @SerializedName("reading_time") val readingTime: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("published_at") val publishedAt: String?,
    @SerializedName("status") val status: String? = null,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("reacciones") val reactions: Map<String, Int>? = emptyMap(),
)
