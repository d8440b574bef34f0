/*
 * Shows the badges as a fixed three-column grid, plus a detail dialog driven by two remembered
 * states. Tapping a cell stores that badge and raises the dialog flag, and the dialog is drawn
 * only when the flag is up and a badge is stored. An empty list shows a centred notice instead of
 * the grid. Dismissing the dialog lowers only the flag, so the last badge stays stored until
 * another one is tapped.
 */
package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.BadgeWithStatus

/**
 * Grid of every badge, earned or locked. Tapping one opens its card in a dialog.
 */
@Composable
fun BadgesTab(badges: List<BadgeWithStatus>) {
    // Both states use remember, not rememberSaveable, so an open dialog and its badge are lost
    // when the screen is recreated.
    val showDialog = remember { mutableStateOf(false) }
    val selectedBadge = remember { mutableStateOf<BadgeWithStatus?>(null) }

    if (badges.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text = stringResource(R.string.badges_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are keyed by badge id, so ids must be unique within the list. Every cell spans
            // one column, so three badges fill one row and a fourth starts the next row.
            items(
                count = badges.size,
                key = BadgesTabItemsKey({ (it as BadgeWithStatus).id }, badges),
                span = BadgesTabItemsSpan({ _, _ -> GridItemSpan(1) }, badges),
                contentType = BadgesTabItemsContentType(BadgesTabItemsNullKey.INSTANCE, badges)
            ) { index ->
                val badge = badges[index]
                // A null is_earned counts as locked, the same as false.
                val isUnlocked = badge.is_earned == true
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            selectedBadge.value = badge
                            showDialog.value = true
                        },
                    colors = CardDefaults.cardColors(
                        containerColor = if (isUnlocked) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                        else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // An earned badge without an emoji falls back to a trophy. A locked badge
                        // always shows a padlock, whatever emoji it has.
                        Text(text = if (isUnlocked) badge.icon_emoji ?: "🏆" else "🔒", fontSize = 32.sp)
                        Text(
                            text = badge.name,
                            style = MaterialTheme.typography.labelMedium,
                            textAlign = TextAlign.Center,
                            maxLines = 2
                        )
                    }
                }
            }
        }
    }

    val badge = selectedBadge.value
    // Reading selectedBadge into a local lets the null check smart-cast. Requiring both values
    // means the dialog never opens without a badge.
    if (showDialog.value && badge != null) {
        Dialog(onDismissRequest = { showDialog.value = false }) {
            Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The lock state is worked out again here with the same is_earned rule as the
                    // grid cell. The shared flag state is passed into the card content.
                    BadgeCardContent(isUnlocked = badge.is_earned == true, badge = badge, showDialog = showDialog)
                }
            }
        }
    }
}
