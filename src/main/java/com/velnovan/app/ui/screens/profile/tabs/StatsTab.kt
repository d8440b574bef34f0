/*
 * Lays out the profile's preformatted values in a scrolling column. It shows two rows of two equal
 * cards, a full-width tier card, a progress bar with its percent text and, when present, the
 * archetypes. StatCard is the shared card, drawing the value above the label. The only work done
 * here is clamping the progress, upper-casing the tier and joining the archetypes.
 */
package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.ui.screens.profile.ProfileUiModel

/**
 * The rider's totals (already formatted by the view model), the current tier and the progress
 * towards the next one.
 */
@Composable
fun StatsTab(profile: ProfileUiModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // weight(1f) on both cards splits the row into equal halves, however long the texts
            // are.
            StatCard(stringResource(R.string.stats_labels_distance), profile.totalDistanceFormatted, Modifier.weight(1f))
            StatCard(stringResource(R.string.stats_activities), profile.totalActivities, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCard(stringResource(R.string.stats_countries), profile.countriesVisited, Modifier.weight(1f))
            StatCard(stringResource(R.string.stats_elevation_gain), profile.totalElevationFormatted, Modifier.weight(1f))
        }

        StatCard(stringResource(R.string.stats_current_tier), profile.tier.uppercase(), Modifier.fillMaxWidth())
        // Progress is clamped to 0..1, so 1.3 draws a full bar and -0.2 an empty one. The text
        // below is not derived from this value; it prints nextLevelPercent as given.
        LinearProgressIndicator(
            progress = { profile.tierProgress.coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = stringResource(R.string.stats_next_level, profile.nextLevelPercent),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // Archetypes are joined with a middle dot, so two entries read "A · B". With none, the
        // heading is skipped as well.
        if (profile.archetypes.isNotEmpty()) {
            Text(text = stringResource(R.string.stats_archetypes), fontWeight = FontWeight.Bold)
            Text(text = profile.archetypes.joinToString(" · "))
        }
    }
}

/**
 * StatCard takes its size from the caller's modifier, so the weight or full width comes from the
 * row or column around it.
 */
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
            Text(text = label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
