/*
 * Heartbeat reply holding only a status string, declared non-null.
 */
package com.velnovan.app.core.data.network.api

data class HeartbeatResponse(val status: String)
