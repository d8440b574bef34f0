/*
 * Builds the track detail screen's top bar actions: a color picker, a share button and a delete
 * button with its confirmation dialog. All UI state lives in MutableState objects passed in from
 * outside, so changing them from clicks recomposes the row, and other code holding the same
 * objects sees the change. A chosen color is written to the repository in a coroutine on the given
 * scope, and only then copied into currentTrack. Sharing and deletion pass the shared state and
 * services on to helpers, and the delete button also gets onBack.
 */
package com.velnovan.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.BadgeRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.ui.theme.DarkTealSoft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the state and services the actions need. TopBarActions must be called inside a Row, since
 * it is a RowScope extension.
 */
internal class TrackDetailTopBarActions(
    private val showColorMenu: MutableState<Boolean>,
    private val currentTrack: MutableState<TrackEntity?>,
    private val colors: List<String>,
    private val scope: CoroutineScope,
    private val repository: TrackRepository,
    private val tracksPoints: SnapshotStateMap<Long, List<TrackPointEntity>>,
    private val trackId: Long,
    private val context: Context,
    private val badgeRepository: BadgeRepository,
    private val showDeleteDialog: MutableState<Boolean>,
    private val onBack: () -> Unit
) {
    @Composable
    fun RowScope.TopBarActions() {
        // The button swatch shows the current track's color (an ARGB int), or green when no track
        // is loaded.
        Box(modifier = Modifier) {
            // Each click flips the menu between open and closed. Picking a color or dismissing the
            // menu sets it back to false.
            IconButton(onClick = { showColorMenu.value = !showColorMenu.value }) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(currentTrack.value?.color?.let { Color(it) } ?: Color.Green)
                )
            }
            DropdownMenu(
                expanded = showColorMenu.value,
                onDismissRequest = { showColorMenu.value = false },
                modifier = Modifier.background(DarkTealSoft)
            ) {
                // Adds one entry per hex string, in list order. An entry that fails to parse shows
                // green, and picking it stores green.
                colors.forEach { hex ->
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(
                                    modifier = Modifier
                                        .size(20.dp)
                                        .clip(CircleShape)
                                        .background(hex.parseHexColor(Color.Green))
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // The label shows the string in lower case, so "#FF8800" appears
                                // as "#ff8800", while parsing accepts either case.
                                Text(hex.lowercase())
                                // The check mark compares the stored ARGB int with the parsed hex.
                                if (currentTrack.value?.color == hex.parseHexColor(Color.Green).toArgb()) {
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Icon(Icons.Default.Check, contentDescription = null)
                                }
                            }
                        },
                        onClick = {
                            scope.launch {
                                // With no track loaded the choice is ignored, but the menu still
                                // closes. For example, "#FF0000" stores the ARGB int 0xFFFF0000,
                                // which is -65536.
                                currentTrack.value?.let { track ->
                                    val updated = track.copy(color = hex.parseHexColor(Color.Green).toArgb())
                                    repository.updateTrack(updated)
                                    // Local state changes only after the repository write returns,
                                    // so the swatch and check mark follow the stored value. If the
                                    // write throws, the menu stays open.
                                    currentTrack.value = updated
                                }
                                showColorMenu.value = false
                            }
                        }
                    )
                }
            }
        }
        // Sharing is handed the state object rather than its value, so the track is read at the
        // time the share runs.
        IconButton(onClick = {
            shareTrack(
                tracksPoints = tracksPoints,
                trackId = trackId,
                scope = scope,
                context = context,
                track = currentTrack,
                badgeRepository = badgeRepository
            )
        }) {
            Icon(Icons.Default.Share, contentDescription = null)
        }
        // This button only raises the flag. The dialog below appears on the next recomposition.
        IconButton(onClick = ShowDeleteDialogAction(showDeleteDialog)) {
            Icon(Icons.Default.Delete, contentDescription = null)
        }

        if (showDeleteDialog.value) {
            AlertDialog(
                onDismissRequest = HideDeleteDialogAction(showDeleteDialog),
                confirmButton = { DeleteTrackButton(scope, showDeleteDialog, repository, trackId, onBack)() },
                dismissButton = { CancelDeleteButton(showDeleteDialog)() },
                title = { Text("Delete track") },
                text = { Text("Are you sure you want to delete this track?") },
                containerColor = DarkTealSoft
            )
        }
    }
}

// Falls back to the given color when the hex string cannot be parsed.
private fun String.parseHexColor(fallback: Color): Color =
    runCatching { Color(android.graphics.Color.parseColor(this)) }.getOrDefault(fallback)
