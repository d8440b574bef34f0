/*
 * Combines six flows into rally states from the view model, recomputing whenever any flow emits,
 * once all have emitted at least once.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.network.api.valhalla.Maneuver
import com.velnovan.app.core.navigation.NavigationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import org.osmdroid.util.GeoPoint

internal class RallyStateFlow(
    private val flows: Array<Flow<*>>,
    private val viewModel: RideViewModel,
) : Flow<RallyState> {
    override suspend fun collect(collector: FlowCollector<RallyState>) {
        // Slot order is fixed: navigation state, optional Double, optional maneuver, Int, point
        // list, Int; a wrong type in a non-nullable slot throws.
        combine(*flows) { arr ->
            viewModel.calculateRallyState(
                arr[0] as NavigationState,
                arr[1] as? Double,
                arr[2] as? Maneuver,
                arr[3] as Int,
                arr[4] as List<GeoPoint>,
                arr[5] as Int,
            )
        }.collect(collector)
    }
}
