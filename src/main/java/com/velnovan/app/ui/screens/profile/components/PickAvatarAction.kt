/*
 * Opens the system photo picker, limited to images only. The chosen Uri, or null if the user
 * cancels, goes to the callback the launcher was registered with.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri

// Avatar picker action
internal class PickAvatarAction(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    override fun invoke() {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
