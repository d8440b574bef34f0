/*
 * When invoked as a no-argument function, it picks a random FIN_ENFERMOS message from
 * infamous_end_ride.json. It sets that message as the displayed text and hands it to the voice
 * manager for speech.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class PickRandomEndEnfermos(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessageFromPool("infamous_end_ride.json", "FIN_ENFERMOS")
        if (randomMsg != null) {
            messageTriggered.value = randomMsg
            // The held Context is used only here, to reach the application context for the
            // entry-point lookup.
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
