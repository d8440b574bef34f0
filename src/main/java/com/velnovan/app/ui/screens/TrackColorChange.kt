/*
 * Callback that saves a new color for one track by copying the matching entity and writing it
 * through the repository in a launched coroutine.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TrackColorChange(
    private val allTracks: MutableState<List<TrackEntity>>,
    private val scope: CoroutineScope,
    private val repository: TrackRepository,
) : (Long, Int) -> Unit {
    override fun invoke(
        id: Long,
        color: Int,
    ) {
        // Unknown ids are ignored, and allTracks itself is not changed here.
        val track = allTracks.value.firstOrNull { it.id == id } ?: return
        scope.launch {
            repository.updateTrack(track.copy(color = color))
        }
    }
}
