/*
 * Forwards the tracking flag to authRepository; any Exception is printed and swallowed, so callers
 * never see a failure.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.AuthRepository

internal suspend fun updateTrackingPreference(
    authRepository: AuthRepository,
    enabled: Boolean
) {
    try {
        authRepository.updateTrackingPreference(enabled)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
