/*
 * Records rides through the ride screen with RideDriver. The driver launches the app, delivers the
 * app's startService intents to a LocationService built by Robolectric, and feeds GPS positions
 * through the shadow LocationManager. Each driver step, and every poll of its waitUntil, runs the
 * pending service commands, so the service only receives a command when the test drives it. Tests
 * check the location state holder, the Room tracks, WorkManager's queue and the lines spoken
 * through the shadow TextToSpeech. textMatching is a shared semantics matcher that the route tests
 * also use.
 */
package com.velnovan.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.velnovan.app.core.location.LocationService
import com.velnovan.app.core.network.sync.SyncWorker
import com.velnovan.app.core.network.sync.SyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowTextToSpeech

/** Riding from the ride screen: the real LocationService gets the app's commands and fixes fed through LocationManager. */
@RunWith(RobolectricTestRunner::class)
class RideRecordingTest {
    @get:Rule val compose = AppTestSupport.composeRule()

    @Test fun recordPauseResumeAndSaveUnderAName() {
        val ride = RideDriver(compose).open("rec1")
        ride.fix(40.4000, -3.7000)
        // A first position at the default 15 m/s shows as 54 km/h before recording starts.
        ride.see("54 km/h")
        compose.onNodeWithText("INICIAR RUTA").performClick()
        ride.waitUntil { ride.state.isTracking.value }
        ride.drive(40.4000, -3.7000, 6)
        // Six positions 15 m apart span about 75 m, so the distance passes 50 m.
        ride.waitUntil { ride.state.distanceMeters.value > 50f }
        compose.onNodeWithContentDescription("Pausar").performClick()
        ride.see("PAUSA")
        compose.onNodeWithContentDescription("Reanudar").performClick()
        ride.waitUntil { !ride.state.isPaused.value }
        compose.onNodeWithContentDescription("Detener").performClick()
        // The stop dialog's single text field takes the ride's name.
        compose.onNode(hasSetTextAction()).performTextReplacement("Vuelta al Retiro")
        compose.onNodeWithText("Guardar").performClick()
        ride.see("Ruta guardada")
        val dao = ride.db.trackDao()
        // isRecording false shows that the save has finished.
        ride.waitUntil { runBlocking { dao.getAllTracksSnapshot() }.any { it.name == "Vuelta al Retiro" && !it.isRecording } }
        val track = runBlocking { dao.getAllTracksSnapshot() }.first { it.name == "Vuelta al Retiro" }
        // At least 5 of the 6 positions must have been stored as points.
        assertTrue(track.totalDistanceMeters > 50 && runBlocking { dao.getPointsForTrackSnapshot(track.id) }.size >= 5)
        // Once the track is stored, the service says so, then queues the sync.
        ride.waitUntil {
            val queued = WorkManager.getInstance(ride.app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
            // Only a one-time request (periodicityInfo null) tagged with the SyncWorker class name
            // counts, not a periodic sync.
            queued.any { SyncWorker::class.java.name in it.tags && it.periodicityInfo == null }
        }
        // Both the start line and the save line must have been spoken.
        assertTrue(ride.spoken().containsAll(listOf("Grabando. A ver si hoy vuelves entero.", "Ruta guardada. Un recadito y a casa.")))
    }

    @Test fun discardARide() {
        val ride = RideDriver(compose).open("rec2")
        ride.fix(40.4000, -3.7000)
        compose.onNodeWithText("INICIAR RUTA").performClick()
        ride.waitUntil { ride.state.isTracking.value }
        ride.drive(40.4000, -3.7000, 3)
        compose.onNodeWithContentDescription("Detener").performClick()
        compose.onNodeWithText("Descartar").performClick()
        // Discarding brings back the idle ride screen.
        ride.see("INICIAR RUTA")
        ride.waitUntil { "Ruta descartada. Aquí no ha pasado nada." in ride.spoken() }
        // The service speaks before it deletes the track.
        ride.waitUntil { runBlocking { ride.db.trackDao().getAllTracksSnapshot() }.isEmpty() }
    }

    @Test fun aRideInterruptedByTheProcessDyingComesBackPausedAndResumes() {
        val ride = RideDriver(compose).open("rec3")
        ride.fix(40.4000, -3.7000)
        compose.onNodeWithText("INICIAR RUTA").performClick()
        // Waiting for 2 s of duration gives the recovered value something to check below.
        ride.waitUntil { ride.state.durationSeconds.value >= 2 }
        ride.drive(40.4000, -3.7000, 3)
        // The process dies: the activity and the service go without saving.
        ride.scenario.close()
        // Destroyed without a stop command, as when the process is killed.
        ride.killService()
        // Passing null reopens without signing in again or granting permissions a second time.
        ride.open(null)
        ride.see("Ruta recuperada")
        val kept = ride.state.durationSeconds.value
        assertTrue(kept >= 2 && ride.state.isPaused.value)
        Thread.sleep(1500)
        // While paused, the duration must not move during 1.5 s.
        assertEquals(kept, ride.state.durationSeconds.value)
        compose.onNodeWithText("Reanudar").performClick()
        // After resuming, the clock runs again from the kept value.
        ride.waitUntil { ride.state.durationSeconds.value >= kept + 2 }
        // The recovered recording keeps the device awake again, as a new one does.
        assertTrue(ShadowPowerManager.getLatestWakeLock()!!.isHeld)
    }

    @Test fun aSpeedCameraAheadIsAnnouncedAndShown() {
        val ride = RideDriver(compose).open("cam1")
        // Northwards towards the fixed camera of the M-30 at 40.4500, -3.6900.
        ride.drive(40.4460, -3.6900, 4)
        ride.see("Radar fijo · 90 km/h", substring = true)
        // Shown, then spoken.
        ride.waitUntil { "Atención: radar fijo a quinientos metros, límite 90." in ride.spoken() }
        // Past it, heading 350°, the camera is behind (bearing -170°): the alert goes.
        repeat(3) { ride.fix(40.4510 + it * 0.000135, -3.6895, bearing = 350f); Thread.sleep(200) }
        // The alert counts as gone when no node contains its text.
        ride.waitUntil { compose.onAllNodesWithText("Radar fijo · 90 km/h", substring = true).fetchSemanticsNodes().isEmpty() }
    }
}

/** The app from its start to the ride screen, with the service and positions of a rider. */
class RideDriver(private val compose: ComposeTestRule) {
    /**
     * The application context; db and state are looked up through SyncWorkerEntryPoint on every
     * access.
     */
    val app get() = AppTestSupport.context as Application
    val db get() = EntryPointAccessors.fromApplication(app, SyncWorkerEntryPoint::class.java).appDatabase()
    val state get() = EntryPointAccessors.fromApplication(app, SyncWorkerEntryPoint::class.java).locationStateHolder()
    lateinit var scenario: androidx.test.core.app.ActivityScenario<MainActivity>
    /**
     * Controller of the one LocationService this driver keeps; null before the first command and
     * after killService.
     */
    private var service: ServiceController<LocationService>? = null
    /**
     * Each startCommand gets the next id, starting at 1.
     */
    private var startId = 0
    /**
     * Simulated clock in ms. Every position advances it by dtMs, and both GPS time and elapsed
     * realtime are derived from it.
     */
    private var clock = 1_000L

