package com.velnovan.app.core.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velnovan.app.core.data.db.entities.OfflineMapEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineMapDao {
    @Query("SELECT * FROM offline_maps ORDER BY name ASC")
    fun getAllMaps(): Flow<List<OfflineMapEntity>>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM offline_maps WHERE id = :id")
    suspend fun getMapById(id: Long): OfflineMapEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMap(map: OfflineMapEntity)

    /**
     * Rows are matched by primary key id only; the other fields are ignored.
     */
    @Delete
    suspend fun deleteMap(map: OfflineMapEntity)

    /**
     * Selects an offline map file path that intersects with the given point.
     * Prioritizes the map with the most recent download date.
     */
    @Query("SELECT filePath FROM offline_maps WHERE " +
            ":lon >= minLon AND :lon <= maxLon AND " +
            ":lat >= minLat AND :lat <= maxLat " +
            "ORDER BY downloadDate DESC LIMIT 1")
    /**
     * Bounds are inclusive, so a point on an edge matches. When several maps overlap, the newest
     * download wins. Returns null if no map covers the point.
     */
    suspend fun getMapForLocation(lon: Double, lat: Double): String?

    /**
     * Fallback query: returns any offline map file path, prioritizing the latest download.
     */
    @Query("SELECT filePath FROM offline_maps ORDER BY downloadDate DESC LIMIT 1")
    suspend fun getAnyMapPath(): String?
}
