/*
 * A dialog that observes the view model's weather state and asks it to fetch for the current
 * location when the dialog opens and each time Refresh is pressed. While the state is null it
 * shows only a spinner. Otherwise it shows the current conditions, red alert lines, a scrolling
 * row of hourly entries and the provider line.
 */
package com.velnovan.app.ui.screens.weather

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R

/**
 * Weather at the rider's position now and for the next hours; it fetches on opening and on refresh.
 */
@Composable
fun WeatherDialog(
    onDismiss: () -> Unit,
    viewModel: WeatherViewModel = hiltViewModel(),
) {
    val state by viewModel.weatherState.collectAsState()
    // Keyed on Unit, so it fetches once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchCurrentLocationWeather() }

    // The dismiss slot holds Refresh, which only fetches again and leaves the dialog open. Close
    // and taps outside the dialog both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.weather_close)) } },
        dismissButton = {
            TextButton(onClick = { viewModel.fetchCurrentLocationWeather() }) { Text(stringResource(R.string.weather_refresh)) }
        },
        title = { Text(stringResource(R.string.weather_title), fontWeight = FontWeight.Bold) },
        text = {
            val wx = state
            if (wx == null) {
                // Shown for as long as the weather state is null.
                CircularProgressIndicator()
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Icon(WeatherIcons.getWeatherIcon(wx.weatherCode), contentDescription = null, modifier = Modifier.size(32.dp))
                        Text("${wx.temperature}°C", fontSize = 28.sp, fontWeight = FontWeight.Black)
                    }
                    // The direction is printed in degrees as received, not turned into a compass
                    // point.
                    Text("${stringResource(R.string.weather_wind)}: ${wx.windSpeed} km/h · ${wx.windDirection}°")
                    Text("${stringResource(R.string.weather_humidity)}: ${wx.humidity}%")
                    // Same thresholds as the widget: rain above 60% is an alert; wind above 50 km/h too.
                    if (wx.rainProbability > 60) {
                        // The test is strictly above 60: a 60% chance shows no alert, and 61%
                        // does.
                        Text("${stringResource(R.string.weather_alert_title)}: ${stringResource(R.string.weather_alert_rain_high)} (${wx.rainProbability}%)", color = Color.Red)
                    }
                    // The same strict test applies here: exactly 50 km/h gives no wind alert.
                    if (wx.windSpeed > 50) {
                        Text("${stringResource(R.string.weather_alert_title)}: ${stringResource(R.string.weather_alert_wind_strong)}", color = Color.Red)
                    }
                    Text(stringResource(R.string.weather_next_24h), fontWeight = FontWeight.Bold)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // hourlyTimes sets the number of columns. The other hourly lists are read
                        // with getOrNull, so a shorter list leaves the remaining columns without
                        // an icon, temperature or rain figure.
                        items(wx.hourlyTimes.size) { i ->
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // Times come as ISO "yyyy-MM-ddTHH:mm"; the hour is what follows the T.
                                Text(wx.hourlyTimes[i].substringAfter('T'), fontSize = 11.sp)
                                wx.hourlyWeatherCodes.getOrNull(i)?.let {
                                    Icon(WeatherIcons.getWeatherIcon(it), contentDescription = null, modifier = Modifier.size(18.dp))
                                }
                                wx.hourlyTemps.getOrNull(i)?.let { Text("$it°", fontWeight = FontWeight.Bold) }
                                wx.hourlyRainProbs.getOrNull(i)?.let { Text("$it%", fontSize = 11.sp, color = Color(0xFF2196F3)) }
                            }
                        }
                    }
                    Text(stringResource(R.string.weather_provider), fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        },
    )
}
