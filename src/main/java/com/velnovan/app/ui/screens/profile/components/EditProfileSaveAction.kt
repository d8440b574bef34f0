package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

// Edit profile save action
internal class EditProfileSaveAction(
    private val onSave: (String, String, String, Boolean) -> Unit,
    private val bio: MutableState<String>,
    private val location: MutableState<String>,
    private val avatarBase64: MutableState<String>,
    private val allowTracking: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each state is read at call time, so onSave receives the latest edits rather than the
        // values present when this action was built.
        onSave(bio.value, location.value, avatarBase64.value, allowTracking.value)
    }
}
