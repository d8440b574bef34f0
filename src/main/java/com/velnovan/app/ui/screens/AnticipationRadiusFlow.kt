/*
 * Each collect subscribes to the source state flow anew and emits every state's anticipation
 * radius, repeats included.
 */
package com.velnovan.app.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AnticipationRadiusFlow(
    private val source: Flow<RideUiState>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(AnticipationRadiusCollector(collector))
    }
}
