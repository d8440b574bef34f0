/*
 * Renders a red Delete button that confirms removal of one track. A click hides the dialog, then
 * deletes the track in the given coroutine scope and navigates back.
 */
package com.velnovan.app.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.velnovan.app.core.data.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Delete confirmation button — deletes the track.
 */
internal class DeleteTrackButton(
    private val scope: CoroutineScope,
    private val showDeleteDialog: MutableState<Boolean>,
    private val repository: TrackRepository,
    private val trackId: Long,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                showDeleteDialog.value = false
                scope.launch {
                    repository.deleteTrack(trackId)
                    // onBack runs only after deleteTrack returns, so an exception from the delete
                    // skips navigation.
                    onBack()
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = Color.Red),
        ) { Text("Delete") }
    }
}
