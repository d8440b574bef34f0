/*
 * Room access to stored speed cameras: bulk insert replacing rows by id, a row count, and a
 * rectangular latitude/longitude lookup.
 */
package com.velnovan.app.core.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velnovan.app.core.data.db.entities.SpeedCameraEntity

@Dao
interface SpeedCameraDao {
    /**
     * BETWEEN is inclusive and needs min ≤ max, so a box whose minLon exceeds maxLon matches no
     * rows.
     */
    @Query(
        """
        SELECT * FROM speed_cameras 
        WHERE latitude BETWEEN :minLat AND :maxLat 
        AND longitude BETWEEN :minLon AND :maxLon
        """
    )
    suspend fun getCamerasInBBox(
        minLat: Double,
        maxLat: Double,
        minLon: Double,
        maxLon: Double
    ): List<SpeedCameraEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(cameras: List<SpeedCameraEntity>)

    @Query("SELECT COUNT(*) FROM speed_cameras")
    suspend fun getCount(): Int
}
