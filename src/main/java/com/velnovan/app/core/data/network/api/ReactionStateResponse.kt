package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Estado completo de reacciones de un track incluyendo la reacción del usuario actual.
 */
data class ReactionStateResponse(
    @SerializedName("reacciones")
    val reactions: Map<String, Int>,
    @SerializedName("user_reaccion")
    val userReaccion: UserReaccion?
)
