/*
 * Describes one track in a server listing; stats_summary may be null and mobile_id defaults to
 * null.
 */
package com.velnovan.app.core.data.network.api

data class ServerTrackSummary(
    val id: String,
    val name: String,
    val description: String,
    val activity: String,
    val visibility: String,
    val created_at: String,
    val updated_at: String,
    val stats_summary: StatsSummary?,
    val source_format: String,
    val mobile_id: String? = null
)
