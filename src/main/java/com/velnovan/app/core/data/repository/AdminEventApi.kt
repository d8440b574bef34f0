/*
 * Retrofit endpoints for admin management of system events, all under one relative path: list,
 * create, partial update and delete. The event id fills the {id} path segment.
 */
package com.velnovan.app.core.data.repository

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AdminEventApi {
    @GET("events/admin/events/")
    suspend fun getSystemEvents(): List<SystemEventResponse>

    @POST("events/admin/events/")
    suspend fun createSystemEvent(@Body event: CreateSystemEventRequest): Any

    @PATCH("events/admin/events/{id}/")
    suspend fun updateSystemEvent(
        @Path("id") id: Int,
        @Body event: UpdateSystemEventRequest
    ): Any

    /**
     * No return type is declared, so a successful call yields Unit and the caller only learns
     * whether it threw.
     */
    @DELETE("events/admin/events/{id}/")
    suspend fun deleteSystemEvent(@Path("id") id: Int)
}
