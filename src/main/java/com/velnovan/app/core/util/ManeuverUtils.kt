package com.velnovan.app.core.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsBoat
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.ForkLeft
import androidx.compose.material.icons.filled.ForkRight
import androidx.compose.material.icons.filled.Merge
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.RampLeft
import androidx.compose.material.icons.filled.RampRight
import androidx.compose.material.icons.filled.RoundaboutRight
import androidx.compose.material.icons.filled.Straight
import androidx.compose.material.icons.filled.TurnLeft
import androidx.compose.material.icons.filled.TurnRight
import androidx.compose.material.icons.filled.TurnSharpLeft
import androidx.compose.material.icons.filled.TurnSharpRight
import androidx.compose.material.icons.filled.TurnSlightLeft
import androidx.compose.material.icons.filled.TurnSlightRight
import androidx.compose.material.icons.filled.UTurnLeft
import androidx.compose.material.icons.filled.UTurnRight
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Valhalla maneuver types (0 none, 1-3 start, 4-6 destination, 8 continue, 9-16 turns, 17-19
 * ramps, 20-21 exits, 22-24 stay, 25 merge, 26-27 roundabout, 28-29 ferry, 37-38 merge sides).
 */
object ManeuverUtils {

    fun getIconForManeuver(type: Int): ImageVector = when (type) {
        1, 2, 3 -> Icons.Filled.Navigation
        4, 5, 6 -> Icons.Filled.Flag
        9 -> Icons.Filled.TurnSlightRight
        10 -> Icons.Filled.TurnRight
        11 -> Icons.Filled.TurnSharpRight
        12 -> Icons.Filled.UTurnRight
        13 -> Icons.Filled.UTurnLeft
        14 -> Icons.Filled.TurnSharpLeft
        15 -> Icons.Filled.TurnLeft
        16 -> Icons.Filled.TurnSlightLeft
        18, 20 -> Icons.Filled.RampRight
        19, 21 -> Icons.Filled.RampLeft
        23 -> Icons.Filled.ForkRight
        24 -> Icons.Filled.ForkLeft
        25, 37, 38 -> Icons.Filled.Merge
        26, 27 -> Icons.Filled.RoundaboutRight
        28, 29 -> Icons.Filled.DirectionsBoat
        // 0 none, 7 becomes, 8 continue, 17 ramp straight, 22 stay straight and the rest.
        else -> Icons.Filled.Straight
    }

    /** Entering (26) or leaving (27) a roundabout. */
    fun isRoundabout(type: Int): Boolean = type == 26 || type == 27
}
