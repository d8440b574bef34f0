/*
 * Sends the track's id and the opposite of the visibility captured at construction. The object
 * must be rebuilt after visibility changes, or a later call would send the same value again.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.db.entities.TrackEntity

internal class TrackDetailToggleVisibilityAction(
    private val onToggleVisibility: (Long, Boolean) -> Unit,
    private val track: TrackEntity,
    private val isVisible: Boolean
) : () -> Unit {
    override fun invoke() {
        onToggleVisibility(track.id, !isVisible)
    }
}
