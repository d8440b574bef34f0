/*
 * downloadRegion asks OfflineMapApi to cut an extract, then hands the returned URL and the current
 * access token to MapDownloadManager. The manager's completion callback becomes a DownloadMetadata
 * event, so collectors get the file name together with the bounding box it covers.
 */
package com.velnovan.app.core.data.map

import android.content.Context
import android.os.Environment
import android.util.Log
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.network.api.ExtractMapRequest
import com.velnovan.app.core.data.network.api.OfflineMapApi
import com.velnovan.app.core.map.MapDownloadManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Downloads map extracts: the backend cuts the region (maps/extract/) and the file is fetched by
 * Android's DownloadManager into getExternalFilesDir(DIRECTORY_DOWNLOADS)/filename. Each finished
 * download is emitted once on [downloadCompleted].
 */
class OfflineMapDownloader(
    private val offlineMapApi: OfflineMapApi,
    private val context: Context
) {
    /**
     * Carries the requested bounding box along with the file name, so a collector knows which area
     * the file covers.
     */
    data class DownloadMetadata(
        val filename: String,
        val minLon: Double,
        val minLat: Double,
        val maxLon: Double,
        val maxLat: Double
    )

    private val mapDownloadManager = MapDownloadManager(context)
    /**
     * A separate instance over the same preferences, so it reads whatever token the app saved
     * last.
     */
    private val tokenManager = TokenManager(context.applicationContext)

    /**
     * tryEmit never suspends: with no collector the event is dropped, and it fails once 16 events
     * are waiting for slow collectors.
     */
    private val _downloadCompleted = MutableSharedFlow<DownloadMetadata>(extraBufferCapacity = 16)
    val downloadCompleted: SharedFlow<DownloadMetadata> = _downloadCompleted.asSharedFlow()

    /**
     * Asks the backend for an extract of the bounding box up to zoom [maxZoom] and queues its
     * download. A failed request is logged and nothing is queued.
     */
    suspend fun downloadRegion(
        minLon: Double,
        minLat: Double,
        maxLon: Double,
        maxLat: Double,
        maxZoom: Int
    ) {
        val response = try {
            // bbox is minLon,minLat,maxLon,maxLat joined by commas, for example
            // -3.8,40.3,-3.6,40.5.
            offlineMapApi.extractMap(ExtractMapRequest(bbox = "$minLon,$minLat,$maxLon,$maxLat", max_zoom = maxZoom))
        } catch (e: Exception) {
            Log.e(TAG, "Map extract request failed", e)
            return
        }
        val metadata = DownloadMetadata(response.filename, minLon, minLat, maxLon, maxLat)
        /**
         * The token is read once here, so the download carries the one stored at the time it was
         * queued.
         */
        mapDownloadManager.enqueue(
            url = response.download_url,
            token = tokenManager.getAccessToken(),
            dirType = Environment.DIRECTORY_DOWNLOADS,
            fileName = response.filename,
            title = "Descargando mapa offline"
        ) { successful ->
            if (successful) _downloadCompleted.tryEmit(metadata) else Log.e(TAG, "Map download failed: ${metadata.filename}")
        }
    }

    companion object {
        private const val TAG = "OfflineMapDownloader"
    }
}
