/*
 * Retrofit suspend endpoints: creating or joining yields a SquadResponse, and the status and leave
 * calls then address the squad by join code.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SquadApi {
    @POST("squad/create/")
    suspend fun createSquad(): SquadResponse

    /**
     * Join passes the code as a query parameter rather than a path segment.
     */
    @POST("squad/join/")
    suspend fun joinSquad(@Query("join_code") code: String): SquadResponse

    @GET("squad/{join_code}/status/")
    suspend fun getMembers(@Path("join_code") code: String): SquadStatusResponse

    @POST("squad/{join_code}/leave/")
    suspend fun leaveSquad(@Path("join_code") code: String)
}
