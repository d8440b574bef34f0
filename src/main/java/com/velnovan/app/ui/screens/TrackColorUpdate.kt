/*
 * Wraps one track color change as a suspending function that a coroutine scope can run.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

internal class TrackColorUpdate(
    private val repository: TrackRepository,
    private val track: TrackEntity,
    private val newColor: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only the track id and the new color are sent, and the scope argument goes unused.
        repository.updateTrackColor(track.id, newColor)
    }
}
