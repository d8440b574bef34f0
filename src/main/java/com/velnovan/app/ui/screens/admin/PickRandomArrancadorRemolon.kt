/*
 * Picks a random D_ARRANCADOR_REMOLON message from the copilot, publishes it to the shared Compose
 * state and reads it aloud. Because it implements () -> Unit, an instance can be handed to any
 * slot that expects a no-argument callback.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class PickRandomArrancadorRemolon(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessage("D_ARRANCADOR_REMOLON")
        // A null pick means neither the state nor the voice is touched.
        if (randomMsg != null) {
            messageTriggered.value = randomMsg
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
