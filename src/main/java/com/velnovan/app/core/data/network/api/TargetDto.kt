/*
 * A latitude and longitude point with an integer radius in metres.
 */
package com.velnovan.app.core.data.network.api

data class TargetDto(val lat: Double, val lon: Double, val radiusMeters: Int)
