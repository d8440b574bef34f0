/*
 * Callback that adds or removes one track id in the shared visible list, depending on the flag.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class VisibleTrackToggle(
    private val visibleTrackIds: SnapshotStateList<Long>,
) : (Long, Boolean) -> Unit {
    override fun invoke(
        id: Long,
        visible: Boolean,
    ) {
        if (visible) {
            // The id is appended even if it is already present.
            visibleTrackIds.add(id)
        } else {
            visibleTrackIds.remove(id)
        }
    }
}
