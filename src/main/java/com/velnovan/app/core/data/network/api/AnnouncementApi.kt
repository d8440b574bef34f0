/*
 * Declares Retrofit suspend calls to create, list and delete announcements under one relative
 * collection path.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AnnouncementApi {
    @POST("communications/announcements/")
    suspend fun createAnnouncement(@Body announcement: CreateAnnouncementRequest): AnnouncementResponse

    @GET("communications/announcements/")
    suspend fun getAnnouncements(): List<AnnouncementResponse>

    /**
     * The id fills the path segment; no body is read back.
     */
    @DELETE("communications/announcements/{id}/")
    suspend fun deleteAnnouncement(@Path("id") id: Int)
}
