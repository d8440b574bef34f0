/*
 * Drives the events area end to end under Robolectric against the in-process backend. Each test
 * goes through openEvents, which signs a rider in, runs its seeding callback, grants location,
 * registers a rotation-vector sensor, sends a first fix at the start point, launches and opens the
 * events tab. Tests then join events through the UI and move the simulated rider with moveTo. They
 * read the navigator's distance back with waitForMetres and check the backend's attempts, events
 * and the user's completions.
 */
package com.velnovan.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.velnovan.app.core.data.repository.WildCompletion
import com.velnovan.backend.Event
import com.velnovan.backend.User
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** Events: the list and its tabs, joining and navigating, checkpoints, surrender, arrival, wild generation, past runs. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()

    /**
     * A getter, so each use reads AppTestSupport.backend as it is at that moment rather than when
     * the test instance was built.
     */
    private val backend get() = AppTestSupport.backend
    /**
     * Latitude first, longitude second. seed and moveTo both read first as latitude.
     */
    private val start = 40.0 to -3.0

    /**
     * Matches by substring, so a title inside a longer line also passes. waitUntil throws on
     * timeout rather than returning false.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNodeWithText needs exactly one node whose whole text matches. click can still fail after
     * waitFor's substring match succeeds, if the label occurs twice or only inside a longer text.
     */
    private fun click(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performClick()
    }

    /** A point [metres] north of the start. */
    private fun north(metres: Double) = start.first + metres / 111_035.0 to start.second

    /**
     * An owner makes a custom event with ownerId set; otherwise it is a system event with a null
     * ownerId. Waypoints make it NAVIGATOR, otherwise WILD. The new event is added to the
     * backend's list and returned.
     */
    private fun seed(title: String, at: Pair<Double, Double>, owner: User? = null, waypoints: List<List<Double>>? = null): Event {
        val id = backend.state.nextId().toString()
        // The id is reused in the code E-<id>. The last argument stamps the current time as an
        // ISO-8601 instant string.
        return Event(
            id, if (owner == null) "system" else "custom", "E-$id", title, "Sigue la flecha", at.first, at.second, 30f,
            null, null, null, null, if (waypoints == null) "WILD" else "NAVIGATOR", waypoints, null, Instant.now().toString(),
        ).also { it.ownerId = owner?.id; backend.state.events += it }
    }

    /** The rider's GPS fix, and a compass reading facing north. */
    private fun moveTo(at: Pair<Double, Double>) {
        val context = AppTestSupport.context
        // The app asks for a fix at most once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Both timestamps are set to now. elapsedRealtimeNanos comes from SystemClock, which the
        // idleFor above has just advanced.
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = at.first; longitude = at.second; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            }
        )
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The sensor is null unless openEvents added it, and then no compass reading is sent.
        // Values 0,0,0,1 are the identity rotation quaternion, which is what 'Rumbo 0°' checks
        // against.
        sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(it, floatArrayOf(0f, 0f, 0f, 1f)).build())
        }
    }

    /** Signed in, with GPS and a compass, at the start, on the events tab after [seeding]. */
    private fun openEvents(username: String, seeding: (User) -> Unit = {}): User {
        // Seeding runs after sign-in, so it can use the new user as an owner, and before launch.
        // Permissions, the sensor and a first fix are all in place before the activity starts.
        val user = AppTestSupport.signIn(username)
        seeding(user)
        val context = AppTestSupport.context
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // From here on moveTo's getDefaultSensor finds this sensor.
        shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        moveTo(start)
        AppTestSupport.launch()
        click("Desafíos")
        waitFor("Desafíos activos")
        return user
    }

    /** Joins [title] from its briefing and starts the light navigator. */
    private fun join(title: String) {
        click(title)
        click("Aceptar misión")
        click("Modo ligero")
        moveTo(start)
    }

    /** The distance the navigator shows, in metres. */
    private fun shownMetres(): Int? = compose.onAllNodes(hasText(" m", substring = true)).fetchSemanticsNodes()
        .flatMap { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() } }
        .map { it.text }.firstOrNull { Regex("\\d+ m").matches(it) }?.removeSuffix(" m")?.toInt()

    /**
     * shownMetres takes the first text made only of digits and ' m', so '1000 m' counts but '1 km'
     * does not. From the start, north(1000.0) shows about 1000, inside 990..1010. A null reading
     * keeps the wait going.
     */
    private fun waitForMetres(range: IntRange) = compose.waitUntil(10_000) { shownMetres()?.let { it in range } == true }

    @Test
    fun listsEventsAndSwitchesTabs() {
        // The system event shows on the default tab. The owned one shows only under
        // 'Instantáneos', and each tab hides the other's event.
        openEvents("evlist1") { seed("Faro del Norte", north(800.0)); seed("Mi ruta propia", north(900.0), owner = it) }
        waitFor("Faro del Norte")
        assertTrue(compose.onAllNodesWithText("Mi ruta propia").fetchSemanticsNodes().isEmpty())
        click("Instantáneos")
        waitFor("Mi ruta propia")
        assertTrue(compose.onAllNodesWithText("Faro del Norte").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun joinsAnEventAndFollowsLiveDistanceAndBearing() {
        val user = openEvents("evjoin1") { seed("Cumbre Lejana", north(1000.0)) }
        join("Cumbre Lejana")
        // Joining creates an attempt for this user, and the progress check below looks inside that
        // attempt.
        compose.waitUntil(10_000) { backend.state.attempts.any { it.userId == user.id } }
        waitForMetres(990..1010)
        waitFor("Rumbo 0°")
        // 600 m north of the start leaves 400 m to a target 1000 m north.
        moveTo(north(600.0))
        waitForMetres(390..410)
        // The remaining distance reaches the backend as the attempt's progress, with each fix once the app has the
        // attempt's id: fixes keep coming, as they do on the road.
        compose.waitUntil(20_000) {
            // While no progress entry matches, each pass resends the same fix, and false.also
            // keeps the condition false. getValue throws if an entry has no 'distance' key.
            backend.state.attempts.any { a -> a.userId == user.id && a.progress.any { it.getValue("distance") in 390.0..410.0 } }
                || false.also { moveTo(north(600.0)) }
        }
    }

    @Test
    fun passesACheckpoint() {
        // Waypoints are stored as [longitude, latitude], the reverse of the test's own pairs, at
        // 300 m and 600 m on the way to the target.
        val waypoints = listOf(north(300.0), north(600.0)).map { listOf(it.second, it.first) }
        openEvents("evcheck1") { seed("Ruta de Control", north(1000.0), waypoints = waypoints) }
        join("Ruta de Control")
        waitFor("Punto de control 1 de 2")
        // 290 m is 10 m short of checkpoint 1. 'Siguiente punto' then advances by hand, which
        // leaves checkpoint 2 at 600 − 290 = 310 m, inside 300..320.
        moveTo(north(290.0))
        click("Siguiente punto")
        waitFor("Punto de control 2 de 2")
        waitForMetres(300..320)
    }

    @Test
    fun surrenders() {
        openEvents("evgiveup1") { seed("Pico Imposible", north(2000.0)) }
        join("Pico Imposible")
        waitForMetres(1990..2010)
        // The surrender button has only a content description, no text; 'Me rindo' confirms it.
        compose.onNode(hasContentDescription("Rendirse")).performClick()
        click("Me rindo")
        waitFor("Misión abandonada")
        click("Salir")
        waitFor("Desafíos activos")
    }

    @Test
    fun arrivesAndCompletesWithBadge() {
        // Set inside the seeding callback, which runs before launch, so it is non-null when read
        // below.
        var event: Event? = null
        val user = openEvents("evdone1") { event = seed("Meta Final", north(500.0)) }
        join("Meta Final")
        waitForMetres(490..510)
        // This leaves 10 m to the 500 m target, where the test expects the arrival screen.
        moveTo(north(490.0))
        waitFor("¡MISIÓN CUMPLIDA!")
        // The completion must reach this user's completedEvents before the badge is checked.
        compose.waitUntil(10_000) { event!!.id in user.completedEvents }
        waitFor("¡Insignia Desbloqueada!")
        waitFor("Explorador")
    }

    @Test
    fun generatesAWildEventAndNavigatesIt() {
        val user = openEvents("evgen1")
        // Nothing is seeded here. The event comes from the wild generator, through 'A medida', 'N'
        // and 'Generar evento'.
        compose.onNode(hasContentDescription("Generar un desafío wild")).performClick()
        click("A medida")
        click("N")
        compose.onNodeWithText("Generar evento").performScrollTo().performClick()
        click("Modo ligero")
        moveTo(start)
        // single fails unless exactly one event is owned by this user, which is the one just
        // generated.
        val event = backend.state.events.single { it.ownerId == user.id }
        assertEquals(1000f, event.generated_distance_meters)
        waitForMetres(990..1010)
        // Standing on the event's own target coordinates completes it.
        moveTo(event.target_latitude to event.target_longitude)
        waitFor("¡MISIÓN CUMPLIDA!")
    }

    @Test
    fun showsPastWildRuns() {
        openEvents("evhist1")
        // Added through the local settings repository, not the backend. 1500f shows as '1,50 km'
        // with a comma decimal, and 125 shows as '02:05', 2 min 5 s.
        AppTestSupport.settings.addWildCompletion(WildCompletion("e1", "Ruta del Lago", "WILD", 1500f, 125, "EXPLORADOR", false))
        click("Instantáneos")
        waitFor("Ruta del Lago")
        waitFor("1,50 km · 02:05 · EXPLORADOR")
        waitFor("COMPLETADO")
    }
}
