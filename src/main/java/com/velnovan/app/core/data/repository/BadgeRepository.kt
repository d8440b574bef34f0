/*
 * Reports app events to the badge backend through BadgeApi and broadcasts any badges the server
 * says were just unlocked. Each report method follows the same path: call the API, pass the
 * response to processResponse, and turn success or any thrown Exception into a Result instead of
 * letting the exception escape. markShown skips processResponse and returns the server's count.
 * Because the class is a singleton, every caller and observer shares the one flow.
 */
package com.velnovan.app.core.data.repository

import android.util.Log
import com.velnovan.app.core.data.network.api.BadgeApi
import com.velnovan.app.core.data.network.api.BadgeEventResponse
import com.velnovan.app.core.data.network.api.BadgeWithStatus
import com.velnovan.app.core.data.network.api.MarkShownRequest
import com.velnovan.app.core.data.network.api.RoadbookCompletedRequest
import com.velnovan.app.core.data.network.api.RouteExportedRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class BadgeRepository @Inject constructor(
    private val badgeApi: BadgeApi
) {
    /**
     * No replay, so a list emitted while nobody is collecting is dropped. The extra buffer of 5
     * lets emit return at once while up to five lists wait for slow collectors; once that buffer
     * is full, emit suspends and so does the reporting call.
     */
    private val _newlyUnlockedBadges = MutableSharedFlow<List<BadgeWithStatus>>(extraBufferCapacity = 5)
    val newlyUnlockedBadges: SharedFlow<List<BadgeWithStatus>> = _newlyUnlockedBadges.asSharedFlow()

    /**
     * A null or empty newlyUnlocked list emits nothing, so collectors only ever receive non-empty
     * lists.
     */
    private suspend fun processResponse(response: BadgeEventResponse) {
        response.newlyUnlocked?.let { badges ->
            if (badges.isNotEmpty()) {
                Log.d("BadgeRepository", "Newly unlocked badges: ${badges.map { it.name }}")
                _newlyUnlockedBadges.emit(badges)
            }
        }
    }

    suspend fun refreshBadges(): Result<Unit> {
        return try {
            val response = badgeApi.refreshBadges()
            // Emission happens before Result.success is returned, so a suspended emit delays the
            // caller's result.
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to refresh badges", e)
            Result.failure(e)
        }
    }

    suspend fun reportStatsOpened(): Result<Unit> {
        return try {
            val response = badgeApi.reportStatsOpened()
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to report stats opened", e)
            Result.failure(e)
        }
    }

    suspend fun reportRouteExported(count: Int = 1): Result<Unit> {
        return try {
            val response = badgeApi.reportRouteExported(RouteExportedRequest(count))
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to report route exported", e)
            Result.failure(e)
        }
    }

    /**
     * All three flags go to the server unchanged; trackId stays null when no track is tied to the
     * completion.
     */
    suspend fun reportRoadbookCompleted(
        ownRoadbookCompleted: Boolean = false,
        threepeat: Boolean = false,
        trackId: Long? = null
    ): Result<Unit> {
        return try {
            val response = badgeApi.reportRoadbookCompleted(
                RoadbookCompletedRequest(
                    ownRoadbookCompleted,
                    threepeat,
                    trackId
                )
            )
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to report roadbook completed", e)
            Result.failure(e)
        }
    }

    suspend fun reportTrackRecovered(): Result<Unit> {
        return try {
            val response = badgeApi.reportTrackRecovered()
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to report track recovered", e)
            Result.failure(e)
        }
    }

    suspend fun reportRecordingFailed(): Result<Unit> {
        return try {
            val response = badgeApi.reportRecordingFailed()
            processResponse(response)
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to report recording failed", e)
            Result.failure(e)
        }
    }

    /**
     * The codes are sent as given. The success value is the response's markedCount, not
     * badgeCodes.size, and this call never emits to newlyUnlockedBadges.
     */
    suspend fun markShown(badgeCodes: List<String>): Result<Int> {
        return try {
            val response = badgeApi.markShown(MarkShownRequest(badgeCodes))
            Result.success(response.markedCount)
        } catch (e: Exception) {
            Log.e("BadgeRepository", "Failed to mark badges as shown", e)
            Result.failure(e)
        }
    }
}
