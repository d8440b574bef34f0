/*
 * Exercises ride history. Tracks are written straight into the app's Room database through
 * TrackRepository. The tests then open History from Home and check the list, the detail screen,
 * map layers, GPX export, deletion and sync through WorkManager against the in-process backend.
 * Map checks find the MapView in the activity's view tree and read layers from its style. Detail
 * buttons are reached by position through topBarAction. The qualifiers fix the screen at 411 by
 * 891 dp for every test here.
 */
package com.velnovan.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.network.sync.SyncScheduler
import com.velnovan.app.core.network.sync.SyncWorker
import com.velnovan.app.ui.components.updateMultiTracksOverlay
import com.velnovan.backend.GpxPoint
import com.velnovan.backend.Track
import com.velnovan.backend.statsOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.Layer
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w411dp-h891dp")
class HistoryTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()

    /**
     * A new repository on each read, over the app's own DAO, so tests write and read the tables
     * the app uses.
     */
    private val tracks get() = TrackRepository((AppTestSupport.context as VelnoVanApp).database.trackDao())

    /**
     * substring defaults to false here, unlike in the other classes, so the text must match a
     * whole node text.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /** A ride as the app leaves it: created, three points ~1.11 km long, stopped. */
    private fun recordRide(name: String): Long = runBlocking {
        val id = tracks.createTrack("Nueva ruta")
        // Altitude and speed rise by one per point, giving 650–652 m and 5–7.
        listOf(40.0, 40.005, 40.01).forEachIndexed { i, lat ->
            tracks.savePoint(TrackPointEntity(trackId = id, latitude = lat, longitude = -3.7, altitude = 650.0 + i, speed = 5f + i))
        }
        // The track was created as 'Nueva ruta'; stopTrack gives it the name the tests look it up
        // by.
        tracks.stopTrack(id, name)
        id
    }

    /**
     * Set by each launch in showHistory; map() and the export test read it.
     */
    private var activity: Activity? = null

    /**
     * Returns the user from signIn, once History is on screen.
     */
    private fun openHistory(username: String) = AppTestSupport.signIn(username).also { showHistory() }

    /** The app started, History opened from Home. */
    private fun showHistory() = AppTestSupport.launch().also { scenario ->
        scenario.onActivity { activity = it }
        waitFor("Historial")
        // Several nodes may read 'Historial'; only the first clickable one is tapped.
        compose.onAllNodes(hasText("Historial") and hasClickAction()).onFirst().performClick()
        waitFor("Sincronizar")
    }

    /** Opens the track [name] (a ride of three points): the track and its points load apart, so both are awaited. */
    private fun openTrack(name: String) {
        waitFor(name)
        compose.onNodeWithText(name).performClick()
        waitFor("Puntos")
        compose.waitUntil(15_000) {
            // Takes the texts of the siblings of the 'Puntos' label in order and expects the one
            // right after it to be the count. joinToString turns each node's text list into a
            // single entry.
            val stats = compose.onNodeWithText("Puntos").onParent().onChildren().fetchSemanticsNodes()
                .map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
            stats[stats.indexOf("Puntos") + 1] == "3"
        }
    }

    /** The map stand-in of the screen on show, and its layers. */
    private fun map(): MapLibreMap {
        // Depth-first search of the view tree for the first MapView.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var map: MapLibreMap? = null
        // map is read right after getMapAsync, so this depends on the callback having already run.
        // If it has not, map!! throws.
        find(activity!!.window.decorView)!!.getMapAsync { map = it }
        return map!!
    }

    /**
     * Gives null while the style is not loaded or has no such layer.
     */
    private fun layer(id: String): Layer? { compose.waitForIdle(); return map().style?.getLayer(id) }

    @Test
    fun recordedTracksAreListedWithTheirStats() {
        recordRide("Vuelta al embalse")
        openHistory("hist1")
        waitFor("Vuelta al embalse")
        // Three points spanning 0.01° of latitude show as '1.11 km', with a dot decimal.
        waitFor("1.11 km", substring = true)
    }

    @Test
    fun tracksAreShownHiddenAndColouredOnTheMap() {
        val id = recordRide("Subida al puerto")
        openHistory("hist2")
        // The first shown track draws as multi-track-layer-0. Hiding removes that layer and
        // showing adds it back.
        compose.waitUntil(15_000) { layer("multi-track-layer-0") != null }
        compose.onNodeWithText("Ocultar").performClick()
        compose.waitUntil(15_000) { layer("multi-track-layer-0") == null }
        compose.onNodeWithText("Mostrar").performClick()
        compose.waitUntil(15_000) { layer("multi-track-layer-0") != null }

        compose.onNodeWithContentDescription("Color").performClick()
        compose.onNodeWithContentDescription("#3B82F6").performClick()
        compose.waitUntil(15_000) { layer("multi-track-layer-0")?.getProperty("line-color")?.value == "#3B82F6" }
        // The stored colour is an Android colour int, so parseColor of the chosen hex must equal
        // it.
        assertEquals(android.graphics.Color.parseColor("#3B82F6"), runBlocking { tracks.getTrack(id)!!.color })
    }

    @Test
    fun aTrackOpensWithItsLineAndStats() {
        recordRide("Ruta del cañón")
        openHistory("hist3")
        openTrack("Ruta del cañón")
        waitFor("1.11 km")
        // The detail screen draws its track on route-layer, not on the multi-track layers.
        compose.waitUntil(15_000) { layer("route-layer") != null }
    }

    @Test
    fun exportSharesTheTrackAsGpxAndReportsTheBadgeEvent() {
        recordRide("Sierra norte")
        val rider = openHistory("hist4")
        openTrack("Sierra norte")
        // The index follows the order listed on topBarAction, so any button added before it shifts
        // it.
        topBarAction(5).performClick() // share
        var chooser: Intent? = null
        compose.waitUntil(15_000) {
            // Drains the activities started so far until a chooser appears. Intents of other kinds
            // are consumed and dropped.
            chooser = generateSequence { shadowOf(activity!!).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        // The real share intent sits inside the chooser as EXTRA_INTENT, with the file's URI in
        // EXTRA_STREAM.
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Read through the FileProvider URI the chooser got (not closed: closing needs --add-opens java.io on JDK 17).
        val gpx = String(activity!!.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.readBytes())
        assertTrue(gpx.contains("<name>Sierra norte</name>") && gpx.contains("<trkpt lat=\"40.005\" lon=\"-3.7\">"))
        // Exporting also raises the rider's route_exported counter on the backend, to exactly 1.
        compose.waitUntil(15_000) { rider.counters["route_exported"] == 1 }
    }

    @Test
    fun deletingATrackRemovesItAndGoesBack() {
        val id = recordRide("Ruta borrable")
        openHistory("hist5")
        openTrack("Ruta borrable")
        topBarAction(6).performClick() // delete
        // Room runs the deletion on the calling (main) thread here, so the screen's coroutine goes back on the main
        // thread after it, as on a device (the test's unconfined dispatcher would resume it on Room's thread).
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Disk work and posts to the main thread both run inline on the caller.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        try {
            compose.onNodeWithText("Delete").performClick()
            waitFor("Todavía no hay rutas grabadas.")
        } finally {
            // The delegate is process-wide. Clearing it in finally keeps the inline executor out
            // of later tests, even when the wait times out.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        assertEquals(null, runBlocking { tracks.getTrack(id) })
    }

    @Test
    fun syncUploadsFinishedTracksAndDownloadsTheServersOnes() {
        val localId = recordRide("Ruta local")
        val user = openHistory("hist6")
        // Two points 0.01° apart in latitude and 600,000 ms, ten minutes, apart in time.
        val pts = listOf(GpxPoint(41.0, 2.0, 10.0, 1_700_000_000_000), GpxPoint(41.01, 2.0, 20.0, 1_700_000_600_000))
        AppTestSupport.backend.state.tracks += Track(AppTestSupport.backend.state.nextId().toString(), user.id, "Ruta del servidor", "", "mtb", "private",
            "2023-11-14T23:13:20+01:00", "2023-11-14T22:23:20Z", "srv-1", pts, statsOf(pts), true, emptyMap())
        // A saved ride queues a sync, as the location service does; the rider asks for another and leaves the app.
        SyncScheduler.triggerImmediateSync(AppTestSupport.context, true)
        compose.onNodeWithText("Sincronizar").performClick()
        // With the app closed, only the queued WorkManager runs are left to act.
        AppTestSupport.closeAll()

        val work = WorkManager.getInstance(AppTestSupport.context)
        val driver = WorkManagerTestInitHelper.getTestDriver(AppTestSupport.context)!!
        // Only one-time runs tagged with SyncWorker's class name count; periodic work has
        // periodicityInfo and is left out.
        fun runs() = work.getWorkInfosByTag(SyncWorker::class.java.name).get().filter { it.periodicityInfo == null }
        // The second run waits for the first, so the two never overlap.
        assertEquals(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED), runs().map { it.state }.sorted())
        // The network comes back: each run is let go as it becomes due, until both have run.
        compose.waitUntil(20_000) {
            val runs = runs()
            // Each pass releases whatever run is ENQUEUED. Once the first finishes, the BLOCKED
            // one turns ENQUEUED and is released on a later pass.
            runs.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            runs.size == 2 && runs.all { it.state.isFinished }
        }
        // Relaunches the app, so History is shown again after the work has run.
        showHistory()
        waitFor("Ruta del servidor")
        val downloaded = runBlocking { (AppTestSupport.context as VelnoVanApp).database.trackDao().getAllTracksSnapshot() }.filter { it.name == "Ruta del servidor" }
        // Its start is the server's, offset included.
        assertEquals(1_700_000_000_000, downloaded.single().startTime)
        // The local ride turns SYNCED once its upload is done.
        compose.waitUntil(20_000) { runBlocking { tracks.getTrack(localId)!!.syncStatus } == "SYNCED" }
        val uploaded = AppTestSupport.backend.state.tracksOf(user).single { it.name == "Ruta local" }
        // The upload is matched by the row's clientUuid, sent as mobileId, and must arrive with
        // all three points and a valid signature.
        assertEquals(runBlocking { tracks.getTrack(localId)!!.clientUuid }, uploaded.mobileId)
        assertEquals(3, uploaded.points.size)
        assertTrue(uploaded.signatureOk)
    }

    @Test
    fun withoutASigningKeyNoTrackIsUploaded() {
        val localId = recordRide("Ruta sin firma")
        val user = AppTestSupport.signIn("hist7")
        // A session whose login answer had no signing key.
        TokenManager(AppTestSupport.context).run { val access = getAccessToken()!!; clearTokens(); saveTokens(access, null) }
        // Runs the worker directly, outside WorkManager, so no constraints or scheduling apply.
        runBlocking { TestListenableWorkerBuilder<SyncWorker>(AppTestSupport.context).build().doWork() }
        assertTrue(AppTestSupport.backend.state.tracksOf(user).isEmpty())
        assertTrue(runBlocking { tracks.getTrack(localId)!!.syncStatus } != "SYNCED")
    }

    @Test
    fun hidingTracksClearsTheirLinesPastATrackOfOnePoint() {
        var style: Style? = null
        // A bare MapView with an empty style, outside any screen. style!! below depends on the
        // callbacks having run synchronously.
        MapView(AppTestSupport.context).getMapAsync { map -> map.setStyle(Style.Builder()) { style = it } }
        val line = listOf(LatLng(40.0, -3.7), LatLng(40.01, -3.7))
        // Three tracks, the middle one with a single point. A layer still exists for index 2, so
        // the one-point track does not stop the tracks after it.
        updateMultiTracksOverlay(style!!, listOf(line to 0, listOf(LatLng(40.0, -3.7)) to 0, line to 0))
        assertNotNull(style!!.getLayer("multi-track-layer-2"))
        updateMultiTracksOverlay(style!!, emptyList())
        // An empty list removes every layer and source the earlier call added.
        assertTrue(style!!.layers.isEmpty() && style!!.sources.isEmpty())
    }

    /** The detail's top bar, in order: back, title, visualization, style, colour, share, delete. */
    private fun topBarAction(i: Int) =
        compose.onAllNodesWithContentDescription("Estilo de mapa").onFirst().onParent().onChildren()[i]
}
