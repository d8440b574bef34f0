/*
 * Retrofit suspend calls for dispatches addressed by slug: list with an optional tag filter,
 * fetch, create, patch and delete, plus comment and reaction sub-resources. Calls returning a body
 * type throw on a non-2xx reply; reactToDispatch returns the Response, so callers check its
 * status.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DispatchApi {
    /**
     * A null tag leaves the query parameter out.
     */
    @GET("dispatches/")
    suspend fun getDispatches(@Query("tag") tag: String? = null): PaginatedDispatchesResponse

    @GET("dispatches/{slug}/")
    suspend fun getDispatchDetails(@Path("slug") slug: String): DispatchDto

    @GET("dispatches/{slug}/comentarios/")
    suspend fun getComments(@Path("slug") slug: String): List<CommentDto>

    @POST("dispatches/{slug}/comentarios/")
    suspend fun postComment(@Path("slug") slug: String, @Body request: PostCommentRequest): CommentDto

    @GET("dispatches/{slug}/reaccion/")
    suspend fun getReactions(@Path("slug") slug: String): ReactionStateResponse

    @retrofit2.http.POST("dispatches/")
    suspend fun createDispatch(@Body dispatch: CreateDispatchDto): DispatchDto

    /**
     * Only the map's keys go into the PATCH body; JvmSuppressWildcards keeps the value type as
     * plain Any for Retrofit.
     */
    @retrofit2.http.PATCH("dispatches/{slug}/")
    suspend fun updateDispatch(@Path("slug") slug: String, @Body dispatch: Map<String, @JvmSuppressWildcards Any>): DispatchDto

    @retrofit2.http.DELETE("dispatches/{slug}/")
    suspend fun deleteDispatch(@Path("slug") slug: String)

    @POST("dispatches/{slug}/reaccion/")
    suspend fun reactToDispatch(@Path("slug") slug: String, @Body request: ReactionRequest): retrofit2.Response<ReactionStateResponse>
}
