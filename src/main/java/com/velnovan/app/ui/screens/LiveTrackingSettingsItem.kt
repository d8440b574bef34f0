/*
 * Returns the content of one settings row inside a ColumnScope: a title and a Spanish description
 * on the left, and a switch on the right bound to allowLiveTracking. Toggling goes through
 * liveTrackingChangeHandler, which saves the setting and then launches the sync in the given
 * scope.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import kotlinx.coroutines.CoroutineScope

fun liveTrackingSettingsItem(
    allowLiveTracking: State<Boolean>,
    repository: SettingsRepository,
    scope: CoroutineScope,
    authRepository: AuthRepository
): @Composable ColumnScope.() -> Unit {
    return {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text only the width left over after the switch, so a long
            // description wraps instead of pushing the switch off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Live Tracking",
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = "Permitir que mis amigos vean mi posición en el mapa",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            Switch(
                checked = allowLiveTracking.value,
                onCheckedChange = liveTrackingChangeHandler(repository, scope, authRepository),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.primary,
                    checkedTrackColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        }
    }
}
