/*
 * Shows recorded tracks from TrackRepository on a small offline map above a list. allTracks holds
 * the repository's latest list, visibleTrackIds decides which tracks are drawn, and tracksPoints
 * holds points per visible id, filled by one TrackPointsLoader effect per id. A visible id with
 * both a known track and loaded points is passed to the map as a point list with that track's
 * colour. The camera refits whenever the visible point lists or the map instance change. Colour
 * changes are launched in the screen's coroutine scope. Visibility lives only in remembered state,
 * so it is rebuilt each time the screen enters composition.
 */
package com.velnovan.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.VelnoVanApp
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.core.network.sync.SyncScheduler
import com.velnovan.app.core.util.formatDuration
import com.velnovan.app.ui.components.OfflineMapView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/** The palette offered for a track's colour (the same eight as TrackDetailRandomColorAction). */
internal val trackColorPalette = listOf("#EA580C", "#06B6D4", "#22C55E", "#D946EF", "#EAB308", "#EF4444", "#3B82F6", "#A855F7")

/**
 * The recorded tracks: the map with the visible ones in their colours, the list with their stats,
 * show/hide and colour one or all, the track manager, and sync now. Tapping a track opens its
 * detail. Every track is shown on the map once the list first loads.
 */
@Composable
fun HistoryScreen(onOpenTrack: (Long) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built the way SyncWorker builds it, on the application's one database.
    val repository = remember { TrackRepository((context.applicationContext as VelnoVanApp).database.trackDao()) }
    // The local map file path is resolved once per entry into composition.
    val mapPath = remember { MapDownloadManager(context).getLocalMapFile().absolutePath }

    // These state holders are passed by reference to the helper callables below, so every helper
    // works on the same objects.
    val allTracks = remember { mutableStateOf<List<TrackEntity>>(emptyList()) }
    // Ids keep the order they were added, and visiblePoints and multiTracks follow that order.
    val visibleTrackIds = remember { mutableStateListOf<Long>() }
    val tracksPoints = remember { mutableStateMapOf<Long, List<TrackPointEntity>>() }
    val trackToColorize = remember { mutableStateOf<TrackEntity?>(null) }
    val showColorAllDialog = remember { mutableStateOf(false) }
    val showTrackManager = remember { mutableStateOf(false) }
    val mapLibreMap = remember { mutableStateOf<MapLibreMap?>(null) }
    val toggleAll = remember { ToggleAllVisible(visibleTrackIds, allTracks) }

    // Only the first emission goes to ShowAllTracks. Later emissions, such as a new or deleted
    // track, just replace allTracks and do not add ids to visibleTrackIds here.
    LaunchedEffect(Unit) {
        var first = true
        repository.getAllTracks().collect { tracks ->
            allTracks.value = tracks
            if (first) ShowAllTracks(visibleTrackIds, allTracks)(true)
            first = false
        }
    }
    // The points of each visible track are kept up to date while it stays visible.
    visibleTrackIds.toList().forEach { id ->
        key(id) { LaunchedEffect(id, block = TrackPointsLoader(repository, id, tracksPoints)) }
    }

    // Ids whose points have not arrived are skipped. When they arrive the list changes, and the
    // camera effect runs again.
    val visiblePoints = visibleTrackIds.mapNotNull { tracksPoints[it] }
    // A visible id is dropped if its track is gone from allTracks or its points are not loaded
    // yet. With three visible and one still loading, two are drawn.
    val multiTracks = visibleTrackIds.mapNotNull { id ->
        val track = allTracks.value.find { it.id == id } ?: return@mapNotNull null
        val points = tracksPoints[id] ?: return@mapNotNull null
        points.map { LatLng(it.latitude, it.longitude) } to track.color
    }
    // The effect reruns when the map value changes, for example from null to the map, or when any
    // visible point list changes. flatten merges all tracks into one list, so the camera fits all
    // of them together.
    LaunchedEffect(visiblePoints, mapLibreMap.value) { fitCameraToTracks(mapLibreMap, visiblePoints.flatten()) }

    Column(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxWidth().height(240.dp)) {
            // Setting mapLibreMap.value reruns the camera effect above, because that effect is
            // keyed on it.
            OfflineMapView(pmtilesPath = mapPath, multiTracks = multiTracks, onMapReady = MapReadyListener(mapLibreMap))
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = TrackDetailToggleAllOnAction(toggleAll)) {
                Icon(Icons.Default.Visibility, contentDescription = null)
                Text(stringResource(R.string.common_show), modifier = Modifier.padding(start = 4.dp))
            }
            TextButton(onClick = TrackDetailToggleAllOffAction(toggleAll)) {
                Icon(Icons.Default.VisibilityOff, contentDescription = null)
                Text(stringResource(R.string.common_hide), modifier = Modifier.padding(start = 4.dp))
            }
            IconButton(onClick = ShowColorAllDialog(showColorAllDialog)) {
                Icon(Icons.Default.Palette, contentDescription = "Colorear todas")
            }
            IconButton(onClick = { showTrackManager.value = true }) {
                Icon(Icons.Default.Layers, contentDescription = "Rutas en el mapa")
            }
            // The toast shows as soon as the sync is triggered, before any result is known.
            TextButton(onClick = {
                SyncScheduler.triggerImmediateSync(context)
                Toast.makeText(context, context.getString(R.string.history_actions_syncing), Toast.LENGTH_SHORT).show()
            }) {
                Icon(Icons.Default.Sync, contentDescription = null)
                Text(stringResource(R.string.history_actions_syncall), modifier = Modifier.padding(start = 4.dp))
            }
        }
        HorizontalDivider()
        // The empty notice sits above the list, which is still composed with no rows.
        if (allTracks.value.isEmpty()) {
            Text(
                stringResource(R.string.history_empty),
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are keyed by track id. Each row's visibility and its toggle action use whether
            // the id was in visibleTrackIds at this composition.
            items(allTracks.value, key = { it.id }) { track ->
                HistoryTrackRow(
                    track = track,
                    isVisible = track.id in visibleTrackIds,
                    onToggleVisibility = TrackDetailToggleVisibilityAction(VisibleTrackToggle(visibleTrackIds), track, track.id in visibleTrackIds),
                    onPickColor = ColorizeTrack(track, trackToColorize),
                    onOpen = { onOpenTrack(track.id) },
                )
            }
        }
    }

    // The single-track dialog is open while trackToColorize is set. Pick and random each start the
    // change and then clear it, without waiting for the write.
    trackToColorize.value?.let { track ->
        val onColorChange = SetTrackColor(allTracks, scope, repository)
        TrackColorDialog(
            title = track.name,
            onPick = { color ->
                onColorChange(track.id, color)
                trackToColorize.value = null
            },
            onRandom = {
                TrackDetailRandomColorAction(TrackColorChange(allTracks, scope, repository), track)()
                trackToColorize.value = null
            },
            onDismiss = { trackToColorize.value = null },
        )
    }

    // One coroutine per track in the current list is launched. The updates run side by side, and
    // the dialog closes at once. Passing null for onRandom leaves out the random button.
    if (showColorAllDialog.value) {
        TrackColorDialog(
            title = "Colorear todas",
            onPick = { color ->
                allTracks.value.forEach { scope.launch(block = TrackColorUpdate(repository, it, color)) }
                showColorAllDialog.value = false
            },
            onRandom = null,
            onDismiss = { showColorAllDialog.value = false },
        )
    }

    // Show and Hide here act on every track at once. The list also receives trackToColorize.
    if (showTrackManager.value) {
        AlertDialog(
            onDismissRequest = DismissTrackManager(showTrackManager),
            title = { Text("Rutas en el mapa") },
            text = {
                Column {
                    Row {
                        TextButton(onClick = SelectAllTracks(visibleTrackIds, allTracks.value)) { Text(stringResource(R.string.common_show)) }
                        TextButton(onClick = ClearVisibleTracks(visibleTrackIds)) { Text(stringResource(R.string.common_hide)) }
                    }
                    // The max height caps the list inside the dialog at 360 dp.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 360.dp),
                        content = TrackListBuilder(allTracks.value, visibleTrackIds, trackToColorize),
                    )
                }
            },
            confirmButton = { TextButton(onClick = HideTrackManager(showTrackManager)) { Text(stringResource(R.string.common_close)) } },
        )
    }
}

