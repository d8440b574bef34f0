package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

// Edit profile save action
internal class EditProfileSaveAction(
    private val onSave: (String, String, String, Boolean) -> Unit,
    private val bioDelegate: MutableState<String>,
    private val locationDelegate: MutableState<String>,
    private val avatarBase64Delegate: MutableState<String>,
    private val allowTrackingDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each delegate reads its state at call time, so onSave receives the latest edits rather
        // than the values present when this action was built.
        onSave(bio, location, avatarBase64, allowTracking)
    }

    private var bio by bioDelegate
    private var location by locationDelegate
    private var avatarBase64 by avatarBase64Delegate
    private var allowTracking by allowTrackingDelegate
}
