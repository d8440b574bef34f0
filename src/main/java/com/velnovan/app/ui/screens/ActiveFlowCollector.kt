package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for ride active state changes.
 * Mirrors the active flag into the navigation UI state.
 */
internal class ActiveFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only isNavigating is replaced. Other navigation fields, such as the SOS alert, are
        // copied from the current state.
        viewModel._uiState.update { s -> 
            s.copy(
                navigation = s.navigation.copy(isNavigating = value)
            ) 
        }
    }
}