/** One track of the list: visibility, colour, name, date and stats; tapping the row opens it. */
@Composable
private fun HistoryTrackRow(
    track: TrackEntity,
    isVisible: Boolean,
    onToggleVisibility: () -> Unit,
    onPickColor: () -> Unit,
    onOpen: () -> Unit,
) {
    // Tapping the card opens the track. The eye button and the colour swatch inside have their own
    // click handlers for their taps.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clickable(onClick = onOpen)) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onToggleVisibility) {
                Icon(
                    if (isVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                    contentDescription = stringResource(if (isVisible) R.string.common_hide else R.string.common_show),
                    tint = if (isVisible) MaterialTheme.colorScheme.primary else Color.Gray,
                )
            }
            // track.color is used as an ARGB int.
            Box(
                modifier = Modifier.size(24.dp).clip(CircleShape).background(Color(track.color)).clickable(onClick = onPickColor)
                    .semantics { contentDescription = "Color" }
            )
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(track.name, fontWeight = FontWeight.Bold)
                // startTime is epoch milliseconds, formatted in Spanish day/month/year order with
                // a 24-hour time. A new formatter is built on every composition.
                Text(
                    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("es", "ES")).format(Date(track.startTime)),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Locale.US keeps a dot as the decimal separator. Distance is metres divided by
                // 1000, so 12340 m shows as 12.34 km. Speed is multiplied by 3.6, so 5 m/s shows
                // as 18.0 km/h.
                Text(
                    String.format(Locale.US, "%.2f km · %s · %.1f km/h", track.totalDistanceMeters / 1000, formatDuration(track.durationSeconds), track.avgSpeed * 3.6),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Uploaded tracks and tracks that came from the server are marked SYNCED.
            Icon(
                if (track.syncStatus == "SYNCED") Icons.Default.CloudDone else Icons.Default.CloudUpload,
                contentDescription = null,
                tint = Color.Gray,
            )
        }
    }
}

/** The palette as swatches; each pick passes the colour as an ARGB int. */
@Composable
private fun TrackColorDialog(title: String, onPick: (Int) -> Unit, onRandom: (() -> Unit)?, onDismiss: () -> Unit) {
    // Parsing a #RRGGBB entry gives a fully opaque ARGB int. When onRandom is null, the confirm
    // slot stays empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The swatches keep palette order. The hex string serves as each swatch's
                // accessibility label.
                trackColorPalette.forEach { hex ->
                    val color = android.graphics.Color.parseColor(hex)
                    Box(
                        modifier = Modifier.size(28.dp).clip(CircleShape).background(Color(color)).clickable { onPick(color) }
                            .semantics { contentDescription = hex }
                    )
                }
            }
        },
        confirmButton = { onRandom?.let { TextButton(onClick = it) { Text("Aleatorio") } } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}
