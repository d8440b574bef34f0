/*
 * A row describing a downloaded map file and the bounding box that location lookups test points
 * against.
 */
package com.velnovan.app.core.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id 0 lets Room assign a key; downloadDate defaults to construction time and decides which
 * overlapping map wins.
 */
@Entity(tableName = "offline_maps")
data class OfflineMapEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val filePath: String, // path to the map file
    val minLon: Double,
    val minLat: Double,
    val maxLon: Double,
    val maxLat: Double,
    val sizeBytes: Long,
    val downloadDate: Long = System.currentTimeMillis()
)
