/*
 * Lists the three activity profiles in a Column with dividers between them. Each row compares the
 * current profile value with its own key to get its selected flag, and carries a callback object
 * that writes that key.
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
internal fun ColumnScope.ProfileOptionsContent(
    profile: State<String>,
    repository: SettingsRepository
) {
    // Reading profile.value ties recomposition to that State. If the stored value matches none of
    // "moto", "mtb" or "hiking", no row is selected.
    SettingsOption(stringResource(R.string.settings_profiles_moto), profile.value == "moto", SetMotoProfile(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption(stringResource(R.string.settings_profiles_mtb), profile.value == "mtb", SetMtbProfile(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption(stringResource(R.string.settings_profiles_hiking), profile.value == "hiking", SetHikingProfile(repository))
}
