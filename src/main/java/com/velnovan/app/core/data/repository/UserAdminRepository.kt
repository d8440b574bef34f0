/*
 * Wraps the three admin user calls of UserAdminApi so each returns a Result. On success the Result
 * holds the API reply; if the call throws, it holds the caught exception instead of passing it on.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.BanResponse
import com.velnovan.app.core.data.network.api.UserAdminApi
import com.velnovan.app.core.data.network.api.UserListResponse
import javax.inject.Inject

class UserAdminRepository @Inject constructor(
    private val api: UserAdminApi
) {
    /**
     * Both search and page are passed to the API unchanged, with null search and page 1 as
     * defaults.
     */
    suspend fun listUsers(search: String? = null, page: Int = 1): Result<UserListResponse> {
        return try {
            Result.success(api.listUsers(search = search, page = page))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Takes the user id as given, and differs from unbanUser only in the API call it makes.
     */
    suspend fun banUser(userId: Int): Result<BanResponse> {
        return try {
            Result.success(api.banUser(userId))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun unbanUser(userId: Int): Result<BanResponse> {
        return try {
            Result.success(api.unbanUser(userId))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
