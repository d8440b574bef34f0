package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for recording state changes.
 * Clears the recorded path when recording stops.
 */
internal class RecordingFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only a stop clears the path. A true value leaves existing points untouched.
        if (!value) {
            viewModel._recordedPath.value = emptyList()
        }
    }
}
