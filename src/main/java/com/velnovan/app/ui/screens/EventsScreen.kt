/*
 * Lists the events from EventsViewModel under a system/custom tab row, with a refresh button and
 * an error retry that both force a fetch. Tapping a card stores it as briefingEvent, which opens
 * the briefing dialog. Accepting clears the dialog, makes the event active in ActiveEventManager,
 * and only then passes its id to onJoinEvent. The wild-run history comes from the settings
 * repository's wildCompletions and appears only under the custom tab. The floating button hands
 * off to onCreateEvent.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.data.network.api.EventDto
import com.velnovan.app.core.domain.ActiveEventManager
import dagger.hilt.android.EntryPointAccessors

/**
 * The challenges: system and custom tabs, each event opening its briefing; accepting it makes the
 * event the active one and opens its navigator. Past wild runs follow the custom events.
 */
@Composable
fun EventsScreen(
    onJoinEvent: (String) -> Unit,
    onCreateEvent: () -> Unit,
    viewModel: EventsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The repository is reached through a Hilt entry point on the application context, and
    // remember keeps it to one lookup while the screen stays composed.
    val settingsRepository = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
            .settingsRepository()
    }
    // Collected as state, so a new completion redraws the history section.
    val completions by settingsRepository.wildCompletions.collectAsState()
    // While this is null, no briefing dialog shows.
    var briefingEvent by remember { mutableStateOf<EventDto?>(null) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.events_title_list), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.events_subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                IconButton(onClick = { viewModel.fetchEvents(force = true) }) {
                    Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.events_refresh_description))
                }
            }
            // The selected index is the enum ordinal, so the Tab order below must follow
            // EventTab's declaration order.
            TabRow(selectedTabIndex = uiState.selectedTab.ordinal) {
                Tab(selected = uiState.selectedTab == EventTab.SYSTEM, onClick = { viewModel.selectTab(EventTab.SYSTEM) },
                    text = { Text(stringResource(R.string.events_modes_system)) })
                Tab(selected = uiState.selectedTab == EventTab.CUSTOM, onClick = { viewModel.selectTab(EventTab.CUSTOM) },
                    text = { Text(stringResource(R.string.events_modes_instant)) })
            }
            when {
                // The when order matters. The spinner replaces the list only while nothing has
                // been loaded yet, so a refresh over loaded events keeps them visible. An error is
                // checked before the list and hides it.
                uiState.isLoadingEvents && uiState.activeEvents.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                uiState.fetchError != null -> Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // This branch is reached only when fetchError was non-null in its condition.
                    Text(stringResource(R.string.events_loaderror, uiState.fetchError!!), color = MaterialTheme.colorScheme.error)
                    Button(onClick = { viewModel.fetchEvents(force = true) }) { Text(stringResource(R.string.events_retry)) }
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The empty notice is a list item, so under the custom tab the wild history
                    // can still follow it.
                    if (uiState.filteredEvents.isEmpty()) {
                        item { Text(stringResource(R.string.events_empty), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    // Items are keyed by id, so duplicate ids make LazyColumn throw. Numbers are
                    // positions in the filtered list, so the first card shows 1 and numbers change
                    // when the filter does.
                    itemsIndexed(uiState.filteredEvents, key = { _, event -> event.id }) { index, event ->
                        Card(onClick = { briefingEvent = event }, modifier = Modifier.fillMaxWidth()) {
                            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(stringResource(R.string.events_item_number_format, index + 1), color = MaterialTheme.colorScheme.primary)
                                    Text(event.title ?: stringResource(R.string.events_item_no_title), fontWeight = FontWeight.Bold)
                                }
                                Text(stringResource(R.string.events_item_view), color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                    // The heading and the completions appear only on the custom tab, and only when
                    // there is at least one completion.
                    if (uiState.selectedTab == EventTab.CUSTOM && completions.isNotEmpty()) {
                        item { Text("Historial Wild", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }
                        wildCompletionsContent(completions)
                    }
                }
            }
        }
        // Aligned to the Box's bottom-end corner, the button floats over the list.
        ExtendedFloatingActionButton(
            onClick = onCreateEvent,
            icon = { Icon(Icons.Default.Add, contentDescription = stringResource(R.string.events_fab_description)) },
            text = { Text(stringResource(R.string.events_fab_text)) },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        )
    }

    // The dialog appears while briefingEvent is set. Accept, close and outside taps all set it
    // back to null.
    briefingEvent?.let { event ->
        AlertDialog(
            onDismissRequest = { briefingEvent = null },
            title = {
                Column {
                    Text(stringResource(R.string.events_briefing_label), color = MaterialTheme.colorScheme.primary)
                    Text(event.title ?: stringResource(R.string.events_briefing_title_default), fontWeight = FontWeight.Bold)
                }
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A null or blank description falls back to the default text.
                    Text(event.description?.takeIf { it.isNotBlank() } ?: stringResource(R.string.events_briefing_default_description))
                    // The radius is truncated, not rounded: 149.9 m shows as 149.
                    Text(stringResource(R.string.events_briefing_meta, event.target_radius_meters.toInt()))
                    // An event without a mode is shown as WILD.
                    Text(stringResource(R.string.events_briefing_mode_label, event.mode ?: "WILD"))
                    // The briefing shows no coordinates for the target.
                    Text(stringResource(R.string.events_briefing_location_hidden), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            },
            confirmButton = {
                Button(onClick = {
                    briefingEvent = null
                    ActiveEventManager.setActiveEvent(event)
                    onJoinEvent(event.id)
                }) { Text(stringResource(R.string.events_briefing_accept)) }
            },
            dismissButton = {
                TextButton(onClick = { briefingEvent = null }) { Text(stringResource(R.string.events_briefing_close)) }
            }
        )
    }
}
