/*
 * Suspends while uriToBase64 converts the picked image URI, then stores whatever it returns in the
 * avatar state.
 */
package com.velnovan.app.ui.screens.profile

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.velnovan.app.ui.screens.profile.components.uriToBase64

internal suspend fun pickMediaAvatar(
    context: Context,
    uri: Uri,
    avatarBase64: MutableState<String?>
) {
    avatarBase64.value = uriToBase64(context, uri)
}
