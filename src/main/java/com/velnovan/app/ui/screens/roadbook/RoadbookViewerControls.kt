/*
 * Renders the settings panel for external handlebar controls in the roadbook viewer. It has a
 * switch that turns external control on or off, and while it is on, one row per roadbook action
 * shows that action's key assignment. The caller owns all state and passes it in as Compose state
 * holders, so the panel recomposes when they change. Each row's button text and colour come from
 * both the mappings map and the single bindingAction value.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.ui.theme.Copper
import com.velnovan.app.ui.theme.Sand

/**
 * bindingAction holds at most one action at a time, and while it is null no row shows the waiting
 * prompt.
 */
@Composable
internal fun RoadbookViewerControls(
    externalControlsEnabled: MutableState<Boolean>,
    mappings: SnapshotStateMap<RoadbookAction, Int>,
    bindingAction: MutableState<RoadbookAction?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Activar Control Externo", color = Sand.copy(alpha = 0.8f))
            // The switch reads its checked state straight from the shared holder, and its change
            // handler is built around that same holder.
            Switch(
                checked = externalControlsEnabled.value,
                onCheckedChange = SetExternalControlsEnabled(externalControlsEnabled),
                colors = SwitchDefaults.colors(checkedThumbColor = Copper, checkedTrackColor = Copper.copy(alpha = 0.5f))
            )
        }
        // Turning the switch off only hides the mapping rows. This code leaves the mappings map
        // unchanged.
        if (externalControlsEnabled.value) {
            Text(text = "Mapear Botones del Manillar:", color = Color.Gray, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // Each enum constant gets a row, in declaration order. The when below covers every
            // constant, so a new action without a label fails to compile.
            RoadbookAction.values().forEach { action ->
                val label = when(action) {
                    RoadbookAction.NEXT_VIGNETTE -> "Siguiente Viñeta"
                    RoadbookAction.PREV_VIGNETTE -> "Anterior Viñeta"
                    RoadbookAction.TRIP_PLUS -> "Calibrar Trip +0.1"
                    RoadbookAction.TRIP_MINUS -> "Calibrar Trip -0.1"
                    RoadbookAction.TRIP_RESET -> "Resetear Trip"
                }
                val keyCode = mappings[action]
                // The binding check comes first, so a mapped action that is being rebound shows
                // the prompt and not its key name. An action with no map entry shows "Sin
                // asignar".
                val buttonText = when {
                    bindingAction.value == action -> "Pulsar botón..."
                    keyCode != null -> keyToName(keyCode)
                    else -> "Sin asignar"
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(text = label, color = Sand, fontSize = 14.sp)
                    // Only the row whose action equals bindingAction is filled with Copper, so the
                    // highlight always matches the prompt text.
                    TextButton(
                        // Enters binding mode: the next pressed key is assigned to this action
                        onClick = SetBindingAction(action, bindingAction),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.textButtonColors(containerColor = if (bindingAction.value == action) Copper else Color(0xFF2C2C2C))
                    ) { Text(buttonText, fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}
