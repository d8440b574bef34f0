/*
 * Turns a content URI into an inline data URI string. The read runs on the IO dispatcher, so the
 * calling thread does not block on it.
 */
package com.velnovan.app.ui.screens.profile.components

import android.content.Context
import android.net.Uri
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the picked image and returns it as a data URI ("data:<type>;base64,<data>"), the form the
 * profile's avatar_base64 field takes. The type is the one the content resolver reports, JPEG when
 * it reports none.
 */
internal suspend fun uriToBase64(context: Context, uri: Uri): String = withContext(Dispatchers.IO) {
    val type = context.contentResolver.getType(uri) ?: "image/jpeg"
    // The whole stream is read into memory before it is encoded. use closes the stream even if the
    // read throws.
    val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    "data:$type;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
}
