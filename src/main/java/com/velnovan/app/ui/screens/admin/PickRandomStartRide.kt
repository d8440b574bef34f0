/*
 * Picks a random START_ALL message from infamous_start_ride.json, the only pool here taken from
 * that file, then displays and speaks it. A null pick makes the call a no-op.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class PickRandomStartRide(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessageFromPool("infamous_start_ride.json", "START_ALL")
        if (randomMsg != null) {
            messageTriggered.value = randomMsg
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            // The spoken text is exactly the text just written to the state.
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
