/*
 * Declares Retrofit suspend endpoints for events and attempts, so every call must run inside a
 * coroutine.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface EventsApi {
    @GET("events/")
    suspend fun getEvents(): List<EventDto>

    @POST("events/custom/generate/")
    suspend fun generateEvent(@Body request: GenerateEventRequest): EventDto

    @POST("events/{id}/start/")
    suspend fun startAttempt(@Path("id") eventId: String): EventAttemptDto

    @POST("events/{id}/complete/")
    suspend fun completeEvent(
        @Path("id") id: String,
        @Body payload: Map<String, @JvmSuppressWildcards Any>
    ): Any
    
    @POST("attempts/{id}/progress/")
    suspend fun updateProgress(
        @Path("id") attemptId: Int,
        @Body data: Map<String, Double>
    ): Map<String, String>
}
