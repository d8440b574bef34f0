/*
 * Pairs a squad id and join code with its member list.
 */
package com.velnovan.app.core.data.network.api

data class SquadStatusResponse(
    val squad_id: Int,
    val join_code: String,
    val members: List<SquadMember>
)
