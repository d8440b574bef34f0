/*
 * Keeps a database catalogue of offline map files and links each row to a file on disk. The DAO
 * supplies a live list of all rows, and deleting a map removes its file as well as its row.
 * syncLocalFiles scans two external app folders for .pmtiles files and registers any file whose
 * absolute path is not already in the catalogue. Registration uses the current catalogue list, a
 * bounding box and the file size.
 */
package com.velnovan.app.core.data.repository

import android.content.Context
import android.os.Environment
import android.util.Log
import com.velnovan.app.core.data.db.dao.OfflineMapDao
import com.velnovan.app.core.data.db.entities.OfflineMapEntity
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Singleton
class OfflineMapRepository @Inject constructor(
    private val offlineMapDao: OfflineMapDao
) {
    /**
     * A shared flow from the DAO; every collector sees a fresh list after each insert or delete.
     */
    val allMaps: Flow<List<OfflineMapEntity>> = offlineMapDao.getAllMaps()

    suspend fun saveMap(map: OfflineMapEntity) {
        offlineMapDao.insertMap(map)
    }

    suspend fun deleteMap(map: OfflineMapEntity) {
        // Also delete the file from storage
        val file = File(map.filePath)
        // The row is removed even when the file is already gone or cannot be deleted.
        if (file.exists()) {
            file.delete()
        }
        offlineMapDao.deleteMap(map)
    }

    suspend fun getMapById(id: Long): OfflineMapEntity? {
        return offlineMapDao.getMapById(id)
    }

    suspend fun syncLocalFiles(context: Context) {
        // Returns without registering anything when shared storage is unavailable and the folder
        // is null.
        val rootDir = context.getExternalFilesDir(null) ?: return
        val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return
        
        val pmtilesFiles = mutableListOf<File>().apply {
            // listFiles returns null when the folder cannot be read, so that folder adds no files.
            rootDir.listFiles { file -> file.name.endsWith(".pmtiles") }?.let { addAll(it) }
            downloadsDir.listFiles { file -> file.name.endsWith(".pmtiles") }?.let { addAll(it) }
        }
        
        // Takes only the current catalogue, so rows saved during this loop are not in this list.
        val registeredMaps = allMaps.first()

        // Files match rows by absolute path; the same file name in both folders gives two separate
        // entries.
        pmtilesFiles.forEach { file ->
            if (!registeredMaps.any { it.filePath == file.absolutePath }) {
                // Only the bundled Iberia map has a known bbox; other files get a global one.
                val bbox = if (file.name == "iberia.pmtiles") {
                    // The order is minLon, minLat, maxLon, maxLat, which is how the entity fields
                    // below read it.
                    listOf(-9.5, 35.9, 4.4, 43.8)
                } else {
                    listOf(-180.0, -90.0, 180.0, 90.0) // Default global bbox
                }
                
                saveMap(
                    OfflineMapEntity(
                        name = if (file.name == "iberia.pmtiles") "Iberia (Full)" else file.name,
                        filePath = file.absolutePath,
                        minLon = bbox[0],
                        minLat = bbox[1],
                        maxLon = bbox[2],
                        maxLat = bbox[3],
                        sizeBytes = file.length()
                    )
                )
                Log.i("OfflineMapRepository", "Auto-registered local map: ${file.name}")
            }
        }
    }
}
