/*
 * Holds one user record parsed by Gson from the JSON keys named in SerializedName.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Only email is nullable; dateJoined stays unparsed text.
 */
data class AdminUserDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("username")
    val username: String,
    @SerializedName("email")
    val email: String?,
    @SerializedName("is_active")
    val isActive: Boolean,
    @SerializedName("is_staff")
    val isStaff: Boolean,
    @SerializedName("date_joined")
    val dateJoined: String
)
