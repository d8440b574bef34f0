/*
 * Keeps recorded tracks and their GPS points in the database through TrackDao, and turns point
 * snapshots into per-track statistics. A recording starts with createTrack or startNewTrack, which
 * store a track with isRecording true; points are then added with savePoint or savePoints.
 * stopTrack, or finalizeOrphanedRecording for an unfinished track, sums the distances between
 * consecutive points, finds the top point speed, derives average speed from elapsed seconds, and
 * stores the result with isRecording false and syncStatus "local_only". Downloaded tracks are
 * stored with saveDownloadedTrack or updateDownloadedTrack, which attach every point to the stored
 * track id.
 */
package com.velnovan.app.core.data.repository

import android.location.Location
import com.velnovan.app.core.data.db.dao.TrackDao
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Repository for managing track data operations
 */
class TrackRepository(private val trackDao: TrackDao) {
    /**
     * Creates a new track and returns its ID
     */
    suspend fun createTrack(
        name: String,
        activity: String = "mtb",
        visibility: String = "private"
    ): Long {
        // startTime is taken from the current clock, and clientUuid is a fresh random UUID for
        // each call; isRecording stays true until stopTrack or finalizeOrphanedRecording sets it
        // to false.
        val track = TrackEntity(
            name = name,
            startTime = System.currentTimeMillis(),
            clientUuid = UUID.randomUUID().toString(),
            activity = activity,
            visibility = visibility,
            isRecording = true
        )
        // The value returned by insertTrack is passed straight back as the new track's ID.
        return trackDao.insertTrack(track)
    }

    /**
     * Deletes a track by its ID
     */
    suspend fun deleteTrack(trackId: Long) {
        // deleteTrack and discardTrack make the same DAO call, so they behave the same.
        trackDao.deleteTrack(trackId)
    }

    /**
     * Starts a new recording session
     * @return Track ID
     */
    suspend fun startNewTrack(): Long {
        // Uses the defaults "mtb" for activity and "private" for visibility.
        return createTrack("New Activity")
    }

    /**
     * Completes a recording session and calculates final statistics
     */
    suspend fun stopTrack(trackId: Long, name: String? = null) {
        // A missing track or one already stopped makes this a no-op, so a second call does not
        // overwrite the stored endTime or statistics.
        val track = trackDao.getTrackById(trackId) ?: return
        if (!track.isRecording) return

        // Distance is summed over consecutive pairs, so the result depends on the order in which
        // this snapshot returns the points.
        val points = trackDao.getPointsForTrackSnapshot(trackId)
        android.util.Log.d("TrackRepository", "Stopping track $trackId: Found ${points.size} points")
        
        // Calculate Stats
        var totalDist = 0.0
        var maxSpeed = 0.0
        
        if (points.isNotEmpty()) {
            // For n points there are n-1 segments; 3 points give pairs (0,1) and (1,2). With one
            // point the loop does not run and distance stays 0, though max speed still comes from
            // the check after the loop.
            for (i in 0 until points.size - 1) {
                val p1 = points[i]
                val p2 = points[i + 1]
                val results = FloatArray(1)
                // distanceBetween writes the distance in meters into results[0] as a Float.
                Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, results)
                totalDist += results[0].toDouble()
                
                // Track Max Speed
                if (p1.speed > maxSpeed) {
                    // Only the first point of each pair is compared here, so the last point needs
                    // the separate check after the loop.
                    maxSpeed = p1.speed.toDouble()
                }
            }
            // Check last point speed
            if (points.last().speed > maxSpeed) {
                 maxSpeed = points.last().speed.toDouble()
            }
        }
        
        val endTime = System.currentTimeMillis()
        // Integer division truncates to whole seconds: 90,500 ms gives 90 s. Then 1,800 m over 90
        // s gives an average of 20 m/s, and a duration of 0 gives 0.0 instead of dividing by zero.
        val duration = (endTime - track.startTime) / 1000
        
        // Calculate Average Speed (m/s)
        val avgSpeed = if (duration > 0) totalDist / duration else 0.0
        
        android.util.Log.d("TrackRepository", "📊 Stats calculated:")
        android.util.Log.d("TrackRepository", "  totalDist = $totalDist meters")
        android.util.Log.d("TrackRepository", "  maxSpeed = $maxSpeed m/s")
        android.util.Log.d("TrackRepository", "  avgSpeed = $avgSpeed m/s")
        android.util.Log.d("TrackRepository", "  durationSeconds = $duration")

        // A null name keeps the existing one. Setting isRecording to false makes the check at the
        // top of this method ignore later calls.
        val updatedTrack = track.copy(
            name = name ?: track.name,
            endTime = endTime,
            totalDistanceMeters = totalDist,
            durationSeconds = duration,
            maxSpeed = maxSpeed,
            avgSpeed = avgSpeed,
            syncStatus = "local_only",
            isRecording = false
        )
        
        android.util.Log.d("TrackRepository", "💾 Updating track with:")
        android.util.Log.d("TrackRepository", "  id = ${updatedTrack.id}")
        android.util.Log.d("TrackRepository", "  totalDistanceMeters = ${updatedTrack.totalDistanceMeters}")
        android.util.Log.d("TrackRepository", "  maxSpeed = ${updatedTrack.maxSpeed}")
        
