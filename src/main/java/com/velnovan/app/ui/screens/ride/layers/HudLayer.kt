/*
 * Stacks the ride overlay in a column under the status bar. First comes a rounded top bar, then
 * the maneuver bar, the off-route warning and the speed-camera notice, each drawn only when its
 * state calls for it. Every tap is forwarded to a callback and nothing is remembered here. What
 * shows follows the telemetry, navigation, camera and weather values passed in on each
 * recomposition.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.ui.screens.ride.WeatherWidget
import com.velnovan.app.ui.screens.ride.compassDirection
import com.velnovan.app.ui.screens.weather.WeatherUiState

/**
 * Top of the ride screen: back, REC state, squad, heading, weather and the search, zen and lock
 * buttons; under it the next maneuver while navigating and the speed camera ahead.
 */
@Composable
fun HudLayer(
    telemetry: HudTelemetryState,
    navigation: HudNavigationState,
    cameraAlert: HudCameraAlertState?,
    weather: WeatherUiState?,
    squadCode: String?,
    squadMemberCount: Int,
    onBack: () -> Unit,
    onSearchClick: () -> Unit,
    onWeatherClick: () -> Unit,
    onZenClick: () -> Unit,
    onLockClick: () -> Unit,
    onStopNavigation: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // statusBarsPadding is applied before the 8 dp padding, so the gap is added below the status
    // bar inset.
    Column(modifier = modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.8f), RoundedCornerShape(20.dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onSurface)
            }
            // The paused label needs both flags, so a paused flag without recording shows nothing.
            RecLabel(isRecording = telemetry.isRecording)
            if (telemetry.isRecording && telemetry.isPaused) {
                Text(stringResource(R.string.tracking_pausedshort), color = MaterialTheme.colorScheme.secondary, fontWeight = FontWeight.Bold)
            }
            // The squad badge appears only when there is a code; a member count alone shows
            // nothing.
            if (squadCode != null) {
                Surface(color = MaterialTheme.colorScheme.secondary, shape = RoundedCornerShape(12.dp)) {
                    SquadBadge(squadCode = squadCode, squadMemberCount = squadMemberCount)
                }
            }
            // A frozen compass is shown dimmed, so the rider knows the arrow is not live.
            Text(
                text = "${telemetry.heading.toInt()}° ${compassDirection(telemetry.heading)}",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (telemetry.headingFrozen) 0.4f else 1f),
                modifier = Modifier.padding(horizontal = 6.dp),
            )
            // The weighted spacer pushes the weather widget and the three buttons to the right end
            // of the bar.
            Spacer(Modifier.weight(1f))
            // The weather state may be null and is passed as it is. Taps on the widget go through
            // HudLayerWeatherClick, built around onWeatherClick.
            WeatherWidget(state = weather, modifier = Modifier.clickable(onClick = HudLayerWeatherClick(onWeatherClick)))
            IconButton(onClick = onSearchClick) {
                Icon(Icons.Default.Search, contentDescription = "Buscar", tint = MaterialTheme.colorScheme.onSurface)
            }
            IconButton(onClick = onZenClick) {
                Icon(Icons.Default.SelfImprovement, contentDescription = "Modo zen", tint = MaterialTheme.colorScheme.onSurface)
            }
            IconButton(onClick = onLockClick) {
                Icon(Icons.Default.Lock, contentDescription = "Bloquear pantalla", tint = MaterialTheme.colorScheme.onSurface)
            }
        }

        val maneuver = navigation.nextManeuver
        // Reading nextManeuver into a local lets the null check smart-cast. The bar needs
        // navigation to be on and a maneuver to be present.
        if (navigation.isNavigating && maneuver != null) {
            Surface(color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f), shape = RoundedCornerShape(16.dp)) {
                HudManeuverBar(maneuver = maneuver, maneuverDistance = navigation.maneuverDistance, onStopNavigation = onStopNavigation)
            }
        }
        // The warning checks only isOffRoute, not isNavigating, so it shows whenever that flag is
        // set.
        if (navigation.isOffRoute) {
            Text("FUERA DE RUTA", color = Color.Red, fontWeight = FontWeight.Black, modifier = Modifier.padding(horizontal = 12.dp))
        }

        if (cameraAlert != null) {
            // Any type not listed, including an unknown one, falls back to the generic label, so
            // the notice still appears.
            val type = when (cameraAlert.cameraType) {
                "FIXED" -> "fijo"
                "MOBILE" -> "móvil"
                "SECTION" -> "de tramo"
                "TRAFFIC_LIGHT" -> "de semáforo"
                else -> "de velocidad"
            }
            Surface(color = Color.Red.copy(alpha = 0.85f), shape = RoundedCornerShape(12.dp)) {
                // listOfNotNull drops a missing limit or road. A fixed camera with limit 80 at 350
                // m and no road name reads "Radar fijo · 80 km/h · 350 m".
                Text(
                    text = listOfNotNull(
                        "Radar $type",
                        cameraAlert.speedLimit?.let { "$it km/h" },
                        "${cameraAlert.distanceMeters} m",
                        cameraAlert.road,
                    ).joinToString(" · "),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                )
            }
        }
    }
}
