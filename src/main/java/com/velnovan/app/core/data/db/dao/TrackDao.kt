package com.velnovan.app.core.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrackDao {
    // ── Track CRUD ──────────────────────────────────────────────────────

    @Query("SELECT * FROM tracks ORDER BY startTime DESC")
    fun getAllTracks(): Flow<List<TrackEntity>>

    @Query("SELECT * FROM tracks WHERE id = :id")
    suspend fun getTrackById(id: Long): TrackEntity?

    @Query("SELECT * FROM tracks WHERE isRecording = 1 LIMIT 1")
    suspend fun getActiveTrack(): TrackEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTrack(track: TrackEntity): Long

    /**
     * Matches the row by primary key. If there is no matching row, nothing is written.
     */
    @Update
    suspend fun updateTrack(track: TrackEntity)

    @Query("DELETE FROM tracks WHERE id = :id")
    suspend fun deleteTrack(id: Long)

    // ── TrackPoint CRUD ─────────────────────────────────────────────────

    @Query("SELECT * FROM track_points WHERE trackId = :trackId ORDER BY timestamp ASC")
    fun getPointsForTrack(trackId: Long): Flow<List<TrackPointEntity>>

    /**
     * One-shot read for work that needs the points right now, unlike the Flow variant above.
     */
    @Query("SELECT * FROM track_points WHERE trackId = :trackId ORDER BY timestamp ASC")
    suspend fun getPointsForTrackSnapshot(trackId: Long): List<TrackPointEntity>

    /**
     * Replacing on conflict lets a point be written again without raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPoint(point: TrackPointEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPoints(points: List<TrackPointEntity>)

    /**
     * Removes every point of the track; a track with no points is unaffected.
     */
    @Query("DELETE FROM track_points WHERE trackId = :trackId")
    suspend fun deletePointsForTrack(trackId: Long)

    // ── Sync queries ────────────────────────────────────────────────────

    /** Tracks registered locally that have never been confirmed by the server. */
    @Query("SELECT * FROM tracks WHERE syncStatus = 'local_only' ORDER BY startTime ASC")
    suspend fun getLocalOnlyTracks(): List<TrackEntity>

    /** Tracks pending sync. */
    @Query("SELECT * FROM tracks WHERE syncStatus = 'pending_sync' ORDER BY startTime ASC")
    suspend fun getPendingSyncTracks(): List<TrackEntity>

    /** All tracks that need reconciliation with the backend. */
    @Query(
        """
        SELECT * FROM tracks 
        WHERE syncStatus IN ('local_only', 'pending_sync')
        OR (backendPointCount IS NOT NULL AND pointCount != backendPointCount)
        ORDER BY startTime ASC
        """
    )
    /**
     * Also returns tracks the server has seen but whose local pointCount differs from
     * backendPointCount. A NULL backendPointCount never matches. Oldest tracks come first.
     */
    suspend fun getOrphanedRecordings(): List<TrackEntity>

    /** Find a track by its backend remote ID. */
    @Query("SELECT * FROM tracks WHERE remoteId = :remoteId LIMIT 1")
    suspend fun getTrackByRemoteId(remoteId: String): TrackEntity?

    /** Check if a track with this remoteId already exists locally. */
    @Query("SELECT EXISTS(SELECT 1 FROM tracks WHERE remoteId = :remoteId)")
    suspend fun existsByRemoteId(remoteId: String): Boolean

    /** Check if a track with this clientUuid already exists. */
    @Query("SELECT EXISTS(SELECT 1 FROM tracks WHERE clientUuid = :clientUuid)")
    suspend fun existsByClientUuid(clientUuid: String): Boolean

    /** Check if a track with this name+startTime fingerprint already exists. */
    @Query("SELECT EXISTS(SELECT 1 FROM tracks WHERE name = :name AND startTime = :startTime)")
    suspend fun existsByFingerprint(name: String, startTime: Long): Boolean

    /** Get all local-only tracks that have been finished. */
    @Query("SELECT * FROM tracks WHERE syncStatus = 'local_only' AND isRecording = 0 ORDER BY startTime ASC")
    suspend fun getAllFinishedLocalTracks(): List<TrackEntity>

    /** Count points locally. */
    @Query("SELECT COUNT(*) FROM track_points WHERE trackId = :trackId")
    suspend fun getPointsCount(trackId: Long): Int

    /** Get all tracks (snapshot). */
    @Query("SELECT * FROM tracks ORDER BY startTime DESC")
    suspend fun getAllTracksSnapshot(): List<TrackEntity>

    /** Reset the sync status of all tracks. */
    @Query("UPDATE tracks SET syncStatus = 'local_only', backendPointCount = NULL, isSynced = 0, lastSyncError = NULL")
    suspend fun resetAllSyncStatus()
}
