/*
 * Draws a vertical, semi-transparent, rounded dock of icon buttons for a map ride screen: follow
 * or recenter, copilot mute, camera mode, map layers, zoom in and out, and an optional tools
 * button. It keeps no state of its own. Each icon, tint and fill comes from the parameters on
 * every recomposition, and each tap goes straight to the matching lambda. The caller therefore
 * owns the follow, mute and camera state and must pass new values back before the icons change.
 * Landscape mode shrinks every size and gap so the column fits a shorter screen.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The optional tools callback also works as the visibility switch for the tools section. The flags
 * only pick icons and colours; the dock never changes them itself.
 */
@Composable
fun DrivingDock(
    isFollowMode: Boolean,
    cameraMode: String,
    onRecenterClick: () -> Unit,
    onCameraModeClick: () -> Unit,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
    onLayersClick: () -> Unit,
    isCopilotMuted: Boolean,
    onMuteClick: () -> Unit,
    onToolsClick: (() -> Unit)? = null,
    isLandscape: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Worked size without tools: seven children (six buttons and a divider) leave six gaps.
    // Portrait gives 6×44 + 6×8 + 2×6 = 324dp, plus the divider's thickness. Landscape gives 6×36
    // + 6×4 + 2×4 = 248dp.
    val buttonSize = if (isLandscape) 36.dp else 44.dp
    val iconSize = if (isLandscape) 20.dp else 24.dp
    val buttonSpacing = if (isLandscape) 4.dp else 8.dp
    val edgePadding = if (isLandscape) 6.dp else 12.dp
    val columnPadding = if (isLandscape) 4.dp else 6.dp
    // Modifier order matters here. The end padding comes before the background, so the gap to the
    // screen edge stays unpainted. The padding after the background insets the buttons inside the
    // tinted shape. The caller's modifier comes first, so it applies outside both.
    Column(
        modifier = modifier
            .padding(end = edgePadding)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.8f), RoundedCornerShape(20.dp))
            .padding(columnPadding),
        verticalArrangement = Arrangement.spacedBy(buttonSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Recenter / Follow
        IconButton(
            onClick = onRecenterClick,
            modifier = Modifier
                .size(buttonSize)
                .background(
                    if (isFollowMode) MaterialTheme.colorScheme.secondary else Color.Transparent,
                    CircleShape
                )
        ) {
            // In follow mode the circle fills with the secondary colour and the icon switches to
            // the surface colour to stand out against it. The content description stays the same
            // in both states.
            Icon(
                if (isFollowMode) Icons.Filled.Explore else Icons.Filled.MyLocation,
                contentDescription = "Follow Mode",
                modifier = Modifier.size(iconSize),
                tint = if (isFollowMode) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface
            )
        }

        // Mute Button
        IconButton(onClick = onMuteClick, modifier = Modifier.size(buttonSize)) {
            // The red tint marks the muted state in any theme; unmuted uses the normal onSurface
            // tint.
            Icon(
                imageVector = if (isCopilotMuted) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp,
                contentDescription = "Mute Copilot",
                modifier = Modifier.size(iconSize),
                tint = if (isCopilotMuted) Color.Red else MaterialTheme.colorScheme.onSurface
            )
        }
        
        // Camera mode
        IconButton(
            onClick = onCameraModeClick,
            modifier = Modifier.size(buttonSize)
        ) {
            // Only the exact string "CHASE" shows the landscape icon. Any other value, including a
            // different letter case, falls back to the map icon.
            Icon(
                if (cameraMode == "CHASE") Icons.Filled.Landscape else Icons.Filled.Map,
                contentDescription = "Camera Mode",
                modifier = Modifier.size(iconSize),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        // Map Layers
        IconButton(
            onClick = onLayersClick,
            modifier = Modifier.size(buttonSize)
        ) {
            Icon(
                Icons.Filled.Layers,
                contentDescription = "Map Layers",
                modifier = Modifier.size(iconSize),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        // The divider is a fixed 24dp wide in both orientations. It separates the view toggles
        // from the zoom pair.
        HorizontalDivider(modifier = Modifier.width(24.dp), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))

        // Zoom Controls
        IconButton(onClick = onZoomIn, modifier = Modifier.size(buttonSize)) {
            Icon(
                Icons.Filled.Add,
                contentDescription = "Zoom In",
                modifier = Modifier.size(iconSize),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        
        IconButton(onClick = onZoomOut, modifier = Modifier.size(buttonSize)) {
            Icon(
                Icons.Filled.Remove,
                contentDescription = "Zoom Out",
                modifier = Modifier.size(iconSize),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        
        // Tools — only visible when callback provided
        if (onToolsClick != null) {
            // The divider is added together with the tools button. Without a callback, the dock
            // therefore ends on zoom out with no trailing divider.
            HorizontalDivider(modifier = Modifier.width(24.dp), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))

            // Inside the null check, the compiler treats the nullable lambda as non-null, so it
            // can be passed directly as the click handler.
            IconButton(
                onClick = onToolsClick,
                modifier = Modifier.size(buttonSize)
            ) {
                Icon(
                    Icons.Filled.Build,
                    contentDescription = "Tools",
                    modifier = Modifier.size(iconSize),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
