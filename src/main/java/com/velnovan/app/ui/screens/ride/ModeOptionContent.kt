/*
 * Draws one mode option as a circular icon, with its label and a short description below it. The
 * selected flag changes the circle fill, the icon tint, and the label's color and weight, while
 * the description always stays gray. The state and the option are stored as fields, so an instance
 * can be passed anywhere a composable lambda is expected.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.ui.theme.Copper
import com.velnovan.app.ui.theme.Sand

internal class ModeOptionContent(private val isSelected: Boolean, private val mode: ModeOptions) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Unselected options get a 20% black disc instead of the accent fill, so a circle
            // still shows behind the gray icon.
            Box(modifier = Modifier.size(44.dp).background(if (isSelected) Copper else Color.Black.copy(alpha = 0.2f), CircleShape), contentAlignment = Alignment.Center) {
                Icon(mode.icon, null, modifier = Modifier.size(24.dp), tint = if (isSelected) Color.Black else Color.Gray)
            }
            Spacer(Modifier.height(8.dp))
            // Both texts are limited to one line, so a long label or description cannot make the
            // option taller.
            Text(mode.label, color = if (isSelected) Sand else Color.Gray, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold, maxLines = 1, style = MaterialTheme.typography.labelMedium)
            Text(mode.desc, color = Color.Gray.copy(alpha = 0.8f), fontSize = 10.sp, maxLines = 1, style = MaterialTheme.typography.labelSmall)
        }
    }
}