        trackDao.updateTrack(updatedTrack)
    }
    
    /**
     * Writes the entity exactly as given, with no recalculation of statistics.
     */
    suspend fun updateTrack(track: TrackEntity) {
        trackDao.updateTrack(track)
    }
    
    /**
     * Discards a track and all its points
     */
    suspend fun discardTrack(trackId: Long) {
        trackDao.deleteTrack(trackId)
    }
    
    /**
     * Saves a single track point
     */
    suspend fun savePoint(point: TrackPointEntity) {
        trackDao.insertPoint(point)
    }

    /**
     * Saves multiple track points
     */
    suspend fun savePoints(points: List<TrackPointEntity>) {
        trackDao.insertPoints(points)
    }
    
    /**
     * Gets a track by ID
     */
    suspend fun getTrack(trackId: Long): TrackEntity? = trackDao.getTrackById(trackId)
    
    /**
     * Resets the sync status of all tracks
     */
    suspend fun resetAllSyncStatus() {
        trackDao.resetAllSyncStatus()
    }
    
    /**
     * Gets points for current active recording
     */
    suspend fun getCurrentRecordingPoints(): List<TrackPointEntity> {
        // With no active track this returns an empty list rather than null.
        val activeTrack = trackDao.getActiveTrack() ?: return emptyList()
        return trackDao.getPointsForTrackSnapshot(activeTrack.id)
    }

    /**
     * Returns a flow of all stored tracks.
     */
    fun getAllTracks(): Flow<List<TrackEntity>> = trackDao.getAllTracks()

    /**
     * Returns a flow of points for the given track.
     */
    fun getTrackPoints(trackId: Long): Flow<List<TrackPointEntity>> = trackDao.getPointsForTrack(trackId)

    /**
     * One-time read of the points, unlike getTrackPoints, which returns a Flow.
     */
    suspend fun getTrackPointsSnapshot(trackId: Long): List<TrackPointEntity> {
        return trackDao.getPointsForTrackSnapshot(trackId)
    }

    /**
     * Updates the color of a track
     */
    suspend fun updateTrackColor(trackId: Long, color: Int) {
        // Reads the track, then writes it back with only the color changed; an unknown id does
        // nothing.
        trackDao.getTrackById(trackId)?.let { track ->
            trackDao.updateTrack(track.copy(color = color))
        }
    }

    suspend fun getPendingTracks(): List<TrackEntity> {
        return trackDao.getPendingSyncTracks()
    }

    /**
     * Generates a GPX file for the given track and returns the file object.
     * Does NOT modify track state.
     */
    suspend fun exportTrackToGpx(trackId: Long, context: android.content.Context): java.io.File? {
        // Returns null for an unknown track or for a track with no points, so no empty file is
        // written.
        val track = trackDao.getTrackById(trackId) ?: return null
        val points = trackDao.getPointsForTrackSnapshot(trackId)
        if (points.isEmpty()) return null
        
        val gpxContent = com.velnovan.app.core.util.GpxExporter.export(track, points)

        // Files go under cacheDir/tracks and are named after the track id, so a repeat export
        // replaces the earlier file. The result of mkdirs is not checked.
        val tracksDir = java.io.File(context.cacheDir, "tracks")
        if (!tracksDir.exists()) tracksDir.mkdirs()
        
        val file = java.io.File(tracksDir, "$trackId.gpx")
        file.writeText(gpxContent)
        return file
    }

    suspend fun existsByRemoteId(remoteId: String): Boolean {
        return trackDao.existsByRemoteId(remoteId)
    }

    suspend fun getTrackByRemoteId(remoteId: String): TrackEntity? {
        return trackDao.getTrackByRemoteId(remoteId)
    }

    suspend fun getPointsCount(trackId: Long): Int {
        return trackDao.getPointsCount(trackId)
    }
    
    suspend fun existsByClientUuid(clientUuid: String): Boolean {
        return trackDao.existsByClientUuid(clientUuid)
    }
    
    /**
     * Matches on the pair of name and startTime passed to the DAO.
     */
    suspend fun existsByFingerprint(name: String, startTime: Long): Boolean {
        return trackDao.existsByFingerprint(name, startTime)
    }
    
    suspend fun getLocalOnlyTracks(): List<TrackEntity> {
        return trackDao.getLocalOnlyTracks()
    }
    
    suspend fun getAllFinishedLocalTracks(): List<TrackEntity> {
        return trackDao.getAllFinishedLocalTracks()
    }

    /**
     * Returns orphaned recordings.
     */
    suspend fun getOrphanedRecordings(): List<TrackEntity> {
        return trackDao.getOrphanedRecordings()
    }

    /**
     * Marks an orphaned recording as completed.
     * Calculates stats from its points; tracks without points are left untouched.
     */
    suspend fun finalizeOrphanedRecording(trackId: Long) {
        // An unknown id returns without any change.
        val track = trackDao.getTrackById(trackId) ?: return
        val points = trackDao.getPointsForTrackSnapshot(trackId)
        
        // A track with no points keeps isRecording true and is not given an endTime.
        if (points.isEmpty()) {
            // No points: leave the track as it is
            return
        }

        // Calc stats
        var totalDist = 0.0
        var maxSpeed = 0.0
        
        // No emptiness guard is needed here because the empty case already returned.
        for (i in 0 until points.size - 1) {
            val p1 = points[i]
            val p2 = points[i+1]
            val results = FloatArray(1)
            android.location.Location.distanceBetween(
                p1.latitude, p1.longitude, 
                p2.latitude, p2.longitude, 
                results
            )
            totalDist += results[0].toDouble()
            if (p1.speed > maxSpeed) maxSpeed = p1.speed.toDouble()
        }
        
        if (points.last().speed > maxSpeed) maxSpeed = points.last().speed.toDouble()

        // End time = last point time
        val endTime = points.last().timestamp
        // endTime is the last point's timestamp, not the current time, so duration covers only the
        // recorded span. For example, a startTime of 1,000,000 and a last timestamp of 1,600,000
        // give 600 s.
        val duration = (endTime - track.startTime) / 1000
        val avgSpeed = if (duration > 0) totalDist / duration else 0.0

        android.util.Log.i("TrackRepository", "Finalizing orphaned track ${track.id} ('${track.name}'): ${points.size} pts, ${totalDist.toInt()}m")

        val updatedTrack = track.copy(
            endTime = endTime,
            totalDistanceMeters = totalDist,
            durationSeconds = duration,
            maxSpeed = maxSpeed,
            avgSpeed = avgSpeed,
            syncStatus = "local_only",
            isRecording = false
        )
        trackDao.updateTrack(updatedTrack)
    }

    // ==================== DOWNLOAD FEATURE METHODS ====================

    /**
     * Saves a new track with its points (used for downloaded tracks).
     */
    suspend fun saveDownloadedTrack(track: TrackEntity, points: List<TrackPointEntity>) {
        // The id returned by insertTrack replaces whatever trackId the incoming points carried.
        val trackId = trackDao.insertTrack(track)
        val pointsWithTrackId = points.map { it.copy(trackId = trackId) }
        trackDao.insertPoints(pointsWithTrackId)
    }

    /**
     * Updates an existing track and replaces all its points (used for track re-sync).
     * Deletes old points and inserts new ones to ensure consistency.
     */
    suspend fun updateDownloadedTrack(existingId: Long, track: TrackEntity, points: List<TrackPointEntity>) {
        // existingId overrides the id in the incoming track. Old points are deleted before the new
        // ones are inserted, so the freshly inserted points are not removed.
        val updatedTrack = track.copy(id = existingId)
        trackDao.updateTrack(updatedTrack)
        trackDao.deletePointsForTrack(existingId)
        val pointsWithTrackId = points.map { it.copy(trackId = existingId) }
        trackDao.insertPoints(pointsWithTrackId)
    }
    /**
     * Recalculates stats for a specific track based on its points.
     */
    suspend fun recalculateTrackStats(trackId: Long) {
        // Unlike stopTrack, this does not check isRecording and does not change endTime,
        // syncStatus or isRecording.
        val track = trackDao.getTrackById(trackId) ?: return
        val points = trackDao.getPointsForTrackSnapshot(trackId)
        
        var totalDist = 0.0
        var maxSpeed = 0.0
        
        if (points.isNotEmpty()) {
            for (i in 0 until points.size - 1) {
                val p1 = points[i]
                val p2 = points[i+1]
                val results = FloatArray(1)
                Location.distanceBetween(
                    p1.latitude, p1.longitude, 
                    p2.latitude, p2.longitude, 
                    results
                )
                totalDist += results[0].toDouble()
                if (p1.speed > maxSpeed) maxSpeed = p1.speed.toDouble()
            }
            if (points.last().speed > maxSpeed) maxSpeed = points.last().speed.toDouble()
        }
        
        // A track with no endTime, such as one still recording, is measured up to the current
        // time.
        val endTime = track.endTime ?: System.currentTimeMillis()
        val duration = (endTime - track.startTime) / 1000
        val avgSpeed = if (duration > 0) totalDist / duration else 0.0
        
        val updated = track.copy(
            totalDistanceMeters = totalDist,
            durationSeconds = duration,
            maxSpeed = maxSpeed,
            avgSpeed = avgSpeed
        )
        trackDao.updateTrack(updated)
    }
    
    /**
     * Recalculates stats for all tracks that have no distance yet.
     */
    suspend fun recalculateAllStats() {
        // Only tracks whose distance is exactly 0.0 and that have at least one point are
        // recalculated. recalculateTrackStats reads the points again. A single-point track still
        // ends with distance 0, so it is picked up again on every call.
        val tracks = trackDao.getAllTracksSnapshot()
        tracks.forEach { track ->
            if (track.totalDistanceMeters == 0.0) {
                // Only fix empty ones
                val points = trackDao.getPointsForTrackSnapshot(track.id)
                if (points.isNotEmpty()) {
                    recalculateTrackStats(track.id)
                }
            }
        }
    }
}
