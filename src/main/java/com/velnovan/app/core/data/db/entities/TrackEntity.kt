package com.velnovan.app.core.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id = 0 lets Room assign the key. syncStatus is 'local_only' until the server confirms the track;
 * the sync queries read only 'local_only' and 'pending_sync'. Speeds are in m/s, color is an ARGB
 * int.
 */
@Entity(tableName = "tracks")
data class TrackEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val startTime: Long,
    val endTime: Long? = null,
    val totalDistanceMeters: Double = 0.0,
    val durationSeconds: Long = 0,
    val maxSpeed: Double = 0.0,
    val avgSpeed: Double = 0.0,
    val activity: String,
    val visibility: String,
    val isRecording: Boolean = false,
    val syncStatus: String = "local_only",
    val remoteId: String? = null,
    val clientUuid: String,
    val isSynced: Boolean = false,
    val lastSyncError: String? = null,
    val lastSyncAt: Long? = null,
    val pointCount: Int = 0,
    val backendPointCount: Int? = null,
    val color: Int = 0xFFEA580C.toInt()
)
