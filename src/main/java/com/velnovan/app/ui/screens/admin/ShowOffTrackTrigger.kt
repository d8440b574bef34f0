/*
 * Shows a fixed trigger label and speaks a fixed sentence on every call. No copilot or random pick
 * is involved, so unlike the pool-based triggers it never skips.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import dagger.hilt.android.EntryPointAccessors

class ShowOffTrackTrigger(
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val msg = "A tomar por culo el track. El mapa es finito, pero tu capacidad de perderte parece ilimitada."
        // The state receives the label, not the spoken sentence.
        messageTriggered.value = "Trigger A1 (Desvío Obstinado)"
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
        entryPoint.voiceManager().speak(msg)
    }
}
