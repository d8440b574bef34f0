package com.velnovan.app.core.map

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MapDownloadManager(private val context: Context) {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    sealed class DownloadStatus {
        object Idle : DownloadStatus()
        data class Downloading(val progress: Float) : DownloadStatus()
        object Completed : DownloadStatus()
        data class Error(val message: String) : DownloadStatus()
    }

    private val _downloadStatus = MutableStateFlow<DownloadStatus>(DownloadStatus.Idle)
    val downloadStatus: StateFlow<DownloadStatus> = _downloadStatus

    fun isMapDownloaded(): Boolean {
        // A file of 1024 bytes or less counts as not downloaded, so an empty or partial file leads
        // to a fresh download.
        return getLocalMapFile().exists() && getLocalMapFile().length() > 1024
    }

    fun startDownload(url: String, token: String) {
        // Skips enqueueing when the file is already present, so no second copy is requested.
        if (isMapDownloaded()) {
            _downloadStatus.value = DownloadStatus.Completed
            return
        }

        // The destination name and directory must match getLocalMapFile(), or isMapDownloaded()
        // will never see the finished file: a partial file left there would make DownloadManager
        // save under another name, so it goes first. The status follows the download until
        // DownloadManager reports it complete.
        getLocalMapFile().delete()
        enqueue(onTilesHost(url), token, null, "iberia.pmtiles", "Descargando Mapa de Iberia") { successful ->
            _downloadStatus.value = if (successful) DownloadStatus.Completed else DownloadStatus.Error("La descarga del mapa ha fallado")
        }
        _downloadStatus.value = DownloadStatus.Downloading(0f)
    }

    /** What to do when each download queued here is reported complete, by DownloadManager id. */
    private val onComplete = ConcurrentHashMap<Long, (successful: Boolean) -> Unit>()

    /** DownloadManager's completion broadcast, from the system's download provider; registered with the first download. */
    private val completionReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // Downloads queued by someone else are not ours to report.
                onComplete.remove(id)?.invoke(isDownloadSuccessful(id))
            }
        }.also {
            ContextCompat.registerReceiver(
                context.applicationContext, it, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    /**
     * Queues [url] for download into getExternalFilesDir([dirType])/[fileName]; [onComplete] hears
     * whether it succeeded once DownloadManager reports it complete. A null token sends no
     * Authorization header.
     */
    fun enqueue(url: String, token: String?, dirType: String?, fileName: String, title: String, onComplete: (successful: Boolean) -> Unit) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setDescription("Sincronizando VelnoVan Offline")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, dirType, fileName)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)
        token?.let { request.addRequestHeader("Authorization", "Bearer $it") }
        completionReceiver
        this.onComplete[downloadManager.enqueue(request)] = onComplete
    }

    /**
     * True when the download [id] finished successfully (DownloadManager also reports failed
     * downloads as complete).
     */
    private fun isDownloadSuccessful(id: Long): Boolean {
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                return status == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    fun getLocalMapFile(): File = File(context.getExternalFilesDir(null), "iberia.pmtiles")

    companion object {
        /** JVM system property that replaces the tile host (scheme://host/, with its trailing '/') of the Iberia file. */
        const val TILES_BASE_URL_PROPERTY = "velnovan.tiles.baseUrl"

        /** [url] with its host replaced by [TILES_BASE_URL_PROPERTY] when that is set; the path stays. */
        private fun onTilesHost(url: String): String {
            val base = System.getProperty(TILES_BASE_URL_PROPERTY) ?: return url
            return base + (Uri.parse(url).encodedPath ?: "").removePrefix("/")
        }
    }
}
