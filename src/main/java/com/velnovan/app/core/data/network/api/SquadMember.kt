/*
 * Holds one squad member's reported position; Gson maps the lat and lon keys, while avatar_url and
 * is_emergency have defaults.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class SquadMember(
    val user_id: Int,
    val username: String,
    
    @SerializedName("lat")
    val latitude: Double,
    
    @SerializedName("lon")
    val longitude: Double,
    
    val heading: Float,
    val last_updated: String,
    val avatar_url: String? = null,
    val is_emergency: Boolean = false
)
