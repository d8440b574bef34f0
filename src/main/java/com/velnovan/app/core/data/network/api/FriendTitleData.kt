/*
 * Friend title data: a required name, with color and emoji optional.
 */
package com.velnovan.app.core.data.network.api

data class FriendTitleData(
    val name: String,
    val color: String?,
    val emoji: String?
)
