/*
 * Retrofit endpoints for sending location heartbeats and reading friends' positions.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface HeartbeatApi {
    @POST("location/heartbeat/")
    suspend fun sendPulse(@Body request: HeartbeatRequest): HeartbeatResponse

    /**
     * The response is a JSON array parsed into FriendLocation objects.
     */
    @GET("location/friends/")
    suspend fun getFriendsLocations(): List<FriendLocation>
}
