/*
 * Holds one event attempt's id, status and start time as received from the API.
 */
package com.velnovan.app.core.data.network.api

data class EventAttemptDto(
    val id: Int,
    val status: String,
    val started_at: String,
)
