/*
 * Lists four theme choices in a Column with dividers between them. Each row has a hardcoded label
 * instead of a string resource, a selected flag from comparing theme.value with its key, and a
 * callback object that writes that key through the repository.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.velnovan.app.core.data.repository.SettingsRepository

@Composable
internal fun ColumnScope.ThemeOptionsContent(
    theme: State<String>,
    repository: SettingsRepository
) {
    // Each key compared here must equal the literal its matching Set…Theme class writes. A stored
    // theme that matches none of the four leaves every row unselected.
    SettingsOption("\ud83c\udf19 Retro (Night)", theme.value == "retro", SetRetroTheme(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption("\u2600\ufe0f Rally Sport (Sun)", theme.value == "rally_sport", SetRallySportTheme(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption("\ud83c\udfdc\ufe0f Desert Rally", theme.value == "desert_rally", SetDesertRallyTheme(repository))
    HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
    SettingsOption("\ud83c\udf32 Forest Trail", theme.value == "forest_trail", SetForestTrailTheme(repository))
}
