package com.velnovan.app.core.map

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import java.io.File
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
        // will never see the finished file.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Descargando Mapa de Iberia")
            .setDescription("Sincronizando VelnoVan Offline")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, null, "iberia.pmtiles")
            .addRequestHeader("Authorization", "Bearer $token")
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(false)

        // The enqueue id is not kept, so status never advances past Downloading(0f) here.
        downloadManager.enqueue(request)
        _downloadStatus.value = DownloadStatus.Downloading(0f)
    }

    fun getLocalMapFile(): File = File(context.getExternalFilesDir(null), "iberia.pmtiles")
}
