/*
 * Draws a one-row navigation heads-up bar for a single maneuver. It shows a turn icon, an optional
 * roundabout exit badge, the one-line instruction, the distance in metres and a stop button. The
 * caller supplies the maneuver, an optional live distance and the stop callback. The bar keeps no
 * state of its own and only reports the stop tap back through that callback.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnovan.app.core.data.network.api.valhalla.Maneuver
import com.velnovan.app.core.util.ManeuverUtils

/**
 * maneuverDistance may be null; the distance text then falls back to a value derived from
 * maneuver.length.
 */
@Composable
fun HudManeuverBar(
        maneuver: Maneuver,
        maneuverDistance: Double?,
        onStopNavigation: () -> Unit,
) {
  // IntrinsicSize.Min sizes the row to its tallest child, which gives the divider's fillMaxHeight
  // a bounded height to fill.
  Row(
          modifier = Modifier.padding(12.dp).height(IntrinsicSize.Min),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically
  ) {
    Icon(
            imageVector = ManeuverUtils.getIconForManeuver(maneuver.type),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
    )
    // Both checks must pass, so a roundabout type without an exit count shows no badge. The offset
    // draws the 14dp badge 16dp right and 4dp up from its top-aligned slot without changing the
    // space it takes, so it can overlap the spacer beside it.
    if (ManeuverUtils.isRoundabout(maneuver.type) && maneuver.roundaboutExitCount != null) {
      // Small badge with the roundabout exit number
      Box(
              modifier =
                      Modifier.align(Alignment.Top)
                              .offset(16.dp, (-4).dp)
                              .background(MaterialTheme.colorScheme.secondary, CircleShape)
                              .size(14.dp),
              contentAlignment = Alignment.Center,
      ) {
        Text(
                maneuver.roundaboutExitCount.toString(),
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 9.sp,
                style = MaterialTheme.typography.labelSmall,
        )
      }
    }
    Spacer(Modifier.width(8.dp))
    // weight(1f) gives the instruction all the width left after the fixed-size items, which keeps
    // the distance and the stop button at the row's end.
    Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
      // Long instructions are cut to one line so the row does not grow taller.
      Text(
              text = maneuver.instruction,
              color = MaterialTheme.colorScheme.onSurface,
              maxLines = 1,
              style = MaterialTheme.typography.labelLarge
      )
    }

    // Distance to the maneuver, falling back to the maneuver length (km) in metres
    Text(
            text = "${(maneuverDistance ?: (maneuver.length * 1000)).toInt()} m",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.titleLarge
    )
    // The distance text above truncates rather than rounds. For example, a null distance with
    // length 0.3567 gives about 356.7, which is shown as 356 m.
    Spacer(Modifier.width(8.dp))
    // A 1dp divider at 30% onSurface alpha separates the maneuver details from the stop control.
    Box(
            modifier =
                    Modifier.width(1.dp)
                            .fillMaxHeight()
                            .background(
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                            )
    )
    Spacer(Modifier.width(8.dp))
    // Tapping only invokes onStopNavigation. The background is applied before the border, so the
    // red outline is drawn over the faint red fill.
    IconButton(
            onClick = onStopNavigation,
            modifier =
                    Modifier.size(40.dp)
                            .background(Color.Red.copy(alpha = 0.1f), CircleShape)
                            .border(1.dp, Color.Red, CircleShape),
            content = {
              Icon(
                      imageVector = Icons.Default.Stop,
                      contentDescription = "Stop",
                      modifier = Modifier.size(20.dp),
                      tint = Color.Red
              )
            },
    )
  }
}
