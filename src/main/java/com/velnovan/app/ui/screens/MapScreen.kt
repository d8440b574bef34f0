/*
 * Draws the explorer map and its controls from MapViewModel's single state flow, plus the shared
 * active event. Input flows back as direct view-model calls: the switches, the long press,
 * clearing the route or the error, and the route request from the dialog. The map style is kept in
 * the screen, not in the view model, and survives recreation through rememberSaveable. A long
 * press stores a point in the state; the dialog reads that point and the rider's fix to ask for a
 * route.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.core.domain.ActiveEventManager
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.ui.components.MapMarker
import com.velnovan.app.ui.components.OfflineMapView
import org.maplibre.android.geometry.LatLng
import org.osmdroid.util.GeoPoint

/**
 * The explorer map: the rider and the friends who share their position, the 'Compartir' (live tracking) and
 * 'Rastro' (beacon) switches, the style choice, a long press to route there, and the active event's navigator.
 */
@Composable
fun MapScreen(onOpenEventNavigation: (String) -> Unit, viewModel: MapViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    // ActiveEventManager is read as a shared object, not through the view model. When it holds no
    // event, the navigator button is absent.
    val activeEvent by ActiveEventManager.currentEvent.collectAsState()
    // The map file path is worked out once, on first composition, and reused on every redraw.
    val mapPath = remember { MapDownloadManager(context).getLocalMapFile().absolutePath }
    // Starts at the "moto" id and changes only from the style menu below. The id is handed to the
    // map as its style name.
    var styleId by rememberSaveable { mutableStateOf("moto") }
    var showStyles by remember { mutableStateOf(false) }
    val here = state.location?.let { LatLng(it.latitude, it.longitude) }

    Box(modifier = Modifier.fillMaxSize()) {
        // Route coordinates are pairs read with index 1 as latitude and index 0 as longitude.
        // Friend markers take ids of the form friend_<user_id>.
        OfflineMapView(
            pmtilesPath = mapPath,
            styleName = styleId,
            userLocation = here,
            userHeading = state.heading,
            route = state.route?.geometry?.coordinates?.map { LatLng(it[1], it[0]) },
            markers = state.friends.map { MapMarker("friend_${it.user_id}", LatLng(it.lat, it.lon), it.username, it.avatar_url, it.heading) },
            onMapLongClick = { viewModel.showNavigationDialog(GeoPoint(it.latitude, it.longitude)) },
        )
        Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            Card {
                Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Compartir")
                    // Both switches only report the new value to the view model. The shown
                    // position comes back from the state, so a switch moves once the view model
                    // writes it.
                    Switch(checked = state.liveTrackingEnabled, onCheckedChange = viewModel::setLiveTrackingEnabled, modifier = Modifier.padding(8.dp))
                    Text("Rastro")
                    Switch(checked = state.beaconEnabled, onCheckedChange = viewModel::setBeaconEnabled, modifier = Modifier.padding(8.dp))
                    Box {
                        IconButton(onClick = { showStyles = true }) {
                            Icon(Icons.Default.Layers, contentDescription = stringResource(R.string.map_layers_title))
                        }
                        // Each item sets the local style id and closes the menu. The menu has no
                        // items until the view model fills availableStyles.
                        DropdownMenu(expanded = showStyles, onDismissRequest = { showStyles = false }) {
                            state.availableStyles.forEach { style ->
                                DropdownMenuItem(
                                    text = { Text(style.name) },
                                    leadingIcon = { Icon(style.icon, contentDescription = null) },
                                    onClick = { styleId = style.id; showStyles = false },
                                )
                            }
                        }
                    }
                }
            }
            if (state.isRouteLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            // An error card appears under the controls for as long as errorMessage is set. Its
            // close button asks the view model to clear it.
            state.errorMessage?.let { message ->
                Card(modifier = Modifier.padding(top = 8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f).padding(12.dp))
                        IconButton(onClick = viewModel::clearError) { Icon(Icons.Default.Close, contentDescription = "Cerrar") }
                    }
                }
            }
        }
        Column(modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp), horizontalAlignment = Alignment.End) {
            // The clear-route button exists only while a route is in the state.
            if (state.route != null) TextButton(onClick = viewModel::clearRoute) { Text("Borrar ruta") }
            // Only the active event's id, not the whole event, goes to the navigation callback.
            activeEvent?.let { event ->
                ExtendedFloatingActionButton(onClick = { onOpenEventNavigation(event.id) }) { Text("Navegar a ${event.title}") }
            }
        }
    }

    // The dialog stays until the route is calculated (the view model then clears the point) or the rider cancels it.
    var dismissedPoint by remember { mutableStateOf<GeoPoint?>(null) }
    // The dialog shows for the state's point unless it equals the last point the rider dismissed.
    // Dismissing only stores the point locally; the dialog's dismiss and cancel never change the
    // state.
    state.navigationPoint?.takeIf { it != dismissedPoint }?.let { point ->
        val origin = state.location?.let { GeoPoint(it.latitude, it.longitude) }
        // Without a fix, the dialog shows a waiting text and the calculate button is disabled,
        // which is why origin can be forced non-null in its handler. With a fix, it shows the
        // point to five decimals.
        AlertDialog(
            onDismissRequest = { dismissedPoint = point },
            title = { Text("¿Ir hasta aquí?") },
            text = { Text(if (origin == null) "Esperando señal GPS…" else "%.5f, %.5f".format(point.latitude, point.longitude)) },
            confirmButton = {
                TextButton(onClick = { viewModel.calculateRoute(point, origin!!) }, enabled = origin != null) { Text("Calcular ruta") }
            },
            dismissButton = { TextButton(onClick = { dismissedPoint = point }) { Text("Cancelar") } },
        )
    }
}
