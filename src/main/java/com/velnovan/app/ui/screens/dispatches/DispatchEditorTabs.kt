/*
 * Emits one Tab per label and marks as selected the one whose position matches the shared index.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DispatchEditorTabs(tabs: List<String>, selectedTab: MutableState<Int>) {
    // Selection is by list position, so reordering the labels changes which tab a stored index
    // refers to.
    tabs.forEachIndexed { index, label ->
        Tab(
            selected = selectedTab.value == index,
            onClick = { DispatchEditorTabSelect(index, selectedTab) },
            text = { DispatchEditorTabLabel(label) }
        )
    }
}
