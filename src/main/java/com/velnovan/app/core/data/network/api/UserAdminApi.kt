/*
 * Declares Retrofit admin calls: a paged user search, and banning or unbanning a user by numeric
 * id.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserAdminApi {
    /**
     * A null search drops that query parameter, and paging starts at 1.
     */
    @GET("users/admin/users/")
    suspend fun listUsers(
        @Query("search") search: String? = null,
        @Query("page") page: Int = 1,
    ): UserListResponse

    @POST("users/admin/users/{id}/ban/")
    suspend fun banUser(@Path("id") userId: Int): BanResponse

    @POST("users/admin/users/{id}/unban/")
    suspend fun unbanUser(@Path("id") userId: Int): BanResponse
}
