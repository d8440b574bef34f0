/*
 * Gson maps snake_case JSON keys onto this comment; createdAt stays a raw string, not a parsed
 * date.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class CommentDto(
    @SerializedName("id") val id: Int,
    @SerializedName("author_name") val authorName: String,
    @SerializedName("author_id") val authorId: Int,
    @SerializedName("body") val body: String,
    @SerializedName("created_at") val createdAt: String
)
