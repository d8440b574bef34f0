/*
 * Collects the settings of a wild event in remembered Compose state and renders them as tabs, a
 * slider, filter chips and a switch, writing each change back through the matching change
 * listener. The launch button passes every state holder, together with the view model, to
 * GenerateWildEventClick. The view model's uiState then drives the screen: isGenerating disables
 * the button and shows a spinner, and generationError is printed above the button. When
 * generatedEvent turns non-null, the LaunchedEffect makes it the active event, clears it from the
 * view model and reports its id. RandomTabLabel and CustomTabLabel bold their own label when
 * tabIndex holds their index, 0 or 1.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.core.domain.ActiveEventManager
import com.velnovan.app.ui.screens.EventsViewModel

@Composable
internal fun RandomTabLabel(tabIndex: MutableState<Int>) {
    // Index 0 is the random tab, as the tabIndex checks in EventConfigScreen also assume, so the
    // label is bold only while that tab is selected.
    Text(stringResource(R.string.eventconfig_tab_random), fontWeight = if (tabIndex.value == 0) FontWeight.Bold else FontWeight.Normal)
}

@Composable
internal fun CustomTabLabel(tabIndex: MutableState<Int>) {
    Text(stringResource(R.string.eventconfig_tab_custom), fontWeight = if (tabIndex.value == 1) FontWeight.Bold else FontWeight.Normal)
}

/**
 * Each entry pairs the key held in selectedDifficulty with its label resource, and a chip is
 * selected when its key equals the state. The default "normal" therefore must remain one of these
 * keys.
 */
private val difficulties = listOf("easy" to R.string.eventconfig_diff_easy, "normal" to R.string.eventconfig_diff_normal, "hard" to R.string.eventconfig_diff_hard)
/**
 * The compass letters have no resource, so their chips show the raw key as the label; only
 * "random", the default direction, has a translated label.
 */
private val directions = listOf("N" to null, "E" to null, "S" to null, "W" to null, "random" to R.string.eventconfig_label_direction_random)
/**
 * FlowRow wraps these chips over several lines. The first key, "random_accessible", is also the
 * initial value of selectedType.
 */
private val pointTypes = listOf(
    "random_accessible" to R.string.eventconfig_type_random, "scenic" to R.string.eventconfig_type_scenic,
    "water" to R.string.eventconfig_type_water, "history" to R.string.eventconfig_type_history,
    "forgotten" to R.string.eventconfig_type_forgotten,
)

/**
 * Wild event configuration: a random roll on the first tab, radius, difficulty and direction of
 * the rider's choosing on the second. The generated event becomes the active one and its id goes
 * to onEventGenerated.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EventConfigScreen(
    onEventGenerated: (String) -> Unit,
    viewModel: EventsViewModel = hiltViewModel(),
) {
    // Reading uiState through collectAsState recomposes the screen each time the view model emits
    // a new state.
    val uiState by viewModel.uiState.collectAsState()
    val tabIndex = remember { mutableIntStateOf(0) }
    // The initial radius lies inside the slider's range of 500 to 5000 and is a multiple of 100,
    // like every value the slider writes.
    val selectedRadius = remember { mutableIntStateOf(1000) }
    val selectedDifficulty = remember { mutableStateOf("normal") }
    val selectedDirection = remember { mutableStateOf("random") }
    val selectedType = remember { mutableStateOf("random_accessible") }
    val isNavigatorMode = remember { mutableStateOf(false) }

    // The effect restarts whenever generatedEvent changes identity and returns at once on null.
    // That early return is what keeps it inert after clearGeneratedEvent sets the event back.
    LaunchedEffect(uiState.generatedEvent) {
        val event = uiState.generatedEvent ?: return@LaunchedEffect
        ActiveEventManager.setActiveEvent(event)
        // Clearing before navigating means that a later composition of this screen, or a restart
        // of the effect, will not handle the same event a second time.
        viewModel.clearGeneratedEvent()
        onEventGenerated(event.id)
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.eventconfig_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black)
        TabRow(selectedTabIndex = tabIndex.value) { EventConfigTabs(tabIndex) }
        // The random tab shows only its title and subtitle. Radius, threat and direction are
        // offered only on the custom tab, while point type and navigator mode appear on both tabs.
        if (tabIndex.value == 0) {
            Text(stringResource(R.string.eventconfig_mode_roulette_title), fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.eventconfig_mode_roulette_subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            Text(stringResource(R.string.eventconfig_section_radius, selectedRadius.value), fontWeight = FontWeight.Bold)
            // Slider values are floored to hundreds before they are stored: for example, 1234.5f /
            // 100 = 12.345, which toInt truncates to 12, giving 1200. The radius label above reads
            // the stored value, so it never shows the raw float.
            Slider(
                value = selectedRadius.value.toFloat(),
                onValueChange = { RadiusChangeListener(selectedRadius, (it / 100).toInt() * 100) },
                valueRange = 500f..5000f
            )
            Text(stringResource(R.string.eventconfig_section_threat), fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                difficulties.forEach { (value, label) ->
                    FilterChip(selected = selectedDifficulty.value == value, onClick = { DifficultyChangeListener(selectedDifficulty, value) },
                        label = { Text(stringResource(label)) })
                }
            }
            Text(stringResource(R.string.eventconfig_section_direction), fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chip label falls back to the key itself when the entry has no resource, so
                // "N" shows as "N".
                directions.forEach { (value, label) ->
                    FilterChip(selected = selectedDirection.value == value, onClick = { DirectionChangeListener(selectedDirection, value) },
                        label = { Text(if (label != null) stringResource(label) else value) })
                }
            }
        }
        Text(stringResource(R.string.eventconfig_section_type), fontWeight = FontWeight.Bold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            pointTypes.forEach { (value, label) ->
                FilterChip(selected = selectedType.value == value, onClick = { TypeChangeListener(selectedType, value) },
                    label = { Text(stringResource(label)) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.eventconfig_section_navigator), fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.eventconfig_section_navigator_desc), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Switch(checked = isNavigatorMode.value, onCheckedChange = { NavigatorModeChangeListener(isNavigatorMode, it) })
        }
        // The error string takes the error value as its format argument and is shown only while
        // generationError is non-null.
        uiState.generationError?.let { Text(stringResource(R.string.eventconfig_error_fatal, it), color = MaterialTheme.colorScheme.error) }
        // The button is disabled while isGenerating is true, so a second tap cannot start another
        // generation. Passing tabIndex as well lets the click handler see which tab is open
        // alongside the chosen settings.
        Button(
            onClick = {
                GenerateWildEventClick(viewModel, selectedRadius, selectedDifficulty, tabIndex, selectedDirection, selectedType, isNavigatorMode)
            },
            enabled = !uiState.isGenerating,
            modifier = Modifier.fillMaxWidth()
        ) {
            // While generating, a spinner and the loading text replace LaunchButtonContent, which
            // otherwise receives tabIndex to build the button's content.
            if (uiState.isGenerating) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.onPrimary)
                Text(stringResource(R.string.eventconfig_loading), modifier = Modifier.padding(start = 8.dp))
            } else {
                LaunchButtonContent(tabIndex)
            }
        }
    }
}
