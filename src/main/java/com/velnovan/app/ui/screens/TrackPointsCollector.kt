/*
 * Receives each list of points that a flow emits and writes it into the shared snapshot map under
 * the captured track id, so readers of the map see that track's latest points.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import kotlinx.coroutines.flow.FlowCollector

internal class TrackPointsCollector(
    private val tracksPoints: SnapshotStateMap<Long, List<TrackPointEntity>>,
    private val id: Long
) : FlowCollector<List<TrackPointEntity>> {
    override suspend fun emit(
        points: List<TrackPointEntity>
    ) {
        // Each emission replaces this id's previous list instead of appending to it.
        tracksPoints[id] = points
    }
}
