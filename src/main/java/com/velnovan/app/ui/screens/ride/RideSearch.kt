/*
 * Renders a full-screen search dialog, its result rows and a horizontal picker of routing modes.
 * All three are stateless: the query, the results and the selected mode belong to the caller. Each
 * one reports user actions upward through its callbacks. The dialog sends every keystroke to
 * onQueryChange and every tapped result to onResultClick. The picker sends the tapped mode id to
 * onSelect.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Waves
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.velnovan.app.ui.screens.UnifiedSearchResult
import com.velnovan.app.ui.theme.DarkTealSoft
import com.velnovan.app.ui.theme.Green
import com.velnovan.app.ui.theme.Sand

/**
 * The text field shows only the query passed in, so typed text appears only after the caller feeds
 * the updated value back. Both the close button and a platform dismiss (back press or outside tap)
 * go through onDismiss, so the caller decides when the dialog closes.
 */
@Composable
fun SearchDialog(
    query: String,
    onQueryChange: (String) -> Unit,
    results: List<UnifiedSearchResult>,
    onResultClick: (UnifiedSearchResult) -> Unit,
    onDismiss: () -> Unit
) {
    // Turning off usePlatformDefaultWidth removes the platform's default dialog width limit, which
    // lets the fillMaxSize Surface below cover the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // At 0.95 alpha the screen behind stays faintly visible through the dialog.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = DarkTealSoft.copy(alpha = 0.95f)
        ) {
            Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the field all the row width left over once the close button
                    // has been measured.
                    OutlinedTextField(
                        value = query,
                        onValueChange = onQueryChange,
                        modifier = Modifier.weight(1f),
                        singleLine = true
                    )
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, null, tint = Sand)
                    }
                }
                Spacer(Modifier.height(8.dp))
                // One row per result; once something is typed, an empty list shows the empty-state
                // row.
                LazyColumn(content = SearchResultsList(results, query, onResultClick))
            }
        }
    }
}

/**
 * Builds one tappable row for a result, with a type icon on the left and a title and subtitle on
 * the right. Because clickable comes before padding, the 12dp padding lies inside the tap area, so
 * the whole row responds to taps.
 */
@Composable
fun SearchResultItem(
    result: UnifiedSearchResult,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This when is used as an expression, so it must cover every UnifiedSearchResult case.
        // Adding a subtype needs a branch here and one in the text block below.
        val icon = when(result) {
            is UnifiedSearchResult.Destination -> Icons.Default.Place
            is UnifiedSearchResult.LocalTrack -> Icons.Default.History
        }
        // The positional arguments are contentDescription = null, the modifier and the Green tint.
        Icon(icon, null, Modifier.size(24.dp), Green)
        Spacer(Modifier.width(16.dp))
        Column {
            when(result) {
                is UnifiedSearchResult.Destination -> {
                    Text(result.name, color = Sand, style = MaterialTheme.typography.bodyLarge)
                    Text(result.address, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
                }
                is UnifiedSearchResult.LocalTrack -> {
                    // A local track shows only its name, so its subtitle is a fixed label.
                    Text(result.track.name, color = Sand, style = MaterialTheme.typography.bodyLarge)
                    Text("Recorded Track", color = Color.Gray, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/**
 * Shows ten routing modes in a horizontally scrolling row and highlights the one whose id equals
 * selectedRequest. Tapping a mode only calls onSelect, and the highlight moves once the caller
 * passes the new id back. For example, selectedRequest "curvy_road" highlights the third card,
 * while a value that matches no id highlights none.
 */
@Composable
fun RoutingOptionSelector(
    selectedRequest: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // id is the routing request key passed to onSelect
    data class ModeOptions(
        val id: String,
        val label: String,
        val icon: ImageVector,
        val description: String
    )

    // The list is rebuilt on every recomposition, and its order is the order shown from left to
    // right. Matching uses exact string equality, so renaming an id stops that card from
    // highlighting for the old value.
    val options = listOf(
        ModeOptions("fastest", "Fastest", Icons.Default.Bolt, "Quickest route"),
        ModeOptions("scenic_chill", "Scenic Chill", Icons.Default.Landscape, "Relaxed views"),
        ModeOptions("curvy_road", "Curvy Road", Icons.Default.Waves, "Maximum twists"),
        ModeOptions("wild", "Wild", Icons.Default.Forest, "Off-grid adventure"),
        ModeOptions("gravel_flow", "Gravel Flow", Icons.Default.Shuffle, "Smooth dirt"),
        ModeOptions("tech_offroad", "Tech Offroad", Icons.Default.Pets, "GOAT Mode 🐐"),
        ModeOptions("adventure_lite", "Adv Lite", Icons.Default.Map, "Mixed easy"),
        ModeOptions("avoid_highways", "No Highways", Icons.Default.Navigation, "Local roads"),
        ModeOptions("efficient", "Efficient", Icons.Default.Speed, "Balanced"),
        ModeOptions("shortest", "Shortest", Icons.Default.Straighten, "Least distance")
    )

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        /**
         * No item key is given, so items are identified by their position in the list.
         */
        items(options) { option ->
            val isSelected = option.id == selectedRequest
            // A fixed 100dp width keeps the cards the same size, and a long label or description
            // wraps inside it.
            Column(
                modifier = Modifier
                    .width(100.dp)
                    .clickable { onSelect(option.id) }
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A selected card gets a Green icon and a Sand label, while its description stays
                // gray either way.
                Icon(option.icon, null, Modifier.size(28.dp), if (isSelected) Green else Color.Gray)
                Spacer(Modifier.height(4.dp))
                Text(
                    option.label,
                    color = if (isSelected) Sand else Color.Gray,
                    style = MaterialTheme.typography.labelLarge
                )
                Text(option.description, color = Color.Gray, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
