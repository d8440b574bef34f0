/*
 * Speaks a random GPS_LOSS_ALL line from infamous_gps_loss.json. The shared state receives a fixed
 * trigger label, not the spoken text.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class ShowGpsLossTrigger(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessageFromPool("infamous_gps_loss.json", "GPS_LOSS_ALL")
        // A null pick sets no label and speaks nothing, so the previous label remains shown.
        if (randomMsg != null) {
            messageTriggered.value = "Trigger H2 (GPS Perdido)"
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            // The voice manager comes from the Hilt entry point, looked up again on each call.
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
