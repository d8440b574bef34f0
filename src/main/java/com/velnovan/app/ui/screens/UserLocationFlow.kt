/*
 * Each collect reads the source state flow and emits every state's user location, including nulls
 * and unchanged repeats.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserLocationFlow(
    private val source: Flow<RideUiState>,
) : Flow<Location?> {
    override suspend fun collect(collector: FlowCollector<Location?>) {
        source.collect(UserLocationCollector(collector))
    }
}
