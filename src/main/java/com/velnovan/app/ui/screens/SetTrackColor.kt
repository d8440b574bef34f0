/*
 * Changes a track's color by finding the track by id in the in-memory list, copying it with the
 * new color and saving the copy through the repository in a coroutine.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SetTrackColor(
    private val allTracks: MutableState<List<TrackEntity>>,
    private val scope: CoroutineScope,
    private val repository: TrackRepository
) : (Long, Int) -> Unit {
    override fun invoke(id: Long, color: Int) {
        // An id not in the list makes the call silently do nothing; allTracks itself is never
        // modified here.
        val track = allTracks.value.find { it.id == id } ?: return
        val updated = track.copy(color = color)
        scope.launch { repository.updateTrack(updated) }
    }
}
