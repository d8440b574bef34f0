/*
 * Starts a GPX share of one track by handing the points map, track state, scope, context and badge
 * repository to ExportTrackGpxAction.
 */
package com.velnovan.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.BadgeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Shares the track as a GPX file (see ExportTrackGpxAction). The track state is read when this
 * runs, so the current track is the one shared.
 */
internal fun shareTrack(
    tracksPoints: SnapshotStateMap<Long, List<TrackPointEntity>>,
    trackId: Long,
    scope: CoroutineScope,
    context: Context,
    track: MutableState<TrackEntity?>,
    badgeRepository: BadgeRepository,
) {
    // A new action is built on every call and invoked right away with no arguments, so nothing is
    // kept between calls.
    ExportTrackGpxAction(tracksPoints, trackId, scope, context, track, badgeRepository)()
}
