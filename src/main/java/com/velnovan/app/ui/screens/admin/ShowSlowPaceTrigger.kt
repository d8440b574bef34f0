/*
 * Every call sets a fixed trigger label in messageTriggered and speaks one fixed sentence. Nothing
 * is random and there is no null branch.
 */
package com.velnovan.app.ui.screens.admin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velnovan.app.SettingsRepositoryEntryPoint
import dagger.hilt.android.EntryPointAccessors

class ShowSlowPaceTrigger(
    private val context: Context,
    private val messageTriggered: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val msg = "Detectando velocidad de peón caminero. ¿Hay vacas en la pista o qué?"
        messageTriggered.value = "Trigger B1 (Síndrome del Pasillo)"
        // The voice manager is reached through the Hilt entry point from the application context
        // on each call.
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(appContext, SettingsRepositoryEntryPoint::class.java)
        entryPoint.voiceManager().speak(msg)
    }
}
