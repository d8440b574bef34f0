/*
 * Packages the edited profile fields as a no-argument callback that submits their current values
 * to the view model.
 */
package com.velnovan.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class SaveProfileAction(
    private val viewModel: ProfileViewModel,
    private val onBack: () -> Unit,
    private val bio: MutableState<String?>,
    private val location: MutableState<String?>,
    private val avatarBase64: MutableState<String?>,
    private val allowTracking: MutableState<Boolean>,
    private val activeTitleId: MutableState<String?>
) : () -> Unit {
    /**
     * Values are read when the callback runs, not when it is built, so later edits are included.
     * onBack is handed to updateProfile rather than called here.
     */
    override fun invoke() {
        viewModel.updateProfile(
            bio.value,
            location.value,
            avatarBase64.value,
            allowTracking.value,
            activeTitleId.value,
            onBack
        )
    }
}
