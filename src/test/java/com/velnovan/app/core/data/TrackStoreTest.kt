/*
 * Exercises TrackRepository over an in-memory Room database, and the DouglasPeucker simplifier.
 * Each test instance builds its own database and closes it after the test, so tracks never carry
 * over between tests. Main-thread queries are allowed because runBlocking calls the DAO on the
 * test thread.
 */
package com.velnovan.app.core.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velnovan.app.core.data.db.AppDatabase
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.math.DouglasPeucker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackStoreTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val tracks = TrackRepository(db.trackDao())

    @After
    fun close() = db.close()

    private fun point(trackId: Long, lat: Double, lon: Double, speed: Float = 0f, at: Long = 0) =
        TrackPointEntity(trackId = trackId, latitude = lat, longitude = lon, speed = speed, timestamp = at)

    @Test
    fun recordedRideIsStoredWithItsPointsAndStatsAndPickedUpForUpload() = runBlocking {
        val id = tracks.createTrack("Nueva ruta")
        // Point timestamps are set from the track's own startTime, so they fall one, two and three
        // seconds after it.
        val start = tracks.getTrack(id)!!.startTime
        tracks.savePoints(listOf(point(id, 40.0, -3.0, 5f, start + 1_000), point(id, 40.001, -3.0, 9f, start + 2_000)))
        tracks.savePoint(point(id, 40.002, -3.0, 7f, start + 3_000))
        // A track that is still recording is not offered for upload, even though it already has
        // points.
        assertTrue(tracks.getAllFinishedLocalTracks().isEmpty()) // still recording

        tracks.stopTrack(id, "Vuelta al embalse")

        val track = tracks.getTrack(id)!!
        assertFalse(track.isRecording)
        assertEquals("Vuelta al embalse", track.name)
        assertNotNull(track.endTime)
        // Two legs of 0.001° of latitude are about 111.2 m each, giving about 222.4 m in total,
        // checked within 1 m.
        assertEquals(222.4, track.totalDistanceMeters, 1.0)
        // maxSpeed is the largest point speed, 9, and must match exactly.
        assertEquals(9.0, track.maxSpeed, 0.0)
        // The points from savePoints and savePoint come back together, in recording order.
        assertEquals(listOf(40.0, 40.001, 40.002), tracks.getTrackPointsSnapshot(id).map { it.latitude })
        assertEquals(listOf(id), tracks.getAllTracks().first().map { it.id })
        assertEquals(listOf(id), tracks.getAllFinishedLocalTracks().map { it.id })
    }

    @Test
    fun douglasPeuckerDropsPointsWithinEpsilonAndKeepsTheCorner() {
        val line = listOf(
            point(1, 40.0, -3.0),
            point(1, 40.001, -3.00001), // ~0.9 m off the leg
            point(1, 40.002, -3.0), // corner
            point(1, 40.00201, -2.9985), // ~1.1 m off the leg
            point(1, 40.002, -2.997),
        )
        // The corner lies far from the chord between the two end points, so the line splits there.
        // On each half the middle point is about 1 m off, below the 5 m epsilon, so only the ends
        // and the corner remain.
        assertEquals(listOf(line[0], line[2], line[4]), DouglasPeucker.simplify(line, 5.0))
    }
}
