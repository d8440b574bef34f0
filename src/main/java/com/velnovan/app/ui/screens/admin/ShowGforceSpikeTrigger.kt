/*
 * Speaks a random GFORCE_ALL message from infamous_gforce.json but shows only a fixed trigger
 * label in messageTriggered. The screen names the trigger while the voice carries the varying
 * text.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.android.EntryPointAccessors

class ShowGforceSpikeTrigger(
    private val copilot: InfamousCopilot,
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val randomMsg = copilot.pickRandomMessageFromPool("infamous_gforce.json", "GFORCE_ALL")
        if (randomMsg != null) {
            // The label is written only when a message was found; a null pick sets no label and
            // speaks nothing.
            messageTriggered.value = "Trigger C1 (Menudo Bote)"
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
            entryPoint.voiceManager().speak(randomMsg)
        }
    }
}
