/*
 * Renders a ride's live control bar, with a pause toggle at one side, a stop button at the other,
 * and the current speed, distance and duration between them. The caller owns all state. This
 * composable only formats the values it is given and reports taps through onPauseToggle,
 * onStopClick and onAdjustDistance, so the display changes only when the caller recomposes it with
 * new values. The isLandscape flag picks a compact set of paddings, button, icon and font sizes
 * throughout, including inside the private TelemetryItem that lays out the distance and duration
 * columns.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.core.util.formatDuration
import java.util.Locale

/**
 * Holds no state, so speedKmh, distanceMeters and durationSeconds are shown as given on each
 * recomposition. The caller's modifier is applied only to the outer Surface, and fillMaxWidth is
 * added after it.
 */
@Composable
fun RallyDashboard(
    speedKmh: Float,
    distanceMeters: Double,
    durationSeconds: Long,
    isPaused: Boolean,
    onPauseToggle: () -> Unit,
    onStopClick: () -> Unit,
    isLandscape: Boolean = false,
    onAdjustDistance: (Float) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Each size below has a compact landscape value and a larger portrait value. For example, the
    // speed reading drops from 72.sp to 32.sp when isLandscape is true.
    val horizontalPadding = if (isLandscape) 12.dp else 24.dp
    val verticalPadding = if (isLandscape) 8.dp else 16.dp
    val buttonSize = if (isLandscape) 40.dp else 56.dp
    val iconSize = if (isLandscape) 20.dp else 28.dp
    val speedFontSize = if (isLandscape) 32.sp else 72.sp
    // The line height equals the font size, which keeps the large number's line box tight so the
    // KM/H label in the same bottom-aligned row sits close to its foot.
    val speedLineHeight = if (isLandscape) 32.sp else 72.sp
    val unitFontSize = if (isLandscape) 10.sp else 14.sp
    val telemetrySpacing = if (isLandscape) 16.dp else 40.dp

    // A nearly opaque background with only the top corners rounded, so the bottom edge of the
    // panel stays square.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background.copy(alpha = 0.98f),
        shape = RoundedCornerShape(topStart = if (isLandscape) 12.dp else 24.dp, topEnd = if (isLandscape) 12.dp else 24.dp),
        tonalElevation = 12.dp
    ) {
        // SpaceBetween pushes the pause button to the start and the stop button to the end,
        // leaving the metrics column in the space between them.
        Row(
            modifier = Modifier
                .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pause Button
            Surface(
                onClick = onPauseToggle,
                modifier = Modifier.size(buttonSize),
                shape = RoundedCornerShape(if (isLandscape) 10.dp else 14.dp),
                color = if (isPaused) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                border = BorderStroke(1.dp, if (isPaused) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f))
            ) {
                // The icon receives isPaused as well, so the button's fill and border colours and
                // its glyph all follow the same flag.
                PauseToggleIcon(isPaused = isPaused, size = iconSize)
            }

            // Centered Metrics
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // %.0f rounds to a whole number, so 23.6 km/h shows as 24, and the default
                    // locale decides the digit formatting. Landscape drops the negative letter
                    // spacing that tightens the digits in portrait.
                    Text(
                        text = String.format(Locale.getDefault(), "%.0f", speedKmh),
                        color = MaterialTheme.colorScheme.secondary,
                        fontSize = speedFontSize,
                        fontWeight = FontWeight.Black,
                        letterSpacing = if (isLandscape) 0.sp else (-2).sp,
                        lineHeight = speedLineHeight
                    )
                    Text(
                        text = "KM/H",
                        color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.5f),
                        fontSize = unitFontSize,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 4.dp, bottom = if (isLandscape) 6.dp else 12.dp)
                    )
                }

                // Holds the distance group and the duration item, spaced 40.dp apart in portrait
                // and 16.dp in landscape.
                Row(
                    modifier = Modifier.padding(top = if (isLandscape) 2.dp else 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(telemetrySpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The minus and plus buttons around the distance reading only call
                    // onAdjustDistance with -1f or 1f. The shown distance changes only when the
                    // caller passes a new distanceMeters.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Decrement
                        IconButton(
                            onClick = { onAdjustDistance(-1f) },
                            modifier = Modifier.size(if (isLandscape) 24.dp else 32.dp)
                        ) {
                            MinusIcon(
                                modifier = Modifier.size(if (isLandscape) 10.dp else 12.dp)
                            )
                        }
                        
                        // Meters are converted to kilometers with two decimals, so 1500.0 m
                        // becomes 1.50. The default locale may use a comma as the decimal
                        // separator.
                        TelemetryItem("DISTANCE", String.format(Locale.getDefault(), "%.2f", distanceMeters / 1000.0), "KM", isLandscape = isLandscape)
                        
                        // Increment
                        IconButton(
                            onClick = { onAdjustDistance(1f) },
                            modifier = Modifier.size(if (isLandscape) 24.dp else 32.dp)
                        ) {
                            PlusIcon(
                                modifier = Modifier.size(if (isLandscape) 10.dp else 12.dp)
                            )
                        }
                    }
                    // An empty unit makes TelemetryItem skip its unit text, so the duration shows
                    // only the string returned by formatDuration.
                    TelemetryItem("DURATION", formatDuration(durationSeconds), "", isLandscape = isLandscape)
                }
            }

            // Stop Button
            Surface(
                onClick = onStopClick,
                modifier = Modifier.size(buttonSize),
                shape = RoundedCornerShape(if (isLandscape) 10.dp else 14.dp),
                color = Color.Red.copy(alpha = 0.1f),
                border = BorderStroke(1.dp, Color.Red.copy(alpha = 0.4f))
            ) {
                // The stop button uses a fixed translucent red rather than a theme colour, so it
                // looks the same under every colour scheme.
                StopIcon(size = iconSize)
            }
        }
    }
}

/**
 * Draws a small faded label above a heavy value with an optional unit suffix. All three text sizes
 * shrink in landscape, matching the dashboard's compact mode.
 */
@Composable
private fun TelemetryItem(label: String, value: String, unit: String, isLandscape: Boolean = false) {
    val labelSize = if (isLandscape) 7.sp else 9.sp
    val valueSize = if (isLandscape) 14.sp else 20.sp
    val unitSize = if (isLandscape) 8.sp else 10.sp

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            fontSize = labelSize,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = valueSize,
                fontWeight = FontWeight.Black
            )
            // The unit gets a leading space and is padded 3.dp up from the bottom-aligned row's
            // edge. An empty unit is skipped entirely, so no stray space or padding appears.
            if (unit.isNotEmpty()) {
                Text(
                    text = " $unit",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
                    fontSize = unitSize,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 3.dp)
                )
            }
        }
    }
}
