/*
 * Shows or hides every track at once by rewriting the shared list of visible track ids.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velnovan.app.core.data.db.entities.TrackEntity

internal class ToggleAllVisible(
    private val visibleTrackIds: SnapshotStateList<Long>,
    private val allTracks: MutableState<List<TrackEntity>>
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        // Clearing first means show=true leaves exactly the current track ids with no leftover
        // entries, and show=false leaves the list empty.
        visibleTrackIds.clear()
        if (show) visibleTrackIds.addAll(allTracks.value.map { it.id })
    }
}
