/*
 * Declares Retrofit suspend endpoints for tracks: a multipart upload, listing, detail, starting a
 * processing job, and reading a job and a processed track by id. Each upload field is its own
 * RequestBody part sent beside the file part.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Url

interface TrackApi {
    // Tracks
    @Multipart
    @POST("tracks/")
    suspend fun uploadTrack(
        @Part file: MultipartBody.Part,
        @Part("name") name: RequestBody,
        @Part("activity") activity: RequestBody,
        @Part("visibility") visibility: RequestBody,
        @Part("mobile_id") mobileId: RequestBody,
        @Part("sync_source") syncSource: RequestBody,
        @Part("client") client: RequestBody,
        @Part("client_version") clientVersion: RequestBody,
        @Part("client_platform") clientPlatform: RequestBody,
        @Part("client_signature") signature: RequestBody,
        @Part("client_meta") clientMeta: RequestBody,
    ): RemoteTrackResponse

    /**
     * Because the result is wrapped in Response, a non-2xx reply is returned rather than thrown,
     * and the body stays untyped JSON.
     */
    @GET("tracks/")
    suspend fun getTracksRaw(): Response<JsonElement>

    @GET
    suspend fun getTracksRawByUrl(@Url url: String): Response<JsonElement>

    /**
     * With a plain return type, Retrofit throws HttpException on a non-2xx status.
     */
    @GET("tracks/{id}/")
    suspend fun getTrackDetail(@Path("id") id: String): ServerTrackDetail

    // Processing jobs
    @POST("tracks/{id}/process/")
    suspend fun processTrack(
        @Path("id") id: String,
        @Body options: ProcessOptions,
    ): ProcessJobResponse

    @GET("jobs/{id}/")
    suspend fun getJob(@Path("id") id: String): JobStatusResponse

    @GET("processed-tracks/{id}/")
    suspend fun getProcessedTrack(@Path("id") id: String): ProcessedTrackResponse
}
