/*
 * Turns each incoming ride UI state into its rally anticipation radius for the downstream
 * collector.
 */
package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class AnticipationRadiusCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<RideUiState> {
    override suspend fun emit(value: RideUiState) {
        collector.emit(value.personalization.rallyAnticipationRadius)
    }
}
