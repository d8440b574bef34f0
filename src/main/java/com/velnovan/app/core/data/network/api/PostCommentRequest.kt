/*
 * Wraps a comment's text, sent under the key body.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class PostCommentRequest(
    @SerializedName("body")
    val body: String
)
