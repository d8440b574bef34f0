/*
 * Adds or removes one track's id in the shared visible-id list, choosing between them with the
 * visibility flag captured at construction.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velnovan.app.core.data.db.entities.TrackEntity

internal class ToggleTrackVisibility(
    private val isVisible: Boolean,
    private val visibleTrackIds: SnapshotStateList<Long>,
    private val track: TrackEntity
) : () -> Unit {
    override fun invoke() {
        // The flag is not re-read from the list, so a second call repeats the same add or remove;
        // remove drops only the first matching id.
        if (isVisible) visibleTrackIds.remove(track.id)
        else visibleTrackIds.add(track.id)
    }
}
