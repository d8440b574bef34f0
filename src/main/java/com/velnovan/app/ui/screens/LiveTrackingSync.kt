/*
 * Wraps the tracking-preference update in a suspend block, so the caller chooses the scope that
 * launches it.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine that sends the live-tracking choice to the backend's profile.
 */
internal fun liveTrackingSync(
    authRepository: AuthRepository,
    enabled: Boolean
): suspend CoroutineScope.() -> Unit {
    return { updateTrackingPreference(authRepository, enabled) }
}
