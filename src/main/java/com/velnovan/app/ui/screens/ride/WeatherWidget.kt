/*
 * Renders a compact weather chip from a WeatherUiState and draws nothing when the state is null.
 * The rain probability sets the styling. Above 60, the chip switches to a red background with
 * white content. Above 30, a percentage label is appended after the temperature.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.ui.screens.weather.WeatherIcons
import com.velnovan.app.ui.screens.weather.WeatherUiState
import com.velnovan.app.ui.theme.DarkTealSoft
import com.velnovan.app.ui.theme.Sand

@Composable
fun WeatherWidget(
    state: WeatherUiState?,
    modifier: Modifier = Modifier,
) {
    // Returning early emits no composable, so the caller's modifier is never applied and the
    // widget takes no space.
    if (state == null) return

    val icon = WeatherIcons.getWeatherIcon(state.weatherCode)
    // The comparison is strict, so exactly 60 keeps the normal styling and 61 triggers the alert.
    val isAlert = state.rainProbability > 60

    Row(
        modifier = modifier
            .background(
                if (isAlert) Color.Red.copy(alpha = 0.8f) else DarkTealSoft.copy(alpha = 0.8f),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isAlert) Color.White else Sand
        )
        // toInt truncates toward zero, so 18.9 shows as 18° and -0.5 shows as 0°.
        Text(
            text = "${state.temperature.toInt()}°",
            color = if (isAlert) Color.White else Sand,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // From 31 to 60 the percentage is cyan on the teal chip. Above 60 it is white on red.
        if (state.rainProbability > 30) {
            Text(
                text = "${state.rainProbability}%",
                color = if (isAlert) Color.White else Color.Cyan,
                fontSize = 12.sp
            )
        }
    }
}
