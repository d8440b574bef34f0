/*
 * Draws two tabs bound to one shared index; clicking writes 0 or 1, and each tab shows as selected
 * only while the index matches it.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun EventConfigTabs(
    tabIndex: MutableState<Int>
) {
    // Index 0 makes GenerateWildEventClick randomize everything, while index 1 uses the user's own
    // picks.
    Tab(
        selected = tabIndex.value == 0,
        onClick = { tabIndex.value = 0 },
        text = { RandomTabLabel(tabIndex) }
    )
    Tab(
        selected = tabIndex.value == 1,
        onClick = { tabIndex.value = 1 },
        text = { CustomTabLabel(tabIndex) }
    )
}
