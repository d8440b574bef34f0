/*
 * Keeps the list of visible track ids in step with visibility switches.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class TrackVisibilityToggle(
    private val visibleTrackIds: SnapshotStateList<Long>,
) : (Long, Boolean) -> Unit {
    override fun invoke(id: Long, visible: Boolean) {
        // Showing an id twice adds it twice, and each hide removes only one occurrence.
        if (visible) visibleTrackIds.add(id) else visibleTrackIds.remove(id)
    }
}
