package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Event calls share BadgeEventResponse, so any of them can report newly unlocked badges. Only
 * route export and roadbook completion send a body. Route export falls back to a default
 * RouteExportedRequest() when the caller passes none.
 */
interface BadgeApi {

    /**
     * Notify recording failure.
     */
    @POST("badges/recording-failed/")
    suspend fun reportRecordingFailed(): BadgeEventResponse

    /**
     * Notify that the user recovered a track.
     */
    @POST("badges/track-recovered/")
    suspend fun reportTrackRecovered(): BadgeEventResponse

    /**
     * Notify that the user exported a route.
     */
    @POST("badges/route-exported/")
    suspend fun reportRouteExported(
        @Body request: RouteExportedRequest = RouteExportedRequest()
    ): BadgeEventResponse

    /**
     * Notify that the user opened their stats.
     */
    @POST("badges/stats-opened/")
    suspend fun reportStatsOpened(): BadgeEventResponse

    /**
     * Notify that the user completed a roadbook session.
     */
    @POST("badges/roadbook-completed/")
    suspend fun reportRoadbookCompleted(
        @Body request: RoadbookCompletedRequest
    ): BadgeEventResponse

    /**
     * Requests a fresh evaluation of the badge conditions for the current user.
     */
    @POST("badges/refresh/")
    suspend fun refreshBadges(): BadgeEventResponse

    /**
     * Signals the server that the user has seen the given badges.
     */
    @POST("badges/mark-shown/")
    suspend fun markShown(@Body request: MarkShownRequest): MarkShownResponse
}
