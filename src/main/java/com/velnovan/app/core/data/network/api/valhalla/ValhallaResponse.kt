package com.velnovan.app.core.data.network.api.valhalla

/**
 * legs carry the polyline6 shapes and maneuvers; geometry holds the whole route as [lon, lat]
 * pairs. Gson leaves a missing legs or geometry null.
 */
data class ValhallaResponse(
    val legs: List<ValhallaLeg>?,
    val geometry: ValhallaGeometry?,
    val meta: ValhallaMeta
)
