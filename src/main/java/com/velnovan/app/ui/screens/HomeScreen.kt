/*
 * Builds the home hub as one scrolling column: a title, a full-width ride card, five rows of two
 * cards and, for staff only, a full-width admin card. Every card just calls the navigation lambda
 * it was handed, so the caller decides where each one leads. Two view models come from Hilt. The
 * dispatches one supplies the staff flag and the dispatch list shown here. Creating the home one
 * is what starts its sync of map files already on disk. HomeCardRow lays out each pair at equal
 * width.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.ui.components.FeatureCard
import com.velnovan.app.ui.components.FeatureCardVariant
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel

/**
 * The hub: one feature card per area, two to a row. The admin card shows only to staff. The
 * transmissions card names the latest dispatch.
 */
@Composable
fun HomeScreen(
    onStartRide: () -> Unit,
    onViewEvents: () -> Unit,
    onViewProfile: () -> Unit,
    onViewHistory: () -> Unit,
    onOpenBaseCamp: () -> Unit,
    onSettings: () -> Unit,
    onAdminDashboard: () -> Unit,
    onScanner: () -> Unit,
    onMeetingPoint: () -> Unit,
    onOpenMapLab: () -> Unit,
    onOpenTransmissions: () -> Unit,
    onOpenRoadbook: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
    dispatchesViewModel: DispatchesViewModel = hiltViewModel(),
) {
    // DispatchesViewModel loads the profile and the dispatches on creation.
    val isStaff by dispatchesViewModel.isStaff.collectAsState()
    // Both values are read through collectAsState. The staff card and the transmissions subtitle
    // therefore update by recomposition whenever the view model emits, starting from the flows'
    // current values.
    val dispatches by dispatchesViewModel.dispatches.collectAsState()

    // Scroll comes before padding, so the 16dp margin is part of the scrolled content rather than
    // a fixed frame. The scroll is needed because the cards together can be taller than the
    // screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.home_title),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Black
        )

        // The ride card spans the full width and is the only Primary card, placed above the paired
        // rows.
        FeatureCard(
            title = stringResource(R.string.home_buttons_ride),
            subtitle = stringResource(R.string.home_buttons_navigatorsubtitle),
            icon = Icons.Filled.PlayArrow,
            onClick = onStartRide,
            variant = FeatureCardVariant.Primary,
            modifier = Modifier.fillMaxWidth()
        )
        // In these rows FeatureCard's arguments are positional: title, subtitle, icon, click,
        // variant, modifier. The modifier 'it' is the weighted one from HomeCardRow, and cards
        // that skip the variant pass the modifier by name instead.
        HomeCardRow(
            { FeatureCard(stringResource(R.string.home_buttons_achievementstitle), stringResource(R.string.home_buttons_achievementssubtitle), Icons.Filled.Star, onViewEvents, FeatureCardVariant.Secondary, it) },
            { FeatureCard(stringResource(R.string.home_buttons_activitytitle), stringResource(R.string.home_buttons_activitysubtitle), Icons.Filled.Timeline, onViewHistory, modifier = it) }
        )
        HomeCardRow(
            { FeatureCard(stringResource(R.string.home_buttons_profile), null, Icons.Filled.Person, onViewProfile, modifier = it) },
            { FeatureCard(stringResource(R.string.home_buttons_scanfriend), null, Icons.Filled.QrCodeScanner, onScanner, FeatureCardVariant.Accent, it) }
        )
        // The transmissions subtitle is the title of the list's first dispatch. With no
        // dispatches, firstOrNull gives null and the card shows no subtitle, as the profile and
        // scanner cards do.
        HomeCardRow(
            { FeatureCard(stringResource(R.string.dispatch_feed_title), dispatches.firstOrNull()?.title, Icons.Filled.Campaign, onOpenTransmissions, modifier = it) },
            { FeatureCard(stringResource(R.string.home_roadbook), stringResource(R.string.home_buttons_roadbookmode), Icons.Filled.MenuBook, onOpenRoadbook, modifier = it) }
        )
        HomeCardRow(
            { FeatureCard(stringResource(R.string.home_buttons_offline), stringResource(R.string.home_buttons_freemapsubtitle), Icons.Filled.Map, onMeetingPoint, modifier = it) },
            { FeatureCard(stringResource(R.string.map_lab_title), stringResource(R.string.home_buttons_exploreroutessubtitle), Icons.Filled.Explore, onOpenMapLab, modifier = it) }
        )
        HomeCardRow(
            { FeatureCard(stringResource(R.string.home_buttons_basecamptitle), stringResource(R.string.home_buttons_basecampsubtitle), Icons.Filled.Info, onOpenBaseCamp, modifier = it) },
            { FeatureCard(stringResource(R.string.home_buttons_settings), stringResource(R.string.home_buttons_settingssubtitle), Icons.Filled.Settings, onSettings, modifier = it) }
        )

        // Staff only
        if (isStaff) {
            // Shown only while isStaff is true. If the flag later turns false, the card leaves on
            // the next recomposition.
            FeatureCard(
                title = "Administración",
                subtitle = "Usuarios, avisos y registro del sistema",
                icon = Icons.Filled.AdminPanelSettings,
                onClick = onAdminDashboard,
                variant = FeatureCardVariant.Warning,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Two cards side by side, each given half of the row's width.
 */
@Composable
private fun HomeCardRow(first: @Composable (Modifier) -> Unit, second: @Composable (Modifier) -> Unit) {
    // With both children weighted, the row takes the whole width it is given and splits what is
    // left after the 12dp gap. For example, a 360dp column padded 16dp on each side leaves 328dp;
    // minus 12dp that gives 158dp per card.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        first(Modifier.weight(1f))
        second(Modifier.weight(1f))
    }
}
