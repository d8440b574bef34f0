package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

// Keeps the points of one track in the shared map up to date.
internal class TrackPointsLoader(
    private val repository: TrackRepository,
    private val id: Long,
    private val tracksPoints: SnapshotStateMap<Long, List<TrackPointEntity>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This suspends until the flow completes or the calling coroutine is cancelled, and
        // cancelling that coroutine stops the updates for this id.
        repository.getTrackPoints(id).collect(
            TrackPointsCollector(tracksPoints, id)
        )
    }
}
