/*
 * Sets the shared selected-tab state to index, which recomposes every reader of that state.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

fun DispatchEditorTabSelect(index: Int, selectedTab: MutableState<Int>) {
    selectedTab.value = index
}
