/*
 * Carries one squad's id, name, join code and creation timestamp string.
 */
package com.velnovan.app.core.data.network.api

data class SquadResponse(
    val id: Int,
    val name: String,
    val join_code: String,
    val created_at: String
)
