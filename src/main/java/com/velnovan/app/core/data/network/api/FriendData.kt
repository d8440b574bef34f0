package com.velnovan.app.core.data.network.api

/**
 * Friend data from the API.
 */
data class FriendData(
    val id: Int,
    val username: String,
    val name: String,
    val avatar_url: String?,
    val avatar_base64: String? = null,
    val tier: String?,
    val archetype: String?,
    val title: FriendTitleData?
)
