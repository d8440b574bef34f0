/*
 * One stop in the locations list of a ValhallaRequest.
 */
package com.velnovan.app.core.data.network.api.valhalla

data class ValhallaLocation(
    val lat: Double,
    val lon: Double
)
