/*
 * Converts a picked image Uri to Base64 with uriToBase64 and stores the result in the avatar
 * state.
 */
package com.velnovan.app.ui.screens.profile.components

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal suspend fun uploadAvatar(context: Context, uri: Uri, avatarBase64: MutableState<String>) {
    avatarBase64.value = uriToBase64(context, uri)
}
