/*
 * A speed_cameras row keyed by a caller-supplied id, so inserting the same id again replaces that
 * camera.
 */
package com.velnovan.app.core.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "speed_cameras")
data class SpeedCameraEntity(
    @PrimaryKey val id: Long,
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val speedLimit: Int?,
    val road: String?,
    val direction: Double?
)
