/*
 * Turns each squad member list into the navigation emergency fields of the UI state.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.network.api.SquadMember
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.osmdroid.util.GeoPoint

/**
 * Collector for squad member updates.
 * Identifies emergency alerts and updates the UI state.
 */
internal class SquadMembersFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<List<SquadMember>> {
    override suspend fun emit(value: List<SquadMember>) {
        // Only the first member flagged is_emergency is shown. With none, or an empty list, both
        // the name and the location become null.
        val sos = value.firstOrNull { it.is_emergency }
        viewModel._uiState.update { s -> 
            s.copy(
                navigation = s.navigation.copy(
                    emergencyMemberName = sos?.username,
                    emergencyMemberLocation = sos?.let { GeoPoint(it.latitude, it.longitude) }
                )
            ) 
        }
    }
}
