/*
 * When invoked, appends the ids of the given tracks to the shared visible-id list, skipping ids
 * that the list already holds.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velnovan.app.core.data.db.entities.TrackEntity

internal class SelectAllTracks(
    private val visibleTrackIds: SnapshotStateList<Long>,
    private val safeAllTracks: List<TrackEntity>
) : () -> Unit {
    override fun invoke() {
        // Add every track id that is not visible yet.
        val toAdd = safeAllTracks.map { it.id }
        // The list subtraction removes ids that are already visible, so visible [2] with tracks 1,
        // 2, 3 becomes [2, 1, 3]; duplicate ids within safeAllTracks are not removed.
        visibleTrackIds.addAll(toAdd - visibleTrackIds.toSet())
    }
}
