/*
 * Wraps each AnnouncementApi call in a Kotlin Result, so callers get either the API's value or the
 * caught exception instead of a thrown error.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.AnnouncementApi
import com.velnovan.app.core.data.network.api.AnnouncementResponse
import com.velnovan.app.core.data.network.api.CreateAnnouncementRequest
import javax.inject.Inject

class AnnouncementRepository @Inject constructor(
    private val api: AnnouncementApi
) {
    suspend fun getAnnouncements(): Result<List<AnnouncementResponse>> {
        return try {
            // Any Exception from the call becomes a failure, while Throwables that are not
            // Exceptions still propagate to the caller.
            Result.success(api.getAnnouncements())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createAnnouncement(title: String, message: String): Result<AnnouncementResponse> {
        return try {
            val request = CreateAnnouncementRequest(title, message)
            Result.success(api.createAnnouncement(request))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteAnnouncement(id: Int): Result<Unit> {
        return try {
            api.deleteAnnouncement(id)
            // The API's return value is discarded, so success means only that the call did not
            // throw.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
