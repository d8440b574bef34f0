/*
 * Filters compass headings against the view model's headingNoiseGate. Real changes go to the UI
 * state, and also to locationState when the user is not moving. Readings that stay small for over
 * 15 seconds mark the heading frozen.
 */
package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.math.abs

/**
 * Collector for compass heading updates.
 * Implements a noise filter that ignores small heading changes.
 */
internal class HeadingFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<Float> {
    // When a heading change was last accepted; 0 until the first one.
    private var lastUpdateMs = 0L

    override suspend fun emit(value: Float) {
        val now = System.currentTimeMillis()
        val diff = abs(value - viewModel.headingNoiseGate)
        // For example, gate 10 and value 10.3 give a diff of 0.3, which is ignored; gate 1 and
        // value 359 give 358, which is accepted by the wrap-around test below.
        val significantChange = (diff > 0.5f && diff < 350f)
        val forceUpdate = (now - lastUpdateMs > 15000)

        if (significantChange || diff > 350f) {
            viewModel.headingNoiseGate = value
            lastUpdateMs = now
            
            viewModel._uiState.update { s -> 
                s.copy(
                    heading = value,
                    headingFrozen = false
                ) 
            }
            
            val userLoc = viewModel._uiState.value.userLocation
            val isMoving = (userLoc != null && userLoc.hasSpeed() && userLoc.speed > 1.5f)
            
            // Above 1.5 m/s, locationState does not receive the compass heading.
            if (!isMoving) {
                viewModel.locationState.updateHeading(value)
            }
        } else if (forceUpdate) {
            // lastUpdateMs is not reset here, so each later small reading keeps the heading frozen
            // until a real change arrives.
            viewModel._uiState.update { it.copy(headingFrozen = true) }
        }
    }
}