    fun open(user: String?): RideDriver {
        if (user != null) {
            // Permissions, the Spanish speech locale and sign-in are set only on a first open; a
            // reopen keeps what is there.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            ShadowTextToSpeech.addLanguageAvailability(Locale("es", "ES"))
            AppTestSupport.signIn("ride_$user")
        }
        scenario = AppTestSupport.launch()
        see("RODAR")
        compose.onNodeWithText("RODAR").performClick()
        // The Tools button shows that the ride screen is ready.
        waitUntil { compose.onAllNodesWithContentDescription("Tools").fetchSemanticsNodes().isNotEmpty() }
        // Calls the latest speech engine's init listener with SUCCESS so the app treats speech as
        // ready and spoken() has text to read.
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS) }
        // Delivers the service commands the app sent while the screen opened.
        runServices()
        return this
    }

    /** Android's part: each command the app sent with startService reaches the one running LocationService. */
    fun runServices() {
        while (true) {
            // Drains every intent the app passed to startService, in order, until none is left.
            val intent = shadowOf(app).nextStartedService ?: break
            // A service that stopped itself is not reused: it is destroyed, and a new one is built
            // for the next intent.
            val running = service?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
            if (running == null) service?.destroy()
            val controller = running ?: Robolectric.buildService(LocationService::class.java, intent).create().also { service = it }
            // Flags are 0 and the start id grows with every command.
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    fun killService() {
        service?.destroy()
        service = null
    }

    /**
     * Defaults: 15 m/s (54 km/h), heading north, 1 s after the previous position, 5 m accuracy.
     */
    fun fix(lat: Double, lon: Double, speed: Float = 15f, bearing: Float = 0f, dtMs: Long = 1000) {
        clock += dtMs
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; this.speed = speed; this.bearing = bearing; accuracy = 5f
            // With clock 2000, time is 1_700_000_002_000 and elapsedRealtimeNanos is
            // 2_000_000_000.
            time = 1_700_000_000_000L + clock; elapsedRealtimeNanos = clock * 1_000_000
        })
        compose.waitForIdle()
        // Lets the app react to the position, then delivers any service commands that reaction
        // sent.
        runServices()
    }

    /** [n] fixes 15 m apart northwards from lat/lon, one a second at 54 km/h. */
    fun drive(lat: Double, lon: Double, n: Int) = repeat(n) { fix(lat + it * 0.000135, lon); Thread.sleep(200) }

    /**
     * An empty list when no speech engine has been created yet.
     */
    fun spoken(): List<String> = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList }.orEmpty()

    fun see(text: String, substring: Boolean = false) = waitUntil { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * 15 s budget; pending service commands run on every poll so the condition can depend on them.
     */
    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) { runServices(); condition() }
}

/**
 * Matches a node when any of its text values matches the whole regex: "[\d.]+ km" matches 5.0 km
 * but not Distancia 5.0 km.
 */
fun textMatching(regex: String) = SemanticsMatcher(regex) { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { Regex(regex).matches(it.text) } == true }
