/*
 * Picks a Material filled icon for an integer weather code. The groups 45/48, the snow codes and
 * 85/86 return the same cloud icon as the fallback, so only code 0, the rain and shower codes and
 * 95/96/99 get their own icons.
 */
package com.velnovan.app.ui.screens.weather

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Thunderstorm
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny

object WeatherIcons {
    fun getWeatherIcon(code: Int): androidx.compose.ui.graphics.vector.ImageVector {
        return when (code) {
            0 -> Icons.Default.WbSunny
            1, 2, 3 -> Icons.Default.Cloud
            45, 48 -> Icons.Default.Cloud // Fog
            51, 53, 55, 61, 63, 65 -> Icons.Default.WaterDrop // Rain/Drizzle
            71, 73, 75, 77 -> Icons.Default.Cloud // Snow
            80, 81, 82 -> Icons.Default.WaterDrop // Showers
            85, 86 -> Icons.Default.Cloud // Snow showers
            95, 96, 99 -> Icons.Default.Thunderstorm
            else -> Icons.Default.Cloud
        }
    }
}
