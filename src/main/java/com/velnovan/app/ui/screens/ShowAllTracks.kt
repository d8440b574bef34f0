/*
 * Callback that either makes every loaded track visible or hides them all by rewriting the shared
 * list of visible ids.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velnovan.app.core.data.db.entities.TrackEntity

internal class ShowAllTracks(
    private val visibleTrackIds: SnapshotStateList<Long>,
    private val allTracks: MutableState<List<TrackEntity>>,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        // Clearing first means that passing false leaves the list empty.
        visibleTrackIds.clear()
        if (show) visibleTrackIds.addAll(allTracks.value.map { it.id })
    }
}
