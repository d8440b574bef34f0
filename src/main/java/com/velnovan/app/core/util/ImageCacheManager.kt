package com.velnovan.app.core.util

import android.content.Context
import android.util.Log
import com.velnovan.app.core.auth.TokenManager
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps copies of remote images (avatars) in the app's cache folder, so they show without a
 * network round trip later. Requests carry the session's bearer token when there is one.
 */
class ImageCacheManager(
    private val context: Context,
    private val tokenManager: TokenManager
) {
    private val client = OkHttpClient()

    private val cacheDir: File
        get() = File(context.cacheDir, "images")

    /**
     * Downloads each URL not yet cached. A failed download is logged and skipped.
     */
    suspend fun prefetch(urls: List<String>) = withContext(Dispatchers.IO) {
        cacheDir.mkdirs()
        for (url in urls) {
            val target = File(cacheDir, cacheKey(url))
            if (target.exists() && target.length() > 0) continue
            try {
                val builder = Request.Builder().url(url)
                tokenManager.getAccessToken()?.let { builder.header("Authorization", "Bearer $it") }
                client.newCall(builder.build()).execute().use { response ->
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        // Written to a temporary file first, so a broken download never counts as cached.
                        val temp = File(cacheDir, "${target.name}.tmp")
                        temp.outputStream().use { out -> body.byteStream().copyTo(out) }
                        temp.renameTo(target)
                    } else {
                        Log.w(TAG, "Prefetch of $url failed: HTTP ${response.code}")
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Prefetch of $url failed", e)
            }
        }
    }

    private fun cacheKey(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }

    companion object {
        private const val TAG = "ImageCacheManager"
    }
}
