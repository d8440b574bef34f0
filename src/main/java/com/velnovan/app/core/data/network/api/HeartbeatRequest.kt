/*
 * Position and heading for a heartbeat; activity defaults to "bike" when omitted.
 */
package com.velnovan.app.core.data.network.api

data class HeartbeatRequest(
    val lat: Double,
    val lon: Double,
    val heading: Float,
    val activity: String = "bike",
)
