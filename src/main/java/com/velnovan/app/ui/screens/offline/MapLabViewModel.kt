/*
 * Drives the offline map screen by exposing stored `.pmtiles` extracts, starting region downloads,
 * deleting maps and reporting storage use. On creation it starts two coroutines: one syncs files
 * already on disk into the repository, and one turns each finished download into a saved entity. A
 * region started through either download method therefore appears in `allMaps` only after the
 * completion event is saved and the repository flow emits again. The storage helpers read the
 * current `allMaps` snapshot and free space in the app's external files directory.
 */
package com.velnovan.app.ui.screens.offline

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.db.entities.OfflineMapEntity
import com.velnovan.app.core.data.map.OfflineMapDownloader
import com.velnovan.app.core.data.repository.OfflineMapRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class MapLabViewModel @Inject constructor(
    private val repository: OfflineMapRepository,
    val downloader: OfflineMapDownloader,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Starts as an empty list and keeps the repository flow collected for 5 seconds after the last
     * subscriber leaves, so a quick screen rotation does not restart it.
     */
    val allMaps: StateFlow<List<OfflineMapEntity>> = repository.allMaps
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        viewModelScope.launch {
            // Registers .pmtiles files already on disk that are not listed yet, such as the Iberia
            // file the onboarding downloads.
            repository.syncLocalFiles(context)
        }
        viewModelScope.launch {
            // Runs for the view model's whole lifetime, saving one entity for every completion
            // event the downloader emits.
            downloader.downloadCompleted.collect { meta ->
                val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val pmtilesFile = File(downloadDir, meta.filename)
                
                // Automatically add to repository as soon as download completes
                repository.saveMap(
                    OfflineMapEntity(
                        name = if (meta.filename.contains("iberia")) "Iberia Peninsula" else "Extract ${meta.filename.take(8)}",
                        filePath = pmtilesFile.absolutePath,
                        minLon = meta.minLon,
                        minLat = meta.minLat,
                        maxLon = meta.maxLon,
                        maxLat = meta.maxLat,
                        sizeBytes = pmtilesFile.length()
                    )
                )
            }
        }
    }

    fun downloadIberia() {
        viewModelScope.launch {
            // Coordinates for Iberia Peninsula: [-9.5, 35.9, 4.4, 43.8], zoom 14
            val existing = allMaps.value.find { it.name.contains("Iberia", ignoreCase = true) }
            if (existing != null) {
                Toast.makeText(context, "Iberia ya está instalado", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Arguments are minLon, minLat, maxLon, maxLat and zoom; the toast appears only after
            // this call returns.
            downloader.downloadRegion(-9.5, 35.9, 4.4, 43.8, 14)
            Toast.makeText(context, "Iniciando descarga de Iberia (1.6GB)...", Toast.LENGTH_LONG).show()
        }
    }

    fun downloadCustomRegion(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double) {
        viewModelScope.launch {
            // Custom regions use the same fixed zoom of 14 and show no toast.
            downloader.downloadRegion(minLon, minLat, maxLon, maxLat, 14)
        }
    }

    fun deleteMap(map: OfflineMapEntity) {
        viewModelScope.launch {
            repository.deleteMap(map)
            Toast.makeText(context, "Mapa ${map.name} eliminado correctamente", Toast.LENGTH_SHORT).show()
        }
    }

    fun getMapsStorageBytes(): Long {
        // Gives 0 when no maps are listed or the list has not loaded yet.
        return allMaps.value.sumOf { it.sizeBytes }
    }

    fun getAvailableDiskBytes(): Long {
        // Reports 0 when the external files directory is unavailable, rather than failing.
        val path = context.getExternalFilesDir(null) ?: return 0L
        val stat = StatFs(path.path)
        return stat.availableBytes
    }
}
