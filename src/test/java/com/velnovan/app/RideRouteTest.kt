/*
 * Plans and follows routes on the ride screen, reusing RideDriver for launch, positions and
 * service commands. Extension helpers find the MapLibre map in the view tree, plan a route to a
 * point long-pressed a given distance north, and ride northwards. While riding they advance the
 * GPS clock, the main looper and wall time so time-based guidance sees each position. Tests then
 * check the texts shown, the map's style layers and the lines spoken. The fixed screen qualifier
 * keeps layout-dependent values, such as the slider's pixel widths, the same on every run.
 */
package com.velnovan.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.performTextInput
import com.velnovan.app.core.data.db.entities.TrackEntity
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Search, route preview, guidance and the ride screen's displays, with positions fed along the route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w411dp-h891dp")
class RideRouteTest {
    @get:Rule val compose = AppTestSupport.composeRule()

    /**
     * Throws when no MapView is on screen or getMapAsync has not called back by the time
     * onActivity returns.
     */
    private fun RideDriver.map(): MapLibreMap {
        var map: MapLibreMap? = null
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        scenario.onActivity { a -> find(a.window.decorView)!!.getMapAsync { map = it } }
        return map!!
    }

    /** Long press [km] north of the rider and plan the route there. */
    private fun RideDriver.previewNorth(km: Double) {
        fix(40.4000, -3.7000)
        compose.waitForIdle()
        // km / 111.2 degrees of latitude; 5 km puts the point about 0.04496° north of the rider.
        map().performLongClick(LatLng(40.4000 + km / 111.2, -3.7000))
        see("Ir aquí")
        compose.onNodeWithText("Ir aquí").performClick()
        // Waits until the route's distance shows as a number followed by km.
        waitUntil { compose.onAllNodes(textMatching("[\\d.]+ km")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A fix every 2.1 s (guidance takes one every 2 s), [m] metres apart northwards, 10 s apart in GPS time. */
    private fun RideDriver.rideNorth(fromLat: Double, steps: Int, m: Double = 150.0, lon: Double = -3.7000) = repeat(steps) {
        // m / 111 200 degrees per step, so 150 m is about 0.001349°; at 10 s of GPS time per step
        // that is 15 m/s, the default speed.
        fix(fromLat + it * m / 111_200, lon, dtMs = 10_000)
        // The looper is idled for 2.1 s of virtual time and the thread also sleeps 2.1 s, so work
        // scheduled on either clock runs before the next position.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        Thread.sleep(2100)
    }

    @Test fun searchAPlaceAndASavedTrack() {
        val ride = RideDriver(compose).open("search1")
        // A local track named Ronda nocturna must appear among the search results next to places.
        runBlocking { ride.db.trackDao().insertTrack(TrackEntity(name = "Ronda nocturna", startTime = 1L, activity = "mtb", visibility = "private", clientUuid = "u1")) }
        ride.fix(40.4000, -3.7000)
        compose.onNodeWithContentDescription("Buscar").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Ronda")
        // Advances the main looper 600 ms so the typed query gets searched.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        ride.see("Ronda nocturna")
        ride.see("España")
        compose.onAllNodesWithText("España").onFirst().performClick()
        ride.see("START")
        // Choosing a place result opens a preview whose distance has one decimal.
        compose.waitUntil(15_000) { compose.onAllNodes(textMatching("\\d+\\.\\d km")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun previewARouteWithItsDistanceTimeCostingAndWeather() {
        val ride = RideDriver(compose).open("preview1")
        ride.previewNorth(5.0)
        ride.see("5.0 km")
        ride.see("3 min")
        ride.see("PRONÓSTICO EN RUTA")
        compose.onNodeWithText("Scenic chill").performClick()
        // Switching to Scenic chill changes the time estimate to 5 min.
        ride.see("5 min")
    }

    @Test fun addAndRemoveAWaypoint() {
        val ride = RideDriver(compose).open("wp1")
        ride.previewNorth(5.0)
        ride.see("5.0 km")
        // Long-pressing east of the route adds a waypoint, and the distance grows from 5.0 to 7.1
        // km.
        ride.map().performLongClick(LatLng(40.4225, -3.6700))
        ride.see("7.1 km")
        ride.map().performClick(LatLng(40.43, -3.70))
        compose.onNodeWithContentDescription("Quitar waypoint 1").performClick()
        compose.onNodeWithText("Cancelar").performClick()
        // The sequence ends with the distance back at 5.0 km.
        ride.see("5.0 km")
    }

    @Test fun guidanceSpeaksTheNextInstructionAndEndsOnArrival() {
        val ride = RideDriver(compose).open("nav1")
        // The destination is at latitude 40.4000 + 0.6/111.2 ≈ 40.40540.
        ride.previewNorth(0.6)
        compose.onNodeWithText("START").performClick()
        ride.see("Dirígete al norte.")
        // Five steps of 150 m end at 40.4054, at the destination.
        ride.rideNorth(40.4000, 5)
        ride.waitUntil { "Has llegado a tu destino." in ride.spoken() }
        // Two fixes 30 and 42 m past the destination: it is near, and said so once.
        ride.rideNorth(40.40567, 2, 12.0)
        // 40.4055 is about 12 m past the destination (0.000104° × 111 200 ≈ 11.6 m).
        ride.rideNorth(40.4055, 1)
        ride.waitUntil { "Destino alcanzado. Entero y de milagro." in ride.spoken() }
        // The near-destination line must be spoken exactly once, even though two positions were in
        // range.
        assertEquals(1, ride.spoken().count { it == "Destino cerca. A ver si no te pasas el desvío al final." })
        // After arrival the guidance banner goes away.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Has llegado a tu destino.").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun leavingTheRouteGivesANewOne() {
        val ride = RideDriver(compose).open("off1")
        ride.previewNorth(0.6)
        compose.onNodeWithText("START").performClick()
        // One position on the route first, so the route is being followed before the rider leaves
        // it.
        ride.rideNorth(40.4000, 1)
        // 300 m east of the route, long enough to count as off route.
        ride.rideNorth(40.4010, 3, 10.0, lon = -3.6965)
        ride.waitUntil { "Te has perdido. Clásico de ti. Recalculando, si es que sabes a dónde vas." in ride.spoken() }
        // Route loaded is spoken once at START and once more for the recalculated route.
        ride.waitUntil { ride.spoken().count { it == "Ruta cargada. Menos mirar la pantalla y más gas." } == 2 }
    }

    @Test fun rallyDisplayFollowsItsAnticipationRadius() {
        val ride = RideDriver(compose).open("rally1")
        compose.onNodeWithContentDescription("Tools").performClick()
        ride.see("Settings")
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText(ride.app.getString(R.string.route_mode_rally)).performClick()
        // Picks the slider whose range ends at 1000 and sets it to its maximum through the
        // semantics action.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo) and
            SemanticsMatcher("rally radius") { (it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range?.endInclusive ?: 0f) == 1000f })
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1000f) }
        ride.see("1000m", substring = true)
        compose.onNodeWithText("DONE").performClick()
        ride.previewNorth(0.6)
        compose.onNodeWithText("START").performClick()
        ride.rideNorth(40.4000, 2)
        ride.waitUntil { ride.map().style?.getLayer("approach-layer") != null }
        // With the 1000 m radius, riding makes the approach layer appear and hides the normal
        // route layer.
        assertEquals("none", ride.map().style!!.getLayer("route-layer")!!.getProperty("visibility")!!.value)
    }

    @Test fun aDragOfTheRouteWidthSliderGoesOnToItsEnd() {
        val ride = RideDriver(compose).open("width1")
        compose.onNodeWithContentDescription("Tools").performClick()
        ride.see("Settings")
        compose.onNodeWithText("Settings").performClick()
        // The route width slider is the one whose range ends at 30; the swipe goes from its centre
        // to its right edge.
        compose.onNode(SemanticsMatcher("route width") { (it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range?.endInclusive ?: 0f) == 30f })
            .performTouchInput { swipeRight(startX = centerX, endX = right) }
        // From the middle (17 px) to the end of the track.
        ride.waitUntil { compose.onAllNodes(textMatching("Width: (29|30)px")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun zenModeShowsSpeedTripTimeAndNextManeuver() {
        val ride = RideDriver(compose).open("zen1")
        ride.previewNorth(0.6)
        compose.onNodeWithText("START").performClick()
        ride.see("INICIAR RUTA")
        // Starting guidance leaves recording off; INICIAR RUTA starts recording separately.
        compose.onNodeWithText("INICIAR RUTA").performClick()
        ride.waitUntil { ride.state.isTracking.value }
        ride.rideNorth(40.4000, 2)
        compose.onNodeWithContentDescription("Modo zen").performClick()
        ride.see("TRIP")
        // 54 is the default 15 m/s in km/h.
        ride.see("54")
        ride.see("TIME")
        // The zen view also shows the next manoeuvre, here the arrival.
        ride.see("Has llegado a tu destino.")
    }

    @Test fun weatherNowAndInTheNextHours() {
        val ride = RideDriver(compose).open("wx1")
        ride.fix(40.4000, -3.7000)
        // The temperature widget is a whole text such as 21° or -3°.
        val widget = textMatching("-?\\d+°")
        compose.waitUntil(15_000) { compose.onAllNodes(widget).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(widget).performClick()
        ride.see("El tiempo")
        ride.see("°C", substring = true)
        ride.see("Próximas horas")
        // At least three hourly labels must be listed.
        compose.waitUntil(15_000) { compose.onAllNodesWithText(":00", substring = true).fetchSemanticsNodes().size >= 3 }
    }

    @Test fun importAGpxRouteAndABrokenFile() {
        val ride = RideDriver(compose).open("gpx1")
        val gpx = """<?xml version="1.0"?><gpx version="1.1"><trk><name>Sierra</name><trkseg>
            <trkpt lat="40.40" lon="-3.70"/><trkpt lat="40.41" lon="-3.71"/><trkpt lat="40.42" lon="-3.72"/></trkseg></trk></gpx>"""
        // Registers the content at a test content URI, opens Import .fit from Tools and answers
        // the picker with that URI.
        fun import(name: String, content: String) {
            val uri = Uri.parse("content://test.files/$name")
            shadowOf(ride.app.contentResolver).registerInputStream(uri, ByteArrayInputStream(content.toByteArray()))
            compose.onNodeWithContentDescription("Tools").performClick()
            ride.see("Import .fit")
            compose.onNodeWithText("Import .fit").performClick()
            compose.waitForIdle()
            ride.scenario.onActivity { a ->
                val started = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
        }
        import("sierra.gpx", gpx)
        // The route name comes from the GPX trk name.
        ride.see("Ruta importada: Sierra")
        // The imported route is drawn as its own style layer.
        ride.waitUntil { ride.map().style?.getLayer("external-route-layer") != null }
        import("broken.gpx", "esto no es un gpx")
        // Content that is not GPX is rejected with the error message, not imported.
        ride.see("Error al cargar la ruta. Fichero inválido o no soportado.")
    }
}
