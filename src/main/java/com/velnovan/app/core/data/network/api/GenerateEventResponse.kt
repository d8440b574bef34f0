/*
 * Generation result: one event together with its list of waypoints.
 */
package com.velnovan.app.core.data.network.api

data class GenerateEventResponse(
    val event: EventDto,
    val waypoints: List<WaypointDto>
)
