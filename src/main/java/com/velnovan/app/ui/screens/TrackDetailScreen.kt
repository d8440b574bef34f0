/*
 * Shows one recorded track: it loads the track row and its points by id, draws the points as a
 * route on the offline map and lists the track's stats under it. The track, the points map, the
 * map instance and the menu and dialog flags are remembered states shared with helper actions that
 * read and change them. The camera moves once both the points and the map are ready. The top bar
 * holds the visualization menu, the map style dialog and the track actions.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.VelnoVanApp
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.BadgeEntryPoint
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.core.map.MapStyleManager
import com.velnovan.app.core.util.formatDuration
import com.velnovan.app.ui.components.OfflineMapView
import dagger.hilt.android.EntryPointAccessors
import java.util.Locale
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * One track: its line on the map in its colour and the chosen visualization mode, the map style,
 * its stats, and the top bar's colour menu, GPX share and delete. Deleting leaves the screen.
 */
@Composable
fun TrackDetailScreen(trackId: Long, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository is built straight from the app's database DAO rather than injected, and
    // remember keeps one instance for the screen.
    val repository = remember { TrackRepository((context.applicationContext as VelnoVanApp).database.trackDao()) }
    val badgeRepository = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, BadgeEntryPoint::class.java).badgeRepository()
    }
    // Only the path of the local map file is kept; it is passed to OfflineMapView as pmtilesPath.
    val mapPath = remember { MapDownloadManager(context).getLocalMapFile().absolutePath }
    val availableStyles = remember { MapStyleManager(context).getAvailableStyles() }

    val currentTrack = remember { mutableStateOf<TrackEntity?>(null) }
    // Keyed by track id and empty at first. This screen reads the trackId entry, which is null
    // until something stores it.
    val tracksPoints = remember { mutableStateMapOf<Long, List<TrackPointEntity>>() }
    val mapLibreMap = remember { mutableStateOf<MapLibreMap?>(null) }
    val visualizationMode = remember { mutableStateOf(RouteVisualizationMode.NORMAL) }
    val showVisMenu = remember { mutableStateOf(false) }
    val showStyleDialog = remember { mutableStateOf(false) }
    val styleName = remember { mutableStateOf("moto") }
    val showColorMenu = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // A recorded track carries no surface segments, so the segment-based mode is not offered.
    val parsedSegments = emptyList<RouteSegment>()

    // Re-runs if trackId changes, and getTrack's result replaces the current track, so the title
    // and stats follow it.
    LaunchedEffect(trackId) { currentTrack.value = repository.getTrack(trackId) }
    LaunchedEffect(trackId, block = TrackPointsLoader(repository, trackId, tracksPoints))
    // This is null until the points are loaded; meanwhile the route gets null and the point count
    // shows 0.
    val points = tracksPoints[trackId]
    // Keyed on both the points and the map instance, so it runs again when the later of the two
    // arrives.
    LaunchedEffect(points, mapLibreMap.value) { animateCameraToTrack(points, mapLibreMap) }

    // Bundles the states and callbacks that the colour menu, GPX share and delete dialog need. It
    // is rebuilt on each recomposition and used below in the top bar actions.
    val topBarActions = TrackDetailTopBarActions(
        showColorMenu, currentTrack, trackColorPalette, scope, repository, tracksPoints, trackId, context,
        badgeRepository, showDeleteDialog, onBack,
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(currentTrack.value?.name ?: "", maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.common_back))
                    }
                },
                actions = {
                    Box {
                        // The icon reflects the current visualization mode; the button only opens
                        // the menu.
                        IconButton(onClick = OpenVisMenu(showVisMenu)) { visualizationModeIcon(visualizationMode) }
                        DropdownMenu(
                            expanded = showVisMenu.value,
                            onDismissRequest = HideVisMenu(showVisMenu),
                            content = TrackDetailMenuContent(parsedSegments, visualizationMode, showVisMenu),
                        )
                    }
                    IconButton(onClick = OpenStyleDialog(showStyleDialog)) {
                        Icon(Icons.Default.Layers, contentDescription = stringResource(R.string.map_layers_title))
                    }
                    with(topBarActions) { TopBarActions() }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) gives the map all the height left after the stats column.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // routeColor drops the alpha byte and prints the rest as six hex digits. For
                // example, 0xFF3366CC gives #3366CC, and a missing track gives #000000.
                OfflineMapView(
                    pmtilesPath = mapPath,
                    styleName = styleName.value,
                    route = points?.map { LatLng(it.latitude, it.longitude) },
                    routeColor = "#%06X".format((currentTrack.value?.color ?: 0) and 0xFFFFFF),
                    visualizationMode = visualizationMode.value,
                    segments = parsedSegments,
                    onMapReady = SetMapInstance(mapLibreMap),
                )
            }
            // The stats block appears only once the track has loaded; if getTrack yields null, it
            // never appears.
            currentTrack.value?.let { track ->
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // Locale.US keeps a dot as the decimal mark. Distance is shown in km, so 12345
                    // m gives 12.35 km.
                    TrackStat(stringResource(R.string.stats_labels_distance), String.format(Locale.US, "%.2f km", track.totalDistanceMeters / 1000))
                    TrackStat(stringResource(R.string.stats_labels_duration), formatDuration(track.durationSeconds))
                    // Speeds are multiplied by 3.6 to go from m/s to km/h, so 5.0 gives 18.0 km/h.
                    TrackStat(stringResource(R.string.stats_labels_avgspeed), String.format(Locale.US, "%.1f km/h", track.avgSpeed * 3.6))
                    TrackStat(stringResource(R.string.stats_labels_maxspeed), String.format(Locale.US, "%.1f km/h", track.maxSpeed * 3.6))
                    // Counts the loaded points, and shows 0 before they arrive.
                    TrackStat(stringResource(R.string.stats_details_points), (points?.size ?: 0).toString())
                    TrackStat(stringResource(R.string.stats_details_syncstatus), track.syncStatus)
                }
            }
        }
    }

    if (showStyleDialog.value) {
        AlertDialog(
            onDismissRequest = TrackDetailStyleDismissAction(showStyleDialog),
            title = { Text(stringResource(R.string.map_layers_title)) },
            text = {
                Column {
                    // Built once per dialog composition and shared by all rows; a row tap passes
                    // the style id.
                    val onSelect = TrackDetailStyleSelectAction(styleName, showStyleDialog)
                    // The current style is shown in bold by matching its id against styleName.
                    availableStyles.forEach { style ->
                        Text(
                            style.name,
                            modifier = Modifier.fillMaxWidth().clickable { onSelect(style.id) }.padding(8.dp),
                            fontWeight = if (style.id == styleName.value) FontWeight.Bold else FontWeight.Normal,
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = TrackDetailStyleDismissAction(showStyleDialog)) { Text(stringResource(R.string.common_close)) } },
        )
    }
}

@Composable
private fun TrackStat(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        // The label takes the spare width, so every value lines up at the right edge.
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontWeight = FontWeight.Bold)
    }
}
