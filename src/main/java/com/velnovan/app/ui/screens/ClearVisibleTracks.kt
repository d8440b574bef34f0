/*
 * Empties the shared snapshot list of visible track ids in place whenever it is invoked.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ClearVisibleTracks(
    private val visibleTrackIds: SnapshotStateList<Long>
) : () -> Unit {
    override fun invoke() {
        visibleTrackIds.clear()
    }
}
