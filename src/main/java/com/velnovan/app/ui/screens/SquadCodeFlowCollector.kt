/*
 * Forwards each squad update's join code to LocationService as a set-squad start command.
 */
package com.velnovan.app.ui.screens

import android.content.Intent
import com.velnovan.app.core.data.network.api.SquadResponse
import com.velnovan.app.core.location.LocationService
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for squad join code updates.
 * Syncs the current squad code with the LocationService.
 */
internal class SquadCodeFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<SquadResponse?> {
    override suspend fun emit(value: SquadResponse?) {
        // A null response still sends the intent, with a null code extra.
        val code = value?.join_code
        val intent = Intent(viewModel.application, LocationService::class.java).apply {
            action = LocationService.ACTION_SET_SQUAD
            putExtra(LocationService.EXTRA_SQUAD_CODE, code)
        }
        // startService is called on every emission, including repeats of the same code.
        viewModel.application.startService(intent)
    }
}
