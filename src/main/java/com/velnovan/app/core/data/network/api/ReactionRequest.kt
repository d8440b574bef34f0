package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Petición para añadir o retirar reacciones.
 */
data class ReactionRequest(
    @SerializedName("reaction_type")
    val reactionType: String
)
