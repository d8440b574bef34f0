/*
 * Shows and speaks one random FIN_RECADITO message from infamous_end_ride.json each time it is
 * invoked. Implementing () -> Unit lets it be passed directly as a callback.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class PickRandomEndRecadito(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessageFromPool("infamous_end_ride.json", "FIN_RECADITO")
        // Everything below is skipped on a null pick, so the earlier message stays on screen.
        if (randomMsg != null) {
            messageTriggered.value = randomMsg
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
