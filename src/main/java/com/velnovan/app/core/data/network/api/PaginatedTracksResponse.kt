/*
 * Paged list of ServerTrackSummary items with a count and nullable next and previous strings.
 */
package com.velnovan.app.core.data.network.api

data class PaginatedTracksResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<ServerTrackSummary>,
)
