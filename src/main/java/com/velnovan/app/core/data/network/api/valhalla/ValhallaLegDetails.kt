package com.velnovan.app.core.data.network.api.valhalla

/**
 * Each surface interval is [startShapeIndex, endShapeIndex, surface].
 */
data class ValhallaLegDetails(
    val surface: List<List<Any?>>?
)
