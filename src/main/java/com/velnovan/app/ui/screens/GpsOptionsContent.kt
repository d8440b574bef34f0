/*
 * Shows the two GPS-mode choices in a Column with a divider between them. Each row gets a
 * localized label, a selected flag from comparing gpsMode with a fixed key, and a callback object
 * that stores that key.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnovan.app.R
import com.velnovan.app.core.data.repository.SettingsRepository

@Composable
internal fun ColumnScope.GpsOptionsContent(
    gpsMode: State<String>,
    repository: SettingsRepository
) {
    // "high_accuracy" must match the literal that SetHighAccuracyGps writes, or this row never
    // appears selected once chosen.
    SettingsOption(stringResource(R.string.settings_gps_high), gpsMode.value == "high_accuracy", SetHighAccuracyGps(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption(stringResource(R.string.settings_gps_battery), gpsMode.value == "battery_saver", SetBatterySaverGps(repository))
}
