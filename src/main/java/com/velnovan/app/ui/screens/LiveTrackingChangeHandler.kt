/*
 * Builds a toggle callback that stores the live-tracking choice, then launches the block from
 * liveTrackingSync.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun liveTrackingChangeHandler(
    repository: SettingsRepository,
    scope: CoroutineScope,
    authRepository: AuthRepository
): (Boolean) -> Unit {
    return { newValue: Boolean ->
        repository.setAllowLiveTracking(newValue)
        // The setting is written before this launch, so a failing or cancelled coroutine still
        // leaves the stored choice changed.
        scope.launch(block = liveTrackingSync(authRepository, newValue))
    }
}
